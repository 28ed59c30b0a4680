/*
 * Resets a forgotten password in two steps. The get-code button checks the phone number and
 * requests an SMS code, and on success starts a 60-second lockout timer. The confirm button
 * validates phone, code and both password fields in order, then sends the phone, the code and a
 * SHA-256 hash of the password. Each failed check shows one toast and returns, so only the first
 * problem is reported. The timer is shared state between getCapCode, startTimer and onDestroy.
 */
package cn.melreza.app.gansu.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.apireq.ForgetPwdReq;
import cn.melreza.app.gansu.apireq.ForgetPwdSmsReq;
import cn.melreza.app.gansu.views.PwdEdittext;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.dorleren.baseandroiddevlibrary.utils.ValidateUtils;

/**
 * 忘记密码：手机号 + 短信验证码重置密码，成功后回到登录页
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtPhone;
    private EditText mEtCapCode;
    private PwdEdittext mEtPwd;
    private PwdEdittext mEtConfirmPwd;
    private TextView mTvGetCap;

    private CountDownTimer mCountDownTimer;
    /**
     * This is the seconds figure for the next tick. Each tick decrements it, and onFinish puts it
     * back to 60 for the next round.
     */
    int count = 60;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        ((TextView) findViewById(R.id.tv_centertitle)).setText("忘记密码");
        findViewById(R.id.iv_back).setOnClickListener(this);

        mEtPhone = findViewById(R.id.et_account);
        mEtCapCode = findViewById(R.id.et_cap);
        mTvGetCap = findViewById(R.id.tv_getcap);
        mTvGetCap.setOnClickListener(this);

        mEtPwd = findViewById(R.id.pwd_input);
        mEtPwd.setHint(getResources().getString(R.string.string_regist_pwdhint));
        mEtPwd.setIsShowPwdControl(true);
        mEtConfirmPwd = findViewById(R.id.surepwd_input);
        mEtConfirmPwd.setHint(getResources().getString(R.string.string_regist_surepwdhint));
        mEtConfirmPwd.setIsShowPwdControl(true);

        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Every clickable view registered in initView routes here by id; any other id is ignored.
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_getcap) {
            getCapCode();
        } else if (v.getId() == R.id.btn_confirm) {
            resetPwd();
        }
    }

    //获取验证码
    private void getCapCode() {
        String phone = mEtPhone.getText().toString().trim();
        // The phone number is trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_phonehint));
            return;
        }
        if (!ValidateUtils.isPhoneNum(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_change_notphone));
            return;
        }

        // The loading indicator is dismissed in both callbacks, so it cannot stay on screen after
        // either outcome.
        showLoading();
        new ForgetPwdSmsReq() {
            @Override
            public void onSendCpSuc(boolean b) {
                dismissLoading();
                // The countdown starts only after the server confirms the send; a failed send
                // leaves the button enabled for a retry.
                startTimer();
            }

            @Override
            public void onSendCpFail(String msg) {
                dismissLoading();
                ToastUtils.showLongToast(msg);
            }
        }.getCode(phone);
    }

    /**
     * 60 秒倒计时，期间不能再次获取验证码
     */
    private void startTimer() {
        // Cancelling any previous timer keeps two countdowns from writing to the same label if the
        // code is requested again.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Disabled until onFinish, so no second request can be made during the 60 seconds.
        mTvGetCap.setEnabled(false);
        // 60000 ms total with 1000 ms ticks. The first tick shows 60s, and each later tick shows
        // one second less.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvGetCap.setText(count + "s");
                count--;
            }

            @Override
            public void onFinish() {
                mTvGetCap.setEnabled(true);
                mTvGetCap.setText("获取验证码");
                // Restoring count lets the next countdown start again from 60.
                count = 60;
            }
        };
        mCountDownTimer.start();
    }

    //重置密码
    private void resetPwd() {
        String phone = mEtPhone.getText().toString().trim();
        String capCode = mEtCapCode.getText().toString().trim();
        // The password text is read through PwdEdittext's inner EditText, because the wrapper
        // itself is a LinearLayout.
        String pwd = mEtPwd.getmEtPwd().getText().toString().trim();
        String confirmPwd = mEtConfirmPwd.getmEtPwd().getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrsjh));
            return;
        }
        // This check is repeated here because the phone field may have been edited after the code
        // was sent.
        if (!ValidateUtils.isPhoneNum(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_login_erroraccount));
            return;
        }
        if (TextUtils.isEmpty(capCode)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsryzm));
            return;
        }
        // Only the length is checked: a code must be exactly 6 characters, so 12345 is rejected
        // before any request.
        if (capCode.length() != 6) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_error_msgcode));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrmm));
            return;
        }
        if (!ValidateUtils.isLetterDigit(pwd)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_login_errorpwd));
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qzcsrmm));
            return;
        }
        // Compared after trimming, so a leading or trailing space in one field does not cause a
        // mismatch.
        if (!pwd.equals(confirmPwd)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_login_notsame));
            return;
        }

        showLoading();
        new ForgetPwdReq() {
            @Override
            public void onResetSuc(boolean b) {
                dismissLoading();
                ToastUtils.showLongToast("密码重置成功，请重新登录");
                // 登录页仍在栈中，关闭本页即回到登录
                finish();
            }

            @Override
            public void onResetFail(String msg) {
                dismissLoading();
                ToastUtils.showLongToast(msg);
            }
        }.resetPwd(phone, capCode, SecurityUtil.sha256Encode(pwd), "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the label of a destroyed activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
