/*
 * Extends the CbxxBean record with the insured area's display name.
 */
package cn.melreza.app.gansu.model;

/**
 * 参保信息（/web/pw/queryInsPsnList 的列表元素）：参保记录 CbxxBean 加上参保地名称
 */
public class PsnInfoBean extends CbxxBean {
    private String insuAdmdvsName;

    public String getInsuAdmdvsName() {
        return insuAdmdvsName;
    }
}
