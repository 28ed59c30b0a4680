package cn.melreza.app.gansu.model;

/**
 * 电子凭证。链：OldHomeModel → YBDZPZ → GRZH → YBCX → DDYY → DDYD
 */
public class OldManHomeYBDZPZBean extends OldManHomeGRZHBean {
}
