/*
 * Label/value pair for a nationality or region. It can be created empty, with both fields null, or
 * with both values, and neither field changes afterwards.
 */
package cn.melreza.app.gansu.model;

/**
 * 国籍/地区（label 为名称，value 为代码）
 */
public class NationBean {
    private String label;
    private String value;

    public NationBean() {
    }

    public NationBean(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
