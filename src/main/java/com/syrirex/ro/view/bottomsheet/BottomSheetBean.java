/*
 * An immutable pair of an int code, which callers check to tell options apart, and the text shown
 * for that option.
 */
package com.syrirex.ro.view.bottomsheet;

/**
 * 底部弹框的一项：statusCode 由使用方区分操作，content 为显示的文字
 */
public class BottomSheetBean {

    private int statusCode;
    private String content;

    public BottomSheetBean(int statusCode, String content) {
        this.statusCode = statusCode;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getContent() {
        return content;
    }
}
