/*
 * Runs a face-verification step for the signed-in user and reports success to the calling screen.
 * A click on btn_motionface reads the user's certificate type, number, name and nation from
 * UserController and hands them to an AliPayMotionUtil subclass through startMotion. When the app
 * is brought back by a new intent, a fresh AliPayMotionUtil asks for the result of the certify id
 * it reports. Both paths use the same callbacks: success sets RESULT_CODE_MOTION and closes, and
 * failure shows the message and closes.
 */
package cn.melreza.app.gansu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.AuthResultBean;
import cn.melreza.app.gansu.motion.AliPayMotionUtil;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 人脸识别
 */
public class MotionFaceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code set on success with no data intent, so a caller that launched this screen for a
     * result only needs to compare the code.
     */
    public static final int RESULT_CODE_MOTION = 1000;

    public static final String RESULT_TAG_MOTION = "motionResult";

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_real_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        TextView centerTitle = findViewById(R.id.tv_centertitle);
        centerTitle.setText(getResources().getString(R.string.string_change_rlsb));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_motionface).setOnClickListener(this);
    }

    /**
     * app正常运行时阿里回调的地址
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AliPayMotionUtil aliPayMotionUtil = new AliPayMotionUtil() {
            @Override
            protected void onMotionSuc(AuthResultBean bean) {
                dealMotionResult(bean);
            }

            @Override
            protected void onMotionFail(String msg) {
                ToastUtils.showLongToast(msg);
                finish();
            }
        };
        // The lookup runs only when getmCertifyId is non-empty; otherwise a new intent leaves the
        // screen as it is.
        if (!TextUtils.isEmpty(aliPayMotionUtil.getmCertifyId())) {
            aliPayMotionUtil.getMotionResult(aliPayMotionUtil.getmCertifyId());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_motionface) {
            try {
                final UserInfo user = UserController.getUserInfo();
                AliPayMotionUtil aliPayMotionUtil = new AliPayMotionUtil() {
                    @Override
                    protected void onMotionSuc(AuthResultBean bean) {
                        dealMotionResult(bean);
                    }

                    @Override
                    protected void onMotionFail(String msg) {
                        ToastUtils.showLongToast(msg);
                        finish();
                    }
                };

                // The last two arguments are a hnyb scheme URI and false; OpenYssCardActivity
                // calls the same method with its own URI and true.
                aliPayMotionUtil.startMotion(this, user.getCertType(), user.getCertNo(), user.getName(), user.getNation(),
                        "hnyb://cn.melreza.app.hainan/from?type=110", false);
            } catch (UserException e) {
                // If the user info can't be read, the exception is only printed and no
                // verification starts.
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理刷脸成功之后回调的结果
     */
    private void dealMotionResult(AuthResultBean authResultBean) {
        setResult(RESULT_CODE_MOTION);
        finish();
    }

    @Override
    protected void initData() {

    }
}
