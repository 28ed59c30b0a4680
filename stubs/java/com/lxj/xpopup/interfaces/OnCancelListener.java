// Stand-in for the XPopup library (com.lxj.xpopup): only the members this app calls.
package com.lxj.xpopup.interfaces;

/** 取消按钮回调 */
public interface OnCancelListener {
    void onCancel();
}
