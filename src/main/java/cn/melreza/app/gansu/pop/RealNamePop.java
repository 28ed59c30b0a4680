/*
 * Collects a name and an ID number and, when the next button is tapped, validates them before
 * submitting them through RealnameReq. Subclasses receive the outcome through the two abstract
 * callbacks. The dialog dismisses itself after either callback runs.
 */
package cn.melreza.app.gansu.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.apireq.RealnameReq;

import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.dorleren.baseandroiddevlibrary.utils.ValidateUtils;
import com.lxj.xpopup.core.CenterPopupView;

public abstract class RealNamePop extends CenterPopupView implements View.OnClickListener {

    private EditText mEtName;
    private EditText mEtCer;

    public RealNamePop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.btn_next).setOnClickListener(this);
        mEtName = findViewById(R.id.et_name);
        mEtCer = findViewById(R.id.et_cer);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.realname_pop_item;
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: empty name, empty ID, then ID format. The first failure shows a
        // toast and returns without sending a request.
        String name = mEtName.getText().toString();
        String cer = mEtCer.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrzsxm));
            return;
        }
        if (TextUtils.isEmpty(cer)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrsfzh));
            return;
        }
        if (!ValidateUtils.isIdCard(cer)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrzqdsfzh));
            return;
        }
        // The success path always reports true to subclasses, whatever flag the request passes,
        // and notifies the subclass before dismissing.
        new RealnameReq() {

            @Override
            public void onRealNameSuc(boolean realNameSuc) {
                onReaNameSuc(true);
                dismiss();
            }

            @Override
            public void onRealNameFail(String fail) {
                onReaNameFail(fail);
                dismiss();
            }
        }.realName(name, cer);
    }

    /**
     * Called from the request callback, before the dialog is dismissed.
     */
    protected abstract void onReaNameSuc(boolean realNameSuc);

    protected abstract void onReaNameFail(String fail);
}
