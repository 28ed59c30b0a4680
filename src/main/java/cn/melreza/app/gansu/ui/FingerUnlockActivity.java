/*
 * Logs the user in with a fingerprint instead of a password. Scanning starts as soon as the view
 * is built. A match replays a login with two values kept in Hawk, stores the returned tokens,
 * starts a key exchange, refreshes the user info and then opens the main screen. After that a
 * device authorization check runs and registers this device if the server reports it as not
 * authorized. Links lead to registration or to password login instead.
 */
package cn.melreza.app.gansu.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.apireq.AddDeviceAuthReq;
import cn.melreza.app.gansu.apireq.CheckDeviceAuthReq;
import cn.melreza.app.gansu.util.FingerUnlockUtil;
import cn.melreza.app.gansu.util.Jump2Main;

import com.jaeger.library.StatusBarUtil;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.security.key.KeyManager;
import com.dorleren.baseandroiddevlibrary.user.LoginBean;
import com.dorleren.baseandroiddevlibrary.user.LoginReq;
import com.dorleren.baseandroiddevlibrary.user.RefreshUserInfoUtil;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.CenterToastUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

public class FingerUnlockActivity extends BaseActivity implements View.OnClickListener {

    private FingerUnlockUtil mFingerUnLockUtil;

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_finger_unlock;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, Color.WHITE, 1);

        TextView tvcentertitle = findViewById(R.id.tv_centertitle);
        tvcentertitle.setText(getResources().getString(R.string.string_login_dl));
        TextView tvRegist = findViewById(R.id.tv_menu);

        tvRegist.setText(getResources().getString(R.string.string_regist_ljzc));
        tvRegist.setOnClickListener(this);
        findViewById(R.id.tv_pwdlogin).setOnClickListener(this);
        findViewById(R.id.rl_finger_unlock).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // Setup failures and mismatches only show a message and keep the screen, so tapping the
        // unlock area starts a new scan. failed and the device-locked case close it.
        mFingerUnLockUtil = new FingerUnlockUtil() {
            @Override
            protected void initFail(Throwable throwable) {
                ToastUtils.showShortToast(throwable.getLocalizedMessage());
            }

            @Override
            protected void unEnabled(String unEnableMsg) {
                ToastUtils.showShortToast(unEnableMsg);
            }

            @Override
            protected void success() {
                // Both values default to empty strings when nothing was stored. They are passed to
                // login as userPwd first and userPhone second, so the call depends on that
                // parameter order.
                String userPhone = Hawk.get("HNYBUSER_ACCT", "");
                String userPwd = Hawk.get("HNYBPERSONALINFO", "");
                new LoginReq() {
                    @Override
                    public void onLoginSuc(LoginBean loginData) {
                        // The tokens are saved before the key exchange and the user refresh. The
                        // exchange runs asynchronously and is not awaited before getUserInfo.
                        Hawk.put("HNYBACCESSTOKEN", loginData.getAccessToken());
                        Hawk.put("HNYBREFRESHTOKEN", loginData.getRefreshToken());
                        KeyManager.getInstance().exchangeKeysAsync(loginData.getAccessToken());
                        getUserInfo();
                    }

                    @Override
                    public void onLoginFail(String error) {
                        dismissLoading();
                        CenterToastUtil.showShortToast(error);
                    }
                }.login(userPwd, userPhone);
            }

            @Override
            protected void notMatch(int failCount, String failMsg) {
                ToastUtils.showShortToast(failMsg);
            }

            @Override
            protected void failed(boolean isUserInterrupt, String errMsg) {
                ToastUtils.showLongToast(errMsg);
                finish();
            }

            @Override
            protected void startFailedByDeviceLocked(String tipMsg) {
                ToastUtils.showLongToast(tipMsg);
                finish();
            }
        };
        // Scanning starts as soon as the screen opens. The unlock area can start it again after a
        // mismatch or after onPause stopped it.
        mFingerUnLockUtil.startFinger(this);
    }

    private void getUserInfo() {
        RefreshUserInfoUtil refreshUserInfoUtil = new RefreshUserInfoUtil() {
            @Override
            public void onRefershUserInfoSuc(UserInfo userInfo) {

                ToastUtils.showLongToast("登录成功");
                // The login state is recorded before this screen closes and the main screen opens.
                // The device check then runs with this finishing activity passed as the context
                // for its requests.
                UserController.setLoginSuc(userInfo);

                FingerUnlockActivity.this.finish();
                new Jump2Main().jump2Main(FingerUnlockActivity.this);
                checkDeviceAuth(userInfo);
            }

            @Override
            public void onRefershUserInfoFail(String msg) {
                // When the refresh fails, the tokens are already saved, but the user stays on this
                // screen with only a message.
                ToastUtils.showShortToast(msg);
            }
        };
        refreshUserInfoUtil.refreshUserInfo();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_menu) {
            startActivity(new Intent(this, RegistActivity.class));
        } else if (view.getId() == R.id.tv_pwdlogin) {
            // Switching to password login closes this screen, while registration opens on top of
            // it, so going back returns here.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.rl_finger_unlock) {
            if (null != mFingerUnLockUtil) {
                mFingerUnLockUtil.startFinger(this);
            }
        }
    }

    private void checkDeviceAuth(final UserInfo userInfo) {
        //设备授权
        new CheckDeviceAuthReq() {
            @Override
            public void onCheckDeviceAuthSuc(boolean isAuth) {
                // The device is registered only when it is not authorized, using the user's
                // mobile, the certificate number and the fixed value "2". Success is silent, and
                // either failure only shows a toast.
                if (!isAuth) {
                    new AddDeviceAuthReq() {
                        @Override
                        public void onAddDeviceAuthSuc() {
                        }

                        @Override
                        public void onAddDeviceAuthFail(String msg) {
                            ToastUtils.showShortToast(msg);
                        }
                    }.addDeviceAuth(FingerUnlockActivity.this, userInfo.getMobile(), userInfo.getCertNo(), "2");
                }
            }

            @Override
            public void onCheckDeviceAuthFail(String msg) {
                ToastUtils.showShortToast(msg);
            }
        }.checkDeviceAuth(FingerUnlockActivity.this, userInfo.getMobile(), userInfo.getCertNo());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scanning stops whenever the screen leaves the foreground, and this class does not
        // restart it on resume; a tap on the unlock area scans again.
        mFingerUnLockUtil.stopFinger();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFingerUnLockUtil.stopFinger();
    }
}
