package cn.melreza.app.gansu.model;

/**
 * 医保查询
 */
public class OldManHomeYBCXBean extends OldManHomeDDYYBean {
}
