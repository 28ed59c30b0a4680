/*
 * Changes the login password. changePwd reads the old, new and confirmation values from three
 * PwdEdittext views, checks them in order, and sends the old and new ones through ChangePwdReq. On
 * success the session is logged out, a SHA-256 hash of the new password is stored in Hawk, and
 * Jump2Main leaves the screen. On failure the returned message is shown as a centred toast.
 */
package cn.melreza.app.gansu.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.apireq.ChangePwdReq;
import cn.melreza.app.gansu.util.Jump2Main;
import cn.melreza.app.gansu.views.PwdEdittext;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.utils.CenterToastUtil;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.dorleren.baseandroiddevlibrary.utils.ValidateUtils;
import com.orhanobut.hawk.Hawk;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private PwdEdittext mEtPwd;
    private PwdEdittext mEtConfirmPwd;
    private PwdEdittext mEtOldPwd;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        ((TextView) findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_change));
        findViewById(R.id.iv_back).setOnClickListener(this);

        this.mEtPwd = findViewById(R.id.et_pwd);
        this.mEtConfirmPwd = findViewById(R.id.pwd_input);
        this.mEtOldPwd = findViewById(R.id.et_oldpwd);

        // Turns on the show/hide control for all three fields and gives each field its own hint
        // string.
        this.mEtPwd.setIsShowPwdControl(true);
        this.mEtConfirmPwd.setIsShowPwdControl(true);
        this.mEtOldPwd.setIsShowPwdControl(true);
        this.mEtPwd.setHint(getResources().getString(R.string.string_change_pwdhint));
        this.mEtConfirmPwd.setHint(getResources().getString(R.string.string_change_confirmpwd_hint));
        this.mEtOldPwd.setHint(getResources().getString(R.string.string_change_inputoldpwd));

        findViewById(R.id.btn_scan).setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_change_pwd;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();

        } else if (v.getId() == R.id.btn_scan) {
            changePwd();

        }
    }

    /**
     * Values are read without trimming, so leading or trailing spaces are part of the password.
     * Checks run in order: old non-empty, new non-empty, new passes isLetterDigit, confirmation
     * non-empty, new equals confirmation; the first failure shows its toast and stops. The old
     * password is only checked for presence, not for format.
     */
    private void changePwd() {
        String pwd = this.mEtPwd.getmEtPwd().getText().toString();
        String oldpwd = this.mEtOldPwd.getmEtPwd().getText().toString();
        final String confirmPwd = this.mEtConfirmPwd.getmEtPwd().getText().toString();

        if (TextUtils.isEmpty(oldpwd)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_emptyoldpwd));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_emptypwd));
            return;
        }

        if (!ValidateUtils.isLetterDigit(pwd)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_errorpwd));
            return;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_emptyconfirmpwd));
            return;
        }

        // For example, a new password of "abc123" with a confirmation of "abc124" stops here, and
        // no request is made.
        if (!pwd.equals(confirmPwd)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_notsame));
            return;
        }

        new ChangePwdReq() {
            @Override
            public void onChangePwdSuc(boolean flag) {
                UserController.setLogoutSuc();
                // confirmPwd was checked equal to pwd above, so this hashes the new password. It
                // is declared final so the anonymous callback can capture it.
                Hawk.put("HNYBPERSONALINFO", SecurityUtil.sha256Encode(confirmPwd));
                new Jump2Main().jump2Main(ChangePwdActivity.this);

                CenterToastUtil.showShortToast("密码修改成功，请重新登录");
            }

            @Override
            public void onChangePwdFail(String msg) {
                CenterToastUtil.showShortToast(msg);
            }
        }.changePwd(oldpwd, pwd);
    }

}
