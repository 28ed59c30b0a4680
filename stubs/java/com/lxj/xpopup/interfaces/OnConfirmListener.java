// Stand-in for the XPopup library (com.lxj.xpopup): only the members this app calls.
package com.lxj.xpopup.interfaces;

/** 确认按钮回调 */
public interface OnConfirmListener {
    void onConfirm();
}
