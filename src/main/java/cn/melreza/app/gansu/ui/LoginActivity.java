/*
 * Drives a password login screen. It loads a graphic captcha on each resume and checks the
 * agreement box, account, password and captcha. It then chains asynchronous requests: login,
 * real-name status, user info and device-authorization check, each started from the previous
 * request's success callback. Login tokens are written to Hawk before the status query and are
 * blanked again if the user declines to trust the device. An untrusted device is either added
 * directly or, for certificate types other than "07", only after face verification, whose prompt
 * text comes from getPopContent. On success the user is handed to UserController and the screen
 * finishes, sometimes by way of FingerGuideActivity.
 */
package cn.melreza.app.gansu.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.apireq.AddDeviceAuthReq;
import cn.melreza.app.gansu.apireq.CheckDeviceAuthReq;
import cn.melreza.app.gansu.apireq.GetImgCodeReq;
import cn.melreza.app.gansu.apireq.GetPopContentReq;
import cn.melreza.app.gansu.model.AuthResultBean;
import cn.melreza.app.gansu.model.TipContentBean;
import cn.melreza.app.gansu.motion.AliPayMotionUtil;
import cn.melreza.app.gansu.pop.DeviceAuthPop;
import cn.melreza.app.gansu.util.Base64Utils;
import cn.melreza.app.gansu.util.Jump2LoginUtil;
import cn.melreza.app.gansu.views.PwdEdittext;
import cn.melreza.app.gansu.web.WebViewActivity;

import com.jaeger.library.StatusBarUtil;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.security.key.KeyManager;
import com.dorleren.baseandroiddevlibrary.user.AuthStatusBean;
import com.dorleren.baseandroiddevlibrary.user.GetActiveStatusReq;
import com.dorleren.baseandroiddevlibrary.user.GetUserInfoReq;
import com.dorleren.baseandroiddevlibrary.user.ImgCodBean;
import com.dorleren.baseandroiddevlibrary.user.LoginBean;
import com.dorleren.baseandroiddevlibrary.user.LoginReq;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.CenterToastUtil;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.dorleren.baseandroiddevlibrary.utils.ValidateUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.hawk.Hawk;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtAccount;
    private ImageView mIvDel;
    private PwdEdittext mEtPwd;
    private Button mBtnLogin;
    private LinearLayout mLlOtherLogin, mLlFingerLogin;
    private ImageView mIvImgCode;
    private EditText mEtImgCode;
    private CheckBox mCkAgree;
    /**
     * Prompt text for the face-verification dialog; it is filled asynchronously by getPopContent
     * and stays null until that request succeeds.
     */
    private String tipContent;
    /**
     * Captcha bean from the last successful getImgCode, sent to LoginReq together with the typed
     * code; it is replaced on each successful refresh and left unchanged when a refresh fails.
     */
    private ImgCodBean mCurImgCodeBean = null;
    /**
     * Written only in loginSuc from per-mobile Hawk flags; if either is true the fingerprint guide
     * is skipped.
     */
    private boolean isSkip = false;
    private boolean isOpen = false;

    /**
     * Binds views and click handlers, pre-fills the saved account and sets the first visibility of
     * the other-login rows; no captcha is loaded here, that happens in onResume.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        //初始化titlebar
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, Color.WHITE, 1);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_centertitle.setText(getResources().getString(R.string.string_login_dl));

        mEtAccount = findViewById(R.id.et_account);
        mIvDel = findViewById(R.id.iv_del);
        mIvDel.setOnClickListener(this);

        //输入密码控件
        mEtPwd = findViewById(R.id.pwd_input);
        mEtPwd.setIsShowPwdControl(true);
        mEtPwd.setHint(getResources().getString(R.string.string_login_pwdhint));

        mBtnLogin = findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        findViewById(R.id.tv_regist).setOnClickListener(this);
        findViewById(R.id.ll_finger).setOnClickListener(this);
        findViewById(R.id.tv_forgetpwd).setOnClickListener(this);

        mIvImgCode = findViewById(R.id.iv_imgcode);
        mIvImgCode.setOnClickListener(this);

        mEtImgCode = findViewById(R.id.et_imgcode);
        mCkAgree = findViewById(R.id.ck_agree);

        // Pre-fills the account stored under HNYBUSER_ACCT (default empty) and shows the clear
        // icon only when there is text; the TextWatcher below keeps the icon in step with later
        // edits.
        String account = Hawk.get("HNYBUSER_ACCT", "");
        if (!TextUtils.isEmpty(account)){
            mEtAccount.setText(account);
            mIvDel.setVisibility(View.VISIBLE);
        }else {
            mIvDel.setVisibility(View.GONE);
        }
        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)){
                    mIvDel.setVisibility(View.GONE);
                }else {
                    mIvDel.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // ll_finger already got its click listener above; this lookup only keeps a reference so
        // its visibility can be toggled.
        mLlFingerLogin = findViewById(R.id.ll_finger);
        mLlOtherLogin = findViewById(R.id.ll_otherlogin);

        findViewById(R.id.tv_yhxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.lunch(LoginActivity.this, "用户协议", "https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/myTransaction/agreement/userInstructions", true);
            }
        });
        findViewById(R.id.tv_yszc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.lunch(LoginActivity.this, "隐私政策", "https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/myTransaction/agreement/userInstructions2", true);
            }
        });

        isShowOtherLogin();
    }

    /**
     * Requests a new captcha, decodes its Base64 image into a Bitmap and keeps the bean for the
     * next login. An empty image string is treated as a failure, leaving the previous image and
     * bean in place. Called from onResume, from a tap on the image, and after login or status
     * failures, so a spent captcha is replaced.
     */
    private void getImgCode(){
        GetImgCodeReq req = new GetImgCodeReq() {
            @Override
            public void onGetImgCodeSuc(ImgCodBean imgCodeBean) {
                if (TextUtils.isEmpty(imgCodeBean.getImgCode())){
                    ToastUtils.showShortToast("图形验证码获取失败");
                    return;
                }
                Bitmap bitmap = Base64Utils.base64ToBitmapSplit(imgCodeBean.getImgCode());
                mIvImgCode.setImageBitmap(bitmap);
                mCurImgCodeBean = imgCodeBean;
            }

            @Override
            public void onGetImgCodeFail(String errMsg) {
                ToastUtils.showShortToast(errMsg);
            }
        };
        req.getImgCode();
    }

    /**
     * 判断是否显示其他登录方式
     */
    private void isShowOtherLogin(){
        // The fingerprint switch is keyed per user by appending the stored user's mobile, e.g.
        // mobile M reads key HNYBSWICHFINGERUNLOCK + M. If UserController.getUserInfo throws
        // UserException, both rows are hidden just as when the flag is false.
        try {
            boolean isSwitchOpen = Hawk.get("HNYBSWICHFINGERUNLOCK" + UserController.getUserInfo().getMobile(), false);
            if (isSwitchOpen){
                mLlFingerLogin.setVisibility(View.VISIBLE);
                mLlOtherLogin.setVisibility(View.VISIBLE);
            }else {
                mLlFingerLogin.setVisibility(View.GONE);
                mLlOtherLogin.setVisibility(View.GONE);
            }
        }catch (UserException e){
            e.printStackTrace();
            mLlFingerLogin.setVisibility(View.GONE);
            mLlOtherLogin.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowOtherLogin();
        getImgCode();
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        getPopContent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login){
            startLogin();
        }else if (v.getId() == R.id.tv_regist){
            startActivity(new Intent(this, RegistActivity.class));
        }else if (v.getId() == R.id.ll_finger){
            Jump2LoginUtil jump = new Jump2LoginUtil();
            jump.jump2Login(this, getString(R.string.string_regist_unfinger));
        }else if (v.getId() == R.id.tv_forgetpwd){
            startActivity(new Intent(this, ForgetPwdActivity.class));
        }else if (v.getId() == R.id.iv_del){
            mEtAccount.setText("");
        }else if (v.getId() == R.id.iv_imgcode){
            getImgCode();
        }
    }

    /**
     * 登录
     */
    private void startLogin(){
        // Checks stop at the first failure in this order: agreement ticked, account non-empty,
        // password non-empty, account is an ID card or phone number, captcha non-empty. For
        // example, account "abc" with a password and captcha fails the format check and the
        // captcha is never examined.
        if (!mCkAgree.isChecked()){
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_pagree));
            return;
        }
        String pwd = mEtPwd.getmEtPwd().getText().toString().trim();
        String account = mEtAccount.getText().toString().trim();
        String imgCode = mEtImgCode.getText().toString().trim();
        if (TextUtils.isEmpty(account)){
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_emptyaccount));
            return;
        }
        if (TextUtils.isEmpty(pwd)){
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_emptypwd));
            return;
        }
        if (!ValidateUtils.isIdCard(account) && !ValidateUtils.isPhoneNum(account)){
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_erroraccount));
            return;
        }
        if (TextUtils.isEmpty(imgCode)){
            CenterToastUtil.showShortToast("请输入验证码");
            return;
        }
        // The loading dialog shown here stays up across the request chain and is dismissed by the
        // callbacks further down it.
        showLoading();
        LoginReq req = new LoginReq() {
            @Override
            public void onLoginSuc(LoginBean loginBean) {
                // Tokens are persisted before the status query runs; key exchange is started
                // asynchronously with the access token and getUserInfo does not wait for it.
                Hawk.put("HNYBACCESSTOKEN", loginBean.getAccessToken());
                Hawk.put("HNYBREFRESHTOKEN", loginBean.getRefreshToken());
                KeyManager.getInstance().exchangeKeysAsync(loginBean.getAccessToken());
                getUserInfo(loginBean);
            }

            @Override
            public void onLoginFail(String errorMsg) {
                dismissLoading();
                CenterToastUtil.showShortToast(errorMsg);
                //账号密码等错误，则需要重新获取图形验证码
                getImgCode();
            }
        };
        // Only the SHA-256 digest of the trimmed password is sent, with the current captcha bean
        // and the typed code; if no captcha has loaded yet, the bean is still null at this point.
        req.login(SecurityUtil.sha256Encode(pwd), account, mCurImgCodeBean, imgCode);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(LoginBean loginBean){
        // First queries the real-name status. A value of "1" or "3" counts as verified and leads
        // to GetUserInfoReq and then checkDeviceAuth; any other value sends the user to
        // RealNameActivity.
        GetActiveStatusReq getActiveStatusReq = new GetActiveStatusReq() {
            @Override
            public void onGetActiveStatusSuc(AuthStatusBean authStatusBean) {
                dismissLoading();
                //已实名
                if (authStatusBean.getEcAuthStatus().equals("1") || authStatusBean.getEcAuthStatus().equals("3")){
                    GetUserInfoReq req = new GetUserInfoReq() {
                        @Override
                        public void onGetUserInfoSuc(UserInfo userInfo) {
                            // Copies the status value into the user info's certification state
                            // before the device check, so the stored user carries it.
                            userInfo.setCrtfState(authStatusBean.getEcAuthStatus());
                            checkDeviceAuth(userInfo);
                        }

                        @Override
                        public void onGetUserInfoFail(String errMsg) {
                            CenterToastUtil.showShortToast(errMsg);
                        }
                    };
                    req.getUserInfo();
                }else {
                    //待实名
                    dismissLoading();
                    // Before leaving for real-name verification, the password digest is stored
                    // under HNYBPERSONALINFO as in loginSuc, and this screen finishes.
                    startActivity(new Intent(LoginActivity.this, RealNameActivity.class));
                    Hawk.put("HNYBPERSONALINFO", SecurityUtil.sha256Encode(mEtPwd.getmEtPwd().getText().toString().trim()));
                    finish();
                }
            }
            @Override
            public void onGetActiveStatusFail(String errorMsg) {
                dismissLoading();
                CenterToastUtil.showShortToast(errorMsg);
                //重新获取图形验证码
                getImgCode();
            }
        };
        getActiveStatusReq.queryStatus();
    }

    /**
     * Reached only from showDevicePop for certificate types other than "07". Confirming starts
     * face verification with the user's certificate type, number, name and nation. Only its
     * success adds the device with type "1" and then completes login; on verification or add
     * failure, a toast is shown and loading is dismissed.
     */
    private void showFacePop(UserInfo userInfo){
        DeviceAuthPop pop = new DeviceAuthPop(this, "温馨提示", tipContent, "取消", "确认");
        pop.setOnItemClickedListener(new DeviceAuthPop.OnItemClickedListener() {
            @Override
            public void onSureClick() {
                //走扫脸授权
                showLoading();

                AliPayMotionUtil aliMotion = new AliPayMotionUtil() {
                    @Override
                    protected void onMotionSuc(AuthResultBean authResult) {
                        //授权成功，走添加设备授权
                        AddDeviceAuthReq add = new AddDeviceAuthReq() {
                            @Override
                            public void onAddDeviceAuthSuc() {
                                loginSuc(userInfo);
                            }

                            @Override
                            public void onAddDeviceAuthFail(String errorMsg) {
                                dismissLoading();
                                ToastUtils.showShortToast(errorMsg);
                            }
                        };
                        add.addDeviceAuth(LoginActivity.this, userInfo.getMobile(), userInfo.getCertNo(), "1");
                    }

                    @Override
                    protected void onMotionFail(String errorMsg) {
                        dismissLoading();
                        ToastUtils.showLongToast(errorMsg);
                    }
                };
                aliMotion.startMotion(LoginActivity.this, userInfo.getCertType(), userInfo.getCertNo(), userInfo.getName(), userInfo.getNation(), "", false);
            }
            @Override
            public void onCancelClick() {
                dismissLoading();
            }
        });
        new XPopup.Builder(this).asCustom(pop).show();
    }

    /**
     * 校验设备授权
     * @param userInfo
     */
    private void checkDeviceAuth(UserInfo userInfo){
        CheckDeviceAuthReq check = new CheckDeviceAuthReq() {
            @Override
            public void onCheckDeviceAuthSuc(boolean deviceAuth) {
                dismissLoading();
                if (deviceAuth){
                    //授权完成
                    loginSuc(userInfo);
                }else {
                    //去授权
                    showDevicePop(userInfo);
                }
            }
            @Override
            public void onCheckDeviceAuthFail(String errorMsg) {
                dismissLoading();
                ToastUtils.showShortToast(errorMsg);
            }
        };
        check.checkDeviceAuth(this, userInfo.getMobile(), userInfo.getCertNo());
    }

    /**
     * 显示设备未授权弹框
     * @param userInfo
     */
    private void showDevicePop(UserInfo userInfo){
        DeviceAuthPop pop = new DeviceAuthPop(LoginActivity.this, "温馨提示", "您未授权过此设备，是否信任此设备？", "取消", "信任");
        pop.setOnItemClickedListener(new DeviceAuthPop.OnItemClickedListener() {
            @Override
            public void onSureClick() {
                //证件类型非07时走扫脸授权
                if (!userInfo.getCertType().equals("07")){
                    showFacePop(userInfo);
                }else {
                    showLoading();
                    //直接走添加设备授权
                    AddDeviceAuthReq add = new AddDeviceAuthReq() {
                        @Override
                        public void onAddDeviceAuthSuc() {
                            loginSuc(userInfo);
                        }
                        @Override
                        public void onAddDeviceAuthFail(String errorMsg) {
                            dismissLoading();
                            ToastUtils.showShortToast(errorMsg);
                        }
                    };
                    add.addDeviceAuth(LoginActivity.this, userInfo.getMobile(), userInfo.getCertNo(), "1");
                }
            }
            @Override
            public void onCancelClick() {
                dismissLoading();
                // Cancelling blanks both tokens written in onLoginSuc, so declining to trust the
                // device does not leave them stored.
                Hawk.put("HNYBACCESSTOKEN", "");
                Hawk.put("HNYBREFRESHTOKEN", "");
            }
        });
        new XPopup.Builder(LoginActivity.this).asCustom(pop).show();
    }

    /**
     * Final step of each successful path: stores the password digest, passes userInfo to
     * UserController, then reads two per-mobile flags. If the guide-skip flag or the fingerprint
     * switch is set the screen just finishes; otherwise FingerGuideActivity opens first. If
     * UserController.getUserInfo throws here, the exception is printed and the screen stays open.
     */
    private void loginSuc(UserInfo userInfo) {
        dismissLoading();
        CenterToastUtil.showShortToast("登录成功");
        Hawk.put("HNYBPERSONALINFO", SecurityUtil.sha256Encode(mEtPwd.getmEtPwd().getText().toString().trim()));
        UserController.setLoginSuc(userInfo);
        try {
            isSkip = Hawk.get("HNYBFINGER_UNLOCK_TIP" + UserController.getUserInfo().getMobile(), false);
            isOpen = Hawk.get("HNYBSWICHFINGERUNLOCK" + UserController.getUserInfo().getMobile(), false);
            if (isSkip || isOpen){
                finish();
            }else {
                startActivity(new Intent(this, FingerGuideActivity.class));
                finish();
            }
        }catch (UserException e){
            e.printStackTrace();
        }
    }

    /**
     * 获取气泡文案
     */
    private void getPopContent(){
        // Fetches the prompt text for key ANDAPP_RLSBTC; a failure is ignored, leaving tipContent
        // as it was.
        GetPopContentReq req = new GetPopContentReq() {
            @Override
            public void onGetPopContentSuc(TipContentBean bean) {
                tipContent = bean.getTipsCont();
            }

            @Override
            public void onGetPopContentFail(String errorMsg) {

            }
        };
        req.getPopContent("ANDAPP_RLSBTC");
    }
}
