/*
 * Two no-argument callbacks that a dialog calls when it is confirmed or cancelled.
 */
package com.syrirex.ro.callback;

/**
 * 对话框确认 / 取消回调
 */
public interface DialogListener {

    void onSubmit();

    void onCancel();
}
