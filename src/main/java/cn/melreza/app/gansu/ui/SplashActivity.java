/*
 * Launch screen that runs three environment checks in turn: emulator, root, then VPN or proxy.
 * Each failed check stops setup and shows a dialog that cannot be dismissed, and its confirm
 * button ends the process. When all checks pass, a ProtocolPop is shown while the stored Hawk flag
 * PROTOCOL_STATUS is false. Either that popup's callback or a true flag starts a three-second
 * countdown. toHome runs when the countdown ends or when the skip text is tapped: it runs
 * initXinDun once per process, initializes AEYESDKManager, opens the main screen and finishes this
 * activity.
 */
package cn.melreza.app.gansu.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.commonlib.permission.ApiWrapperForMtd;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.pop.ProtocolPop;
import cn.melreza.app.gansu.util.Jump2Main;

import com.syrirex.sdk.AEYESDKManager;
import com.dorleren.baseandroiddevlibrary.AppConstant;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.DeviceUtils;
import com.dorleren.baseandroiddevlibrary.utils.NetworkProxyUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.hawk.Hawk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Countdown length in seconds; startTimer multiplies it by 1000 to get the CountDownTimer
     * duration.
     */
    private final int time = 3;
    /**
     * The number shown on each tick; it is decremented after it is displayed and reset to 3 in
     * onFinish.
     */
    int count = 3;
    private TextView mTvTime;
    private CountDownTimer mCountDownTimer;
    /**
     * This flag is static, so every SplashActivity instance in the process shares it, and
     * compareAndSet lets initXinDun run its body only once even if the splash is recreated or
     * toHome is called twice.
     */
    private static final AtomicBoolean XINDUN_INITIALIZED = new AtomicBoolean(false);


    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTvTime = findViewById(R.id.tv_jump);
        mTvTime.setOnClickListener(this);
        // 判断是否在模拟器环境中运行
        if (DeviceUtils.isAdopt(this) && DeviceUtils.isSimulator3(this)) {
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asConfirm("提示", "当前应用禁止在模拟器上运行，点击\"确认\"后退出应用", "", "确认", () -> System.exit(0), null, true)
                    .show();
            // Returning here leaves the countdown unstarted and skips the later checks, so the
            // only way on is the confirm button, which calls System.exit(0).
            return;
        }
        // 检测Root
        if (DeviceUtils.checkRootWhichSU()) {
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asConfirm("提示", "当前应用禁止在root设备上运行，点击\"确认\"后退出应用", "", "确认", () -> System.exit(0), null, true)
                    .show();
            return;
        }
        // 检测VPN和代理
        if (NetworkProxyUtils.isVpnOrProxyEnabled(this)) {
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asConfirm("提示", "当前设备设置了代理，操作可能存在风险，暂不支持使用该服务，点击\"确认\"后退出应用", "", "确认", () -> System.exit(0), null, true)
                    .show();
            return;
        }
        // Reads false when the key is absent, so the countdown then starts only from the popup's
        // callback.
        if (!Hawk.get("PROTOCOL_STATUS", false)) {
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new ProtocolPop(this, view -> {
                        startTimer();
                    }))
                    .show();
        }else {
            startTimer();
        }

    }

    @Override
    protected void initData() {

    }

    private void startTimer() {
        // Cancels any earlier timer, so a second call does not leave two countdowns that would
        // each call toHome.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // The duration is 3 * 1000L = 3000 ms with a tick every 1000 ms. The first tick fires
        // right after start and shows "3 跳过", then count drops to 2 for the next tick.
        mCountDownTimer = new CountDownTimer(time * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvTime.setText(count + " 跳过");
                count--;
            }

            @Override
            public void onFinish() {
                // Resets the count so a later startTimer counts down from 3 again.
                count = 3;
                toHome();

            }
        }.start();
    }


    private void toHome() {
        // Stops the countdown when toHome is reached through the skip text, so onFinish cannot
        // call toHome a second time.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        initXinDun();
        AEYESDKManager.getInstance().init(this.getApplication());
        Jump2Main jump = new Jump2Main();
        jump.jump2Main(this);
        // Finishing removes the splash from the back stack, so pressing back on the main screen
        // does not return here.
        finish();
    }

    private void initXinDun() {
        // Only the first caller turns false into true and goes on; every later call returns here.
        if (!XINDUN_INITIALIZED.compareAndSet(false, true)) {
            return;
        }
        Log.e("SplashActivity", "initXinDun: =================");
        // Passes the package name, two server URLs from AppConstant and "0" to
        // ApiWrapperForMtd.initEnv before the device report below is sent.
        ApiWrapperForMtd.initEnv(SplashActivity.this, "cn.melreza.app.gansu", AppConstant.MTD_SERVER_URL, AppConstant.VIRUS_URL, "0");
        // These callbacks only write log lines, and the string passed to onResult is not kept.
        ApiWrapperForMtd.reportDeviceEnvInfo(null, new ApiWrapperForMtd.DeviceEnvCallback() {
            @Override
            public void onStart() {
                Log.e("SplashActivity", "onStart: =================");
            }

            @Override
            public void onResult(String data) {
                Log.e("SplashActivity", "onResult: =================");
            }

            @Override
            public void onFinish() {
                Log.e("SplashActivity", "onFinish: =================");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_jump) {
            toHome();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so it cannot call toHome after the activity has been destroyed, for
        // example when the user leaves during the countdown.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
