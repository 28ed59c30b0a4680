/*
 * Shows the signed-in user's profile and sends each row to its editing screen. initView reads
 * UserController.getUserInfo() to fill in the avatar, the masked nickname and phone, and the
 * certification label. onClick opens the nickname, phone, password or face-check screens. A
 * finished face check comes back through onActivityResult with request code 100 and triggers
 * goRealMan, which makes an IDentifyReq call and then a user-info refresh that stores the new
 * UserInfo and redraws the certification label. The showLoading in goRealMan is matched by a
 * dismissLoading on the identify-failure path and on both refresh outcomes.
 */
package cn.melreza.app.gansu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.apireq.IDentifyReq;
import cn.melreza.app.gansu.util.GetAgeByIdCardUtil;
import cn.melreza.app.gansu.util.SensitiveInfoUtils;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.RefreshUserInfoUtil;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.GlideUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {


    public static final int REQUEST_CODE_CAMERA = 0x01;
    public static final int REQUEST_CODE_GALLERY = 0x02;

    private ImageView mIvHead;
    private TextView mTvNickName;
    private TextView mTvPhone;
    private TextView mTvCer;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        ((TextView) findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_info_titil));
        findViewById(R.id.iv_back).setOnClickListener(this);

        findViewById(R.id.rl_head).setOnClickListener(this);
        mIvHead = findViewById(R.id.iv_head);
        // With no icon URL, the default avatar follows the gender worked out from the stored
        // certificate number: the girl picture when GetAgeByIdCardUtil returns "女", the plain
        // default otherwise. A UserException leaves the ImageView as the layout set it.
        try {
            String imgUrl = UserController.getUserInfo().getIcon();
            if(TextUtils.isEmpty(imgUrl)){
                if ("女".equals(GetAgeByIdCardUtil.getGenderByIdCard(UserController.getUserInfo().getCertNo()))){
                    mIvHead.setImageResource(R.mipmap.girl_default_head);
                }else {
                    mIvHead.setImageResource(R.mipmap.default_head);
                }

            }else{
                // A non-empty URL is loaded as a circle crop through GlideUtil.
                GlideUtil.showCircle(this, imgUrl, mIvHead);
            }
        } catch (UserException e) {
        }

        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_pwd).setOnClickListener(this);
        findViewById(R.id.rl_realman).setOnClickListener(this);
        findViewById(R.id.rl_nickname).setOnClickListener(this);
        mTvNickName = findViewById(R.id.tv_nickname);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvCer = findViewById(R.id.tv_cer);
        // Nickname and phone go through SensitiveInfoUtils before display. An empty nickname
        // leaves the layout text in place, while an empty phone clears the field. If getUserInfo
        // throws, every field in this block not yet set stays as laid out.
        try {
            String nickName = UserController.getUserInfo().getName();
            if (!TextUtils.isEmpty(nickName)) {
                mTvNickName.setText(SensitiveInfoUtils.username(nickName));
            }
            // A certification state of "1" counts as certified. Any other value, including null,
            // shows the not-certified label.
            if ("1".equals(UserController.getUserInfo().getCrtfState())) {
                mTvCer.setText(getString(R.string.string_info_yrz));
            } else {
                mTvCer.setText(getString(R.string.string_info_wrz));
            }

            String phone = UserController.getUserInfo().getMobile();
            if (!TextUtils.isEmpty(phone)) {
                mTvPhone.setText(SensitiveInfoUtils.mobile(phone));
            } else {
                mTvPhone.setText("");
            }
        } catch (UserException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_account_info;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();

        } else if (v.getId() == R.id.rl_head) {
            // tapping the avatar does nothing
        } else if (v.getId() == R.id.rl_nickname) {
            Intent intent = new Intent(this, SetNickNameActivity.class);
            startActivity(intent);

        } else if (v.getId() == R.id.rl_phone) {
            Intent intent = new Intent(this, ChangePhoneTypeActivity.class);
            startActivity(intent);

        } else if (v.getId() == R.id.rl_realman) {
            try {
                // Certified users only get a toast. Everyone else starts the face check for a
                // result with request code 100, which onActivityResult matches.
                if (!"1".equals(UserController.getUserInfo().getCrtfState())) {
                    Intent intent = new Intent(this, MotionFaceActivity.class);
                    startActivityForResult(intent, 100);
                } else {
                    ToastUtils.showLongToast(getString(R.string.string_info_yrztg));
                }
            } catch (UserException e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.rl_pwd) {
            Intent intent = new Intent(this, ChangePwdActivity.class);
            startActivity(intent);

        }
    }

    /**
     * Fetches fresh user info. On success it reloads the avatar without the circle crop and stores
     * the info in UserController; on failure it shows the returned message.
     */
    private void refreshUserInfo() {
        new RefreshUserInfoUtil() {
            @Override
            public void onRefershUserInfoSuc(UserInfo userInfo) {
                GlideUtil.show(AccountInfoActivity.this, userInfo.getIcon(), mIvHead);
                UserController.setLoginSuc(userInfo);
            }

            @Override
            public void onRefershUserInfoFail(String msg) {
                ToastUtils.showLongToast(msg);
            }
        }.refreshUserInfo();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a face check launched with code 100 that finishes with
        // MotionFaceActivity.RESULT_CODE_MOTION goes on. Cancelling, or any other result code,
        // leaves the screen unchanged.
        if (requestCode == 100 && resultCode == MotionFaceActivity.RESULT_CODE_MOTION) {
            goRealMan();
        }
    }

    /**
     * Submits identification, then refreshes the user record. isSuc is not inspected, so the label
     * is set from the refreshed crtfState rather than from the identify outcome.
     */
    private void goRealMan() {
        showLoading();
        new IDentifyReq() {
            @Override
            public void onIdentifySuc(boolean isSuc) {
                new RefreshUserInfoUtil() {
                    @Override
                    public void onRefershUserInfoSuc(UserInfo userInfo) {
                        dismissLoading();
                        // The refreshed info is stored before the label is drawn, because the
                        // label below reads UserController rather than userInfo directly.
                        UserController.setLoginSuc(userInfo);

                        try {
                            if ("1".equals(UserController.getUserInfo().getCrtfState())) {
                                mTvCer.setText(getString(R.string.string_info_yrz));
                            }else{
                                mTvCer.setText(getString(R.string.string_info_wrz));
                            }
                        } catch (UserException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onRefershUserInfoFail(String msg) {
                        dismissLoading();
                        ToastUtils.showLongToast(msg);
                    }
                }.refreshUserInfo();

            }

            @Override
            public void onIdentifyFail(String msg) {
                // On identify failure the loading dialog is hidden and the certification label
                // keeps its previous text.
                dismissLoading();
            }
        }.identify();
    }
}
