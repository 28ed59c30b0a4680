/*
 * Centre popup that shows a press-your-finger prompt. Subclasses implement onCancelClicked, which
 * runs only when the cancel text is tapped. Success and failure are not handled here, so the code
 * that starts recognition must also dismiss the popup.
 */
package cn.melreza.app.gansu.pop;

import android.content.Context;

import cn.melreza.app.gansu.R;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * 指纹验证提示框：提示用户按压指纹，点击取消时关闭并回调 onCancelClicked（由调用方停止识别）。
 * 识别成功或失败时由调用方关闭。
 */
public abstract class FingerPop extends CenterPopupView {

    public FingerPop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_finger_cancel).setOnClickListener(view -> {
            // Dismiss runs before the callback, so the callback fires while the popup is already
            // closing.
            dismiss();
            onCancelClicked();
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_finger;
    }

    public abstract void onCancelClicked();
}
