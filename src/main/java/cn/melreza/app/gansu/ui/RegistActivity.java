/*
 * Runs the account registration screen, where the user enters a phone number, SMS code, password
 * twice, real name and ID card, and may pick a card type and a nation. A tap on the register
 * button runs showPop, which validates the fields and opens a two-step agreement dialog whose
 * texts getPopContent fetched in initData. Only the second confirmation calls toRegist, which
 * checks the fields again and sends the request with the password passed through
 * SecurityUtil.sha256Encode. The SMS button asks the server for a code and, on success, starts a
 * 60-second countdown that keeps the button disabled. The nation picked in SelectNationActivity
 * comes back through onActivityResult.
 */
package cn.melreza.app.gansu.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.adapter.LocalWheelAdapter;
import cn.melreza.app.gansu.apireq.GetPopContentReq;
import cn.melreza.app.gansu.apireq.RegistReq;
import cn.melreza.app.gansu.apireq.RegistSmsReq;
import cn.melreza.app.gansu.listener.OnWheelSelectedListener;
import cn.melreza.app.gansu.model.LocalData;
import cn.melreza.app.gansu.model.LocalDataBean;
import cn.melreza.app.gansu.model.TipContentBean;
import cn.melreza.app.gansu.pop.CountdownAuthPop;
import cn.melreza.app.gansu.util.WheelSelectDialog;
import cn.melreza.app.gansu.views.PwdEdittext;
import cn.melreza.app.gansu.web.WebViewActivity;

import com.jaeger.library.StatusBarUtil;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.dorleren.baseandroiddevlibrary.utils.ValidateUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtPhone;
    private EditText mEtCapCode;
    private PwdEdittext mEtPwd;
    private PwdEdittext mEtConfirmPwd;
    private EditText mEtRealName;
    private EditText mEtIdCard;
    private TextView tv_card_type;
    private CheckBox mCkAgree;
    private TextView mTvGetCap;

    /**
     * Holds the tag of tv_card_type as read at the start of toRegist, which is null until a card
     * type has been picked in the wheel dialog.
     */
    private Object cardType;

    private CountDownTimer mCountDownTimer;
    /**
     * Seconds shown on the SMS button: each onTick displays it and then decrements it, and
     * onFinish sets it back to 60 for the next countdown.
     */
    int count = 60;

    /**
     * Built on the first card-type click and reused afterwards, so the wheel, its adapter and its
     * listener are created only once.
     */
    private Dialog cardTypeDialog;
    private RelativeLayout rlNation;//国籍/地区
    private TextView tvNation;
    /**
     * Set both from the default nation of a picked card type and from SelectNationActivity's
     * result, so whichever of the two happened last is kept.
     */
    private String nationCode;
    /**
     * Both texts are filled asynchronously by getPopContent and stay null if their request fails
     * or has not returned when the dialog opens.
     */
    private String ysxyContent;//"隐私协议"
    private String yhxyContent;//"用户协议"

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, Color.WHITE, 1);

        TextView tvCenterTitle = findViewById(R.id.tv_centertitle);
        tvCenterTitle.setText(getResources().getString(R.string.string_regist));

        mEtPhone = findViewById(R.id.et_account);
        mEtCapCode = findViewById(R.id.et_cap);

        // PwdEdittext wraps an inner EditText, which toRegist and showPop read through
        // getmEtPwd(); setIsShowPwdControl(true) turns on its show-password control.
        mEtPwd = findViewById(R.id.pwd_input);
        mEtPwd.setHint(getResources().getString(R.string.string_regist_pwdhint));
        mEtPwd.setIsShowPwdControl(true);
        mEtConfirmPwd = findViewById(R.id.surepwd_input);
        mEtConfirmPwd.setHint(getResources().getString(R.string.string_regist_surepwdhint));
        mEtConfirmPwd.setIsShowPwdControl(true);
        mEtRealName = findViewById(R.id.et_realname);
        mEtIdCard = findViewById(R.id.et_idcard);
        mCkAgree = findViewById(R.id.ck_agree);

        // The register button does not register directly: onClick sends it to showPop, and
        // registration happens only after both agreements are confirmed.
        findViewById(R.id.btn_regist).setOnClickListener(this);
        mTvGetCap = findViewById(R.id.tv_getcap);
        mTvGetCap.setOnClickListener(this);

        tv_card_type = findViewById(R.id.tv_card_type);
        tv_card_type.setOnClickListener(this);

        rlNation = findViewById(R.id.rl_nation);
        tvNation = findViewById(R.id.tv_nation);
        rlNation.setOnClickListener(this);

        findViewById(R.id.tv_yhxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the service agreement page in WebViewActivity; the agreement texts from
                // getPopContent are used only inside the confirmation dialog.
                WebViewActivity.lunch(RegistActivity.this, "服务协议",
                        "https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/myTransaction/agreement/userInstructions", true);
            }
        });

        findViewById(R.id.tv_yszc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.lunch(RegistActivity.this, "隐私政策",
                        "https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/myTransaction/agreement/userInstructions2", true);
            }
        });

        // Back and the go-to-login link both just finish this screen, returning to whichever
        // screen started registration.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_to_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        // Loads both agreement texts early so that they are usually in place by the time showPop
        // opens the dialog.
        getPopContent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_regist) {//注册
            showPop();
        } else if (v.getId() == R.id.tv_getcap) {//验证码
            getCapCode();
        } else if (v.getId() == R.id.tv_card_type) {
            showCardTypeDialog();
        } else if (v.getId() == R.id.rl_nation) {
            // The picked nation returns through onActivityResult under this same request code.
            startActivityForResult(new Intent(this, SelectNationActivity.class), SelectNationActivity.REQUEST_NATION_CODE);
        }
    }

    //获取验证码
    private void getCapCode() {
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_phonehint));
            return;
        }
        if (!ValidateUtils.isPhoneNum(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_change_notphone));
            return;
        }

        // Only the phone is checked before sending; the countdown starts only after the server
        // reports success in onSendCpSuc.
        showLoading();
        new RegistSmsReq() {
            @Override
            public void onSendCpSuc(boolean b) {
                dismissLoading();
                startTimer();
            }

            @Override
            public void onSendCpFail(String message) {
                // On failure the server message is shown and the button stays enabled, so the user
                // can ask again right away.
                ToastUtils.showLongToast(message);
                dismissLoading();
            }
        }.getCode(phone);
    }

    private void startTimer() {
        // A running countdown is cancelled first so that two timers never update the button at the
        // same time.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mTvGetCap.setEnabled(false);
        // Ticks about once a second for 60 seconds; because count starts at 60, the first tick
        // shows 60s and each later tick one second less.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvGetCap.setText(count + "s");
                count--;
            }

            @Override
            public void onFinish() {
                // Re-enables the button and resets count so that the next startTimer shows 60s
                // again.
                mTvGetCap.setEnabled(true);
                mTvGetCap.setText("获取验证码");
                count = 60;
            }
        };
        mCountDownTimer.start();
    }

    private void showCardTypeDialog() {
        if (cardTypeDialog == null) {
            List<LocalDataBean> localDataBeans = LocalData.getCardTypeList();
            cardTypeDialog = WheelSelectDialog.showSelectWheelDialog(this,
                    new LocalWheelAdapter(localDataBeans),
                    new OnWheelSelectedListener() {
                        @Override
                        public void onItemSelectedListener(int i) {
                            cardTypeDialog.dismiss();
                            // localDataBeans is the list captured when the dialog was built, so
                            // index i matches the item the wheel adapter showed.
                            LocalDataBean localDataBean = localDataBeans.get(i);
                            tv_card_type.setText(localDataBean.getValue());
                            // The card type key is kept as the view's tag; toRegist later reads it
                            // back into cardType.
                            tv_card_type.setTag(localDataBean.getKey());
                            // The chosen key decides whether the nation row is visible, which
                            // nation it shows by default, and whether it can be tapped: the row is
                            // enabled only when LocalData.canSelectNation returns false for the
                            // key.
                            rlNation.setVisibility(LocalData.isAlipayFace(localDataBean.getKey()) ? View.GONE : View.VISIBLE);
                            tvNation.setText(LocalData.getShowNation(localDataBean.getKey()).getLabel());
                            nationCode = LocalData.getShowNation(localDataBean.getKey()).getValue();
                            rlNation.setEnabled(!LocalData.canSelectNation(localDataBean.getKey()));
                        }
                    });
        }
        cardTypeDialog.show();
    }

    //注册
    private void toRegist() {
        // Repeats showPop's checks on the current field values, in the same order, stopping at the
        // first failure with a toast.
        String phone = mEtPhone.getText().toString().trim();
        final String capCode = mEtCapCode.getText().toString().trim();
        String pwd = mEtPwd.getmEtPwd().getText().toString().trim();
        String confirmPwd = mEtConfirmPwd.getmEtPwd().getText().toString().trim();
        String realName = mEtRealName.getText().toString().trim();
        String idCard = mEtIdCard.getText().toString().trim();
        cardType = tv_card_type.getTag();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrsjh));
            return;
        }
        if (!ValidateUtils.isPhoneNum(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_login_erroraccount));
            return;
        }

        if (TextUtils.isEmpty(capCode)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsryzm));
            return;
        }
        // The code must be exactly 6 characters, so "12345" or "1234567" stops here; emptiness was
        // already caught by the check above.
        if (!TextUtils.isEmpty(capCode) && capCode.length() != 6) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_error_msgcode));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrmm));
            return;
        }
        // Only the first password is checked for format; the confirmation only has to equal it.
        if (!ValidateUtils.isLetterDigit(pwd)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_login_errorpwd));
            return;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qzcsrmm));
            return;
        }

        if (!pwd.equals(confirmPwd)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_login_notsame));
            return;
        }

        // Only the result of sha256Encode leaves the device for the password, while name and ID
        // card are sent trimmed as typed, and they may be empty because no check above covers
        // them.
        showLoading();
        new RegistReq() {
            @Override
            public void onRegistSuc(boolean b) {
                dismissLoading();
                ToastUtils.showLongToast(getString(R.string.string_regist_suc));
                // Stores the registered phone in Hawk under HNYBUSER_ACCT, then opens
                // LoginActivity and closes this screen.
                Hawk.put("HNYBUSER_ACCT", phone);
                startActivity(new Intent(RegistActivity.this, LoginActivity.class));
                finish();
            }

            @Override
            public void onRegistFail(String message) {
                dismissLoading();
                ToastUtils.showLongToast(message);
            }
        }.regist(SecurityUtil.sha256Encode(pwd), phone, idCard, realName, capCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no data, so the earlier nation name and code are kept
        // unchanged.
        if (requestCode == SelectNationActivity.REQUEST_NATION_CODE && resultCode == RESULT_OK && data != null) {
            tvNation.setText(data.getStringExtra(SelectNationActivity.NATION_NAME));
            nationCode = data.getStringExtra(SelectNationActivity.NATION_VALUE);
        }
    }

    /**
     * 获取协议内容
     */
    private void getPopContent() {
        // The two requests run independently with the codes ANDAPP_YSZCCX and ANDAPP_YHXYCX; their
        // failures are silent and leave the matching content field null.
        new GetPopContentReq() {
            @Override
            public void onGetPopContentSuc(TipContentBean tipContentBean) {
                ysxyContent = tipContentBean.getTipsCont();
            }

            @Override
            public void onGetPopContentFail(String message) {
            }
        }.getPopContent("ANDAPP_YSZCCX");

        new GetPopContentReq() {
            @Override
            public void onGetPopContentSuc(TipContentBean tipContentBean) {
                yhxyContent = tipContentBean.getTipsCont();
            }

            @Override
            public void onGetPopContentFail(String message) {
            }
        }.getPopContent("ANDAPP_YHXYCX");
    }

    /**
     * 校验输入后显示协议确认对话框
     */
    private void showPop() {
        // Performs the same validation as toRegist; the agreement dialog opens only when every
        // check passes.
        String phone = mEtPhone.getText().toString().trim();
        final String capCode = mEtCapCode.getText().toString().trim();
        String pwd = mEtPwd.getmEtPwd().getText().toString().trim();
        String confirmPwd = mEtConfirmPwd.getmEtPwd().getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrsjh));
            return;
        }
        if (!ValidateUtils.isPhoneNum(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_login_erroraccount));
            return;
        }

        if (TextUtils.isEmpty(capCode)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsryzm));
            return;
        }
        if (!TextUtils.isEmpty(capCode) && capCode.length() != 6) {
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

        if (!pwd.equals(confirmPwd)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_login_notsame));
            return;
        }
        // A new dialog is built on each valid click, so its two-step state always starts on the
        // privacy agreement.
        CountdownAuthPop popView = getCountdownAuthPop();
        new XPopup.Builder(this)
                .asCustom(popView)
                .show();
    }

    private boolean isFirst = true;

    private CountdownAuthPop getCountdownAuthPop() {
        // isFirst tells which agreement is on screen: true while the privacy text is shown, false
        // once the dialog has switched to the user agreement.
        isFirst = true;
        CountdownAuthPop popView = new CountdownAuthPop(RegistActivity.this, "隐私协议", ysxyContent);
        popView.setOnItemClickedListener(new CountdownAuthPop.OnItemClickedListener() {
            @Override
            public void onSureClick() {
                // 先确认隐私协议，再确认用户协议后注册
                if (isFirst) {
                    // The first confirmation swaps the title and text in place instead of opening
                    // a second dialog.
                    popView.updateTitleAndContent("用户协议", yhxyContent);
                    isFirst = false;
                } else {
                    isFirst = true;
                    // The second confirmation resets isFirst, closes the dialog and calls
                    // toRegist, which can still stop with a validation toast.
                    toRegist();
                    popView.dismiss();
                }
            }

            @Override
            public void onCancelClick() {
            }
        });
        return popView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that its callbacks no longer update the views of the destroyed
        // activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
