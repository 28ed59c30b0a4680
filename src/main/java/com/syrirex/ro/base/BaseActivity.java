/*
 * Base activity for the SDK's screens: subclasses supply a layout id and a view setup hook, and
 * they inherit helpers for a reusable blocking progress dialog, short toasts, bitmap decoding and
 * bottom-sheet pickers. The progress dialog is created on first use, reused afterwards, and
 * dismissed in onDestroy.
 */
package com.syrirex.ro.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.syrirex.ro.view.bottomsheet.BottomSheetBean;
import com.syrirex.ro.view.bottomsheet.BottomSheetDlg;
import com.syrirex.ro.view.bottomsheet.BottomSheetListener;

import java.util.List;

/**
 * SDK 页面基类：onCreate 中设置 getLayoutId() 的布局后调用 initView()
 */
public abstract class BaseActivity extends Activity {

    private ProgressDialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView so subclasses can look up their views there.
        setContentView(getLayoutId());
        initView();
    }

    public void showLoadingDialog(String msg) {
        // Showing a dialog on a finishing activity can fail with a bad window token, so the call
        // is skipped.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // Not cancelable, so back presses and outside taps cannot close it; only
            // hideLoadingDialog does.
            loadingDialog.setCancelable(false);
        }
        // A second call while the dialog is visible only replaces its message.
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void finishCurrentActivity() {
        finish();
    }

    /**
     * 读取本地图片，失败时为 null
     */
    public Bitmap stringPathToBitmap(String path) {
        // Decodes the whole file at full size, with no sampling.
        return BitmapFactory.decodeFile(path);
    }

    public void showBottomSheetDlg(String title, List<BottomSheetBean> items, BottomSheetListener listener) {
        new BottomSheetDlg(this, items, listener).setDlgTitle(title).showDialog();
    }

    public void showBottomSheetDlg(List<BottomSheetBean> items, BottomSheetListener listener) {
        showBottomSheetDlg(null, items, listener);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super keeps the dialog's window from outliving the activity.
        hideLoadingDialog();
        super.onDestroy();
    }
}
