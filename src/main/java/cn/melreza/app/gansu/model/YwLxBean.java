/*
 * Constructor-built name/code pair for a business type. The code is the value sent upstream, and
 * the name is what is shown.
 */
package cn.melreza.app.gansu.model;

/**
 * 业务类型（存于 Hawk "HNYBYWLX"），code 作为 bizType 上送
 */
public class YwLxBean {
    private String ywlxName;
    private String ywlxCode;

    public YwLxBean(String ywlxName, String ywlxCode) {
        this.ywlxName = ywlxName;
        this.ywlxCode = ywlxCode;
    }

    public String getYwlxName() {
        return ywlxName;
    }

    public String getYwlxCode() {
        return ywlxCode;
    }
}
