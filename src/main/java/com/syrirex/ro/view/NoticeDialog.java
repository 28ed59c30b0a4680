/*
 * Builds a fixed, non-cancelable notice dialog. Its content view is inflated once in the
 * constructor and then configured through chained setters that each return the same instance.
 * Clicks on the confirm or cancel button go to the optional DialogListener before the dialog
 * dismisses itself. showDialog and cancelDialog act only when the dialog was built with an
 * Activity context, and only when the showing state differs from the requested one.
 */
package com.syrirex.ro.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syrirex.ro.callback.DialogListener;
import com.syrirex.ro.utils.ScreenUtils;
import com.syrirex.ro.utils.StringUtils;
import com.syrirex.sdk.R;

public class NoticeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView tvMsg;
    private Button submit, cancel;
    private DialogListener dialogListener = null;
    /**
     * Read only inside initView, which the constructor runs before any setter can be called, so
     * isShowCancel(true) takes effect only if initView is called again afterwards.
     */
    private boolean isShowCancel = false;

    /**
     * Null keeps the window's own offset; like isShowCancel, these values are applied only when
     * initView runs.
     */
    private Integer axisX = null, axisY = null;

    public NoticeDialog(Context context) {
        super(context, R.style.dialogStyle);
        this.mContext = context;
        initView();
    }

    public NoticeDialog setOnClickListener(DialogListener listener) {
        this.dialogListener = listener;
        return this;
    }

    public NoticeDialog isShowCancel(boolean isShowCancel) {
        this.isShowCancel = isShowCancel;
        return this;
    }

    public NoticeDialog initView() {
        View view = View.inflate(mContext, R.layout.dialog_notice, null);
        setContentView(view);
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 90% of the screen width, truncated to an int: a 1080-pixel-wide screen gives
        // 972.
        lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.9);
        if (axisX != null) {
            lp.x = axisX;
        }
        if (axisY != null) {
            lp.y = axisY;
        }
        window.setAttributes(lp);
        tvMsg = findViewById(R.id.tvNotice);
        submit = findViewById(R.id.btnSure);
        submit.setOnClickListener(this);

        // When false, cancel stays null, so setCancelText does nothing and no btnCancle click
        // listener is wired.
        if (isShowCancel) {
            cancel = findViewById(R.id.btnCancle);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(this);
        }
        return this;
    }

    public NoticeDialog setSubmitText(String text) {
        if (submit != null) {
            // Null or empty text keeps the layout's own label.
            if (!StringUtils.isEmpty(text)) {
                submit.setText(text);
            }
        }
        return this;
    }

    public NoticeDialog setCancelText(String text) {
        if (cancel != null) {
            if (!StringUtils.isEmpty(text)) {
                cancel.setText(text);
            }
        }
        return this;
    }

    public NoticeDialog setAxisX(Integer axisX) {
        this.axisX = axisX;
        return this;
    }

    public NoticeDialog setAxisY(Integer axisY) {
        this.axisY = axisY;
        return this;
    }

    /**
     * Dispatches by view id; the listener is called before dismiss, and the dialog dismisses even
     * when no listener is set.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnSure) {
            if (dialogListener != null) {
                dialogListener.onSubmit();
            }
            dismiss();
        } else if (id == R.id.btnCancle) {
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
            dismiss();
        }
    }

    public NoticeDialog setContent(String content) {
        if (tvMsg != null) {
            tvMsg.setText(content);
        }
        return this;
    }

    public void showDialog() {
        if (mContext != null && mContext instanceof Activity) {
            if (!this.isShowing()) {
                this.show();
            }
        }
    }

    public void cancelDialog() {
        if (mContext != null && mContext instanceof Activity) {
            if (this.isShowing()) {
                this.cancel();
            }
        }
    }

}
