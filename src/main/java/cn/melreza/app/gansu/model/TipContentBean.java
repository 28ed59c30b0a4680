/*
 * Holds tip text that callers render as HTML.
 */
package cn.melreza.app.gansu.model;

/**
 * 弹窗提示内容（HTML）
 */
public class TipContentBean {
    private String tipsCont;

    public String getTipsCont() {
        return tipsCont;
    }
}
