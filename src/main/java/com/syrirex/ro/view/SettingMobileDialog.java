/*
 * Lets the user edit the base host URL and the H5 page URL held by UrlConstants, in a
 * non-cancelable dialog sized to 90% of the screen width. initView pre-fills both fields from
 * UrlConstants, or from built-in defaults when a stored value is empty. Confirming validates both
 * fields and writes them back to UrlConstants only when both pass; cancelling closes without
 * saving. Showing and cancelling are guarded by an Activity context that is not finishing.
 */
package com.syrirex.ro.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.syrirex.ro.utils.RegexUtils;
import com.syrirex.ro.utils.ScreenUtils;
import com.syrirex.ro.utils.StringUtils;
import com.syrirex.ro.utils.ToastUtils;
import com.syrirex.ro.utils.constant.UrlConstants;
import com.syrirex.sdk.R;

public class SettingMobileDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private EditText editHost, editH5;

    public SettingMobileDialog(Context context) {
        super(context, R.style.dialogStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.dialog_mobile_setting, null);
        setContentView(view);
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.9);
        window.setAttributes(lp);

        editHost = view.findViewById(R.id.et_host);
        editH5 = view.findViewById(R.id.et_h5);
        Button submit = view.findViewById(R.id.btnSure);
        submit.setOnClickListener(this);
        Button cancel = view.findViewById(R.id.btnCancle);
        cancel.setOnClickListener(this);

        String host = UrlConstants.getBaseUrl();
        if (StringUtils.isEmpty(host)) {
            // The default host is ZONEBASE_URL with every occurrence of "platform" replaced by
            // "api", not only the first.
            host = UrlConstants.ZONEBASE_URL.replace("platform", "api");
            editHost.setText(host);
        } else {
            editHost.setText(host);
        }

        String h5 = UrlConstants.getH5Url();
        if (StringUtils.isEmpty(h5)) {
            // Falls back to a page bundled in the app's assets.
            h5 = "file:///android_asset/h5_mobile.html";
            editH5.setText(h5);
        } else {
            editH5.setText(h5);
        }
    }

    @Override
    public void onClick(View view) {
        int buttonId = view.getId();
        if (buttonId == R.id.btnSure) {
            String h5 = editH5.getText().toString().trim();
            String host = editHost.getText().toString().trim();
            // The H5 field is checked before the host, so when both are invalid only the H5 error
            // toast appears; the dialog stays open after either failure.
            if (StringUtils.isEmpty(h5) || !RegexUtils.isURL(h5)) {
                ToastUtils.showShort(mContext.getString(R.string.error_invalid_h5));
                return;
            }
            if (StringUtils.isEmpty(host) || !RegexUtils.isURL(host)) {
                ToastUtils.showShort(mContext.getString(R.string.error_invalid_host));
                return;
            }
            // Reached only when both URLs passed validation, so neither value is stored unless
            // both are valid.
            UrlConstants.setBaseUrl(host);
            UrlConstants.setH5Url(h5);
            dismiss();
        } else if (buttonId == R.id.btnCancle) {
            dismiss();
        }

    }

    public void showDialog() {
        try {
            if (mContext != null && mContext instanceof Activity) {
                //Activity isFinishing
                Activity activity = (Activity) mContext;
                // Showing is skipped for a finishing Activity, and any exception from show is
                // caught and printed rather than thrown to the caller.
                if (!activity.isFinishing() && !this.isShowing()) {
                    this.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors showDialog: cancels only while the dialog is showing and the Activity is not
     * finishing.
     */
    public void cancelDialog() {
        try {
            if (mContext != null && mContext instanceof Activity) {
                //Activity isFinishing
                Activity activity = (Activity) mContext;
                if (!activity.isFinishing() && this.isShowing()) {
                    this.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
