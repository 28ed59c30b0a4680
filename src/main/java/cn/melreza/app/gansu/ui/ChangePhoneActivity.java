/*
 * Changes the account's phone number with an SMS code. getCapCode validates the number and asks
 * ChangePhoneSmsReq to send a code; on success startTimer disables the send button for 60 seconds
 * and counts down in its text. changePhone validates the number and a six-character code, then
 * calls ChangePhoneReq. On success it logs the user out, stores the new number in Hawk and jumps
 * to the main screen. The count field and mCountDownTimer are shared between startTimer's
 * callbacks and onDestroy, which cancels any running timer.
 */
package cn.melreza.app.gansu.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.apireq.ChangePhoneReq;
import cn.melreza.app.gansu.apireq.ChangePhoneSmsReq;
import cn.melreza.app.gansu.util.Jump2Main;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.dorleren.baseandroiddevlibrary.utils.ValidateUtils;
import com.orhanobut.hawk.Hawk;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvGetCap;

    /**
     * Seconds shown on the send button. It drops by one on each tick and is reset to 60 in
     * onFinish.
     */
    int count = 60;

    private CountDownTimer mCountDownTimer;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        ((TextView) findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_change_phone));
        findViewById(R.id.iv_back).setOnClickListener(this);

        this.mEtPhone = findViewById(R.id.et_account);
        this.mEtCode = findViewById(R.id.et_cap);
        findViewById(R.id.btn_change).setOnClickListener(this);
        this.mTvGetCap = findViewById(R.id.tv_getcap);
        this.mTvGetCap.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();

        } else if (v.getId() == R.id.btn_change) {
            changePhone();

        } else if (v.getId() == R.id.tv_getcap) {
            getCapCode();

        }
    }

    /**
     * An empty number is reported before a badly formed one, so the user sees the more specific
     * message.
     */
    private void getCapCode() {
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_login_emptyaccount));
            return;
        }

        if (!ValidateUtils.isPhoneNum(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_login_erroraccount));
            return;
        }

        // The timer starts only after the server confirms sending, so a failed request leaves the
        // button enabled for another try.
        new ChangePhoneSmsReq() {
            @Override
            public void onSendCpSuc(boolean flag) {
                startTimer();
            }

            @Override
            public void onSendCpFail(String errMsg) {
                ToastUtils.showShortToast(errMsg);
            }
        }.getCode(phone);
    }

    /**
     * Any earlier timer is cancelled first, so a single timer updates the button at a time.
     * CountDownTimer(60000, 1000) ticks about once a second; the first tick shows "60s" and count
     * drops by one each tick. onFinish then sets the text back to "获取验证码" (get verification code),
     * re-enables the button and resets count to 60.
     */
    private void startTimer() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mTvGetCap.setEnabled(false);
        mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvGetCap.setText(count + "s");
                count--;
            }

            @Override
            public void onFinish() {
                mTvGetCap.setEnabled(true);
                mTvGetCap.setText("获取验证码");
                count = 60;
            }
        }.start();
    }

    private void changePhone() {
        String phone = mEtPhone.getText().toString().trim();
        // Unlike the phone, the code is not trimmed, so any surrounding spaces count toward the
        // six-character length check.
        String capCode = this.mEtCode.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_change_pe));
            return;
        }
        if (TextUtils.isEmpty(capCode)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_change_ce));
            return;
        }
        // The code must be exactly 6 characters. For example, "12345" or "1234567" is rejected
        // here without any request being sent.
        if (capCode.length() != 6) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_error_msgcode));
            return;
        }
        if (!ValidateUtils.isPhoneNum(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_change_notphone));
            return;
        }

        new ChangePhoneReq() {
            @Override
            public void onChangePhoneSuc(boolean flag) {
                // Logout is recorded with a callback that writes the new number to Hawk under
                // HNYBUSER_ACCT, and Jump2Main then leaves this screen. phone is effectively
                // final, which is why the lambda can capture it.
                UserController.setLogoutSuc(() -> Hawk.put("HNYBUSER_ACCT", phone));
                new Jump2Main().jump2Main(ChangePhoneActivity.this);
                ToastUtils.showLongToast(getString(R.string.string_change_suc));
            }

            @Override
            public void onChangePhoneFail(String errMsg) {
                ToastUtils.showLongToast(errMsg);
            }
        }.changePhone(phone, capCode);
    }

    /**
     * Cancelling here stops onTick from updating mTvGetCap after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
