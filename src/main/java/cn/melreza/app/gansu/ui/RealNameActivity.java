/*
 * Runs real-name verification: the user enters a name and ID number and picks a document type, and
 * the input is checked against rules for that type. Passing input opens an authorization popup
 * whose text was fetched earlier. Confirming runs the AliPayMotionUtil check, then an IDentifyReq
 * submission, then a reload of the user info and active status, which is saved as the login before
 * the success screen opens. The fields realname, idcard, cardType and nationCode are captured
 * before the async calls so every later callback sends the same values. The cancel button skips
 * verification and goes straight to the main screen.
 */
package cn.melreza.app.gansu.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.adapter.LocalWheelAdapter;
import cn.melreza.app.gansu.apireq.GetPopContentReq;
import cn.melreza.app.gansu.apireq.IDentifyReq;
import cn.melreza.app.gansu.listener.OnWheelSelectedListener;
import cn.melreza.app.gansu.model.AuthResultBean;
import cn.melreza.app.gansu.model.LocalData;
import cn.melreza.app.gansu.model.LocalDataBean;
import cn.melreza.app.gansu.model.TipContentBean;
import cn.melreza.app.gansu.motion.AliPayMotionUtil;
import cn.melreza.app.gansu.pop.DeviceAuthPop;
import cn.melreza.app.gansu.util.WheelSelectDialog;

import com.jaeger.library.StatusBarUtil;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.http.ApiConfig;
import com.dorleren.baseandroiddevlibrary.user.AuthStatusBean;
import com.dorleren.baseandroiddevlibrary.user.GetActiveStatusReq;
import com.dorleren.baseandroiddevlibrary.user.GetUserInfoReq;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.CenterToastUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.dorleren.baseandroiddevlibrary.utils.ValidateUtils;
import com.lxj.xpopup.XPopup;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RealNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtRealName;
    private EditText mEtIdCard;
    private Dialog cardTypeDialog;
    private TextView tvIdCardType;
    private Button tvRealName;
    private Button tvCancel;
    private UserInfo mUserInfo;
    /**
     * Filled asynchronously by getPopContent and passed as-is to the authorization popup; it stays
     * unset if that request fails or has not yet returned.
     */
    private String tipContent;
    private RelativeLayout rlNation;
    private TextView tvNation;
    /**
     * Set either by the default nation for the chosen document type or by the SelectNationActivity
     * result, whichever happened last; sent to both the motion check and the identify request.
     */
    private String nationCode;
    private String realname;
    /**
     * Taken from the document-type view's tag, which the card-type dialog sets to the chosen
     * LocalDataBean key, so it is held as Object and compared through toString().
     */
    private Object cardType;
    private String idcard;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_real_name;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, Color.WHITE, 1);
        TextView tvCenterTitle = findViewById(R.id.tv_centertitle);
        tvCenterTitle.setText(getResources().getString(R.string.string_info_srrz));
        mEtRealName = findViewById(R.id.et_realname);
        mEtIdCard = findViewById(R.id.et_idcard);
        tvRealName = findViewById(R.id.tv_real_name);
        tvCancel = findViewById(R.id.tv_cancel_real_name);
        tvRealName.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvIdCardType = findViewById(R.id.tv_idcard_type);
        tvIdCardType.setOnClickListener(this);
        rlNation = findViewById(R.id.rl_nation);
        tvNation = findViewById(R.id.tv_nation);
        rlNation.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        // The two requests run without waiting on each other: one prefills the form, the other
        // loads the popup text.
        getUserInfo(false);
        getPopContent();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(final boolean afterIdentify) {
        // afterIdentify false is the initial load and only fills the form. afterIdentify true
        // runs after identify succeeds: it saves the login and moves to RealNameSucActivity.
        new GetUserInfoReq() {
            @Override
            public void onGetUserInfoSuc(UserInfo userInfo) {
                mUserInfo = userInfo;
                if (afterIdentify) {
                    new GetActiveStatusReq() {
                        @Override
                        public void onGetActiveStatusSuc(AuthStatusBean bean) {
                            dismissLoading();
                            // Copies the fresh certification status into the user info before
                            // saving, so the stored login matches the server right after
                            // verification.
                            userInfo.setCrtfState(bean.getEcAuthStatus());
                            UserController.setLoginSuc(userInfo);
                            startActivity(new Intent(RealNameActivity.this, RealNameSucActivity.class));
                            // Finishing here removes the form from the back stack, so Back from
                            // the success screen does not return to it.
                            finish();
                        }

                        @Override
                        public void onGetActiveStatusFail(String message) {
                            dismissLoading();
                            CenterToastUtil.showShortToast(message);
                        }
                    }.queryStatus();
                } else {
                    // Values the server already holds are shown locked so they cannot be edited;
                    // empty values leave the field open for input.
                    if (!TextUtils.isEmpty(userInfo.getName())) {
                        mEtRealName.setText(userInfo.getName());
                        mEtRealName.setEnabled(false);
                    } else {
                        mEtRealName.setEnabled(true);
                    }
                    if (!TextUtils.isEmpty(userInfo.getCertNo())) {
                        mEtIdCard.setText(userInfo.getCertNo());
                        mEtIdCard.setEnabled(false);
                    } else {
                        mEtIdCard.setEnabled(true);
                    }
                }
            }

            @Override
            public void onGetUserInfoFail(String message) {
                CenterToastUtil.showShortToast(message);
                // Only the afterIdentify true path runs with loading shown (from getRealName), so
                // only it dismisses here.
                if (afterIdentify) {
                    dismissLoading();
                }
            }
        }.getUserInfo();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_real_name) {
            // The two buttons swap highlight styles so the one just pressed appears selected.
            tvCancel.setBackground(null);
            tvCancel.setTextColor(getResources().getColor(R.color.qhyb_909399));
            tvRealName.setBackgroundResource(R.drawable.btn_blue_corner);
            tvRealName.setTextColor(getResources().getColor(R.color.white));

            toRealName();
        } else if (view.getId() == R.id.tv_cancel_real_name) {
            tvCancel.setBackgroundResource(R.drawable.btn_blue_corner);
            tvCancel.setTextColor(getResources().getColor(R.color.white));
            tvRealName.setBackground(null);
            tvRealName.setTextColor(getResources().getColor(R.color.qhyb_909399));

            // Saves the user info from the initial load as the login without verifying, then opens
            // the main screen.
            UserController.setLoginSuc(mUserInfo);
            startActivity(new Intent(RealNameActivity.this, MainActivity.class));
            // A sticky post is kept by EventBus, so MainActivity still receives it if it registers
            // after this call.
            EventBus.getDefault().postSticky("app_mian_tab");
            finish();
        } else if (view.getId() == R.id.tv_idcard_type) {
            showCardTypeDialog();
        } else if (view.getId() == R.id.rl_nation) {
            startActivityForResult(new Intent(this, SelectNationActivity.class), SelectNationActivity.REQUEST_NATION_CODE);
        }
    }

    private void showCardTypeDialog() {
        // The dialog is built once and reused; the listener captures the same list the adapter
        // shows, so the selected index maps to the right bean.
        if (cardTypeDialog == null) {
            final List<LocalDataBean> localDataBeans = LocalData.getCardTypeList();
            cardTypeDialog = WheelSelectDialog.showSelectWheelDialog(this, new LocalWheelAdapter<LocalDataBean>(localDataBeans), new OnWheelSelectedListener() {
                @Override
                public void onItemSelectedListener(int index) {
                    cardTypeDialog.dismiss();
                    LocalDataBean localDataBean = localDataBeans.get(index);
                    tvIdCardType.setText(localDataBean.getValue());
                    tvIdCardType.setTag(localDataBean.getKey());
                    // The nation row is hidden for keys where LocalData.isAlipayFace is true. The
                    // shown nation and nationCode are reset to that type's default, and the row is
                    // enabled only when LocalData.canSelectNation returns false.
                    rlNation.setVisibility(LocalData.isAlipayFace(localDataBean.getKey()) ? View.GONE : View.VISIBLE);
                    tvNation.setText(LocalData.getShowNation(localDataBean.getKey()).getLabel());
                    nationCode = LocalData.getShowNation(localDataBean.getKey()).getValue();
                    rlNation.setEnabled(!LocalData.canSelectNation(localDataBean.getKey()));
                }
            });
        }
        cardTypeDialog.show();


    }

    private void toRealName() {
        // Trimmed values go into fields rather than locals because the popup, motion and identify
        // callbacks read them later.
        realname = mEtRealName.getText().toString().trim();
        idcard = mEtIdCard.getText().toString().trim();
        cardType = tvIdCardType.getTag();
        if (TextUtils.isEmpty(realname)) {
            ToastUtils.showShortToast(getResources().getString(
                    R.string.string_regist_qsrzsxm));
            return;
        }
        // An empty ID number shows a prompt and the else branch is skipped, so no popup opens.
        if (TextUtils.isEmpty(idcard))
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrsfzh));
        else {
            // Validation depends on the document type. CARD_ID uses isIdCard; CARD_HK and CARD_MC
            // share isIdCard5; CARD_TC uses isIdCard6; CARD_FOREIGNER only needs a non-empty
            // value; any other type gets no format check. For example, CARD_ID with a number that
            // fails isIdCard shows the error and returns before the popup.
            if (ApiConfig.CARD_ID.equals(cardType.toString())) {
                if (TextUtils.isEmpty(idcard)) {
                    ToastUtils.showShortToast(getResources().getString(
                            R.string.string_regist_qsrsfzh));
                    return;
                }
                if (!ValidateUtils.isIdCard(idcard)) {
                    ToastUtils.showShortToast(getResources().getString(
                            R.string.string_regist_qsrzqdsfzh));
                    return;
                }
            } else if (ApiConfig.CARD_HK.equals(cardType.toString())) {
                if (TextUtils.isEmpty(idcard)) {
                    ToastUtils.showShortToast("请输入香港特区护照/港澳居民来往内地通行证");
                    return;
                } else if (!ValidateUtils.isIdCard5(idcard)) {
                    ToastUtils.showShortToast("请输入正确的香港特区护照/港澳居民来往内地通行证");
                    return;
                }
            } else if (ApiConfig.CARD_MC.equals(cardType.toString())) {
                if (TextUtils.isEmpty(idcard)) {
                    ToastUtils.showShortToast("请输入澳门特区护照/港澳居民来往内地通行证");
                    return;
                } else if (!ValidateUtils.isIdCard5(idcard)) {
                    ToastUtils.showShortToast("请输入正确的澳门特区护照/港澳居民来往内地通行证");
                    return;
                }
            } else if (ApiConfig.CARD_TC.equals(cardType.toString())) {
                if (TextUtils.isEmpty(idcard)) {
                    ToastUtils.showShortToast("请输入台湾居民来往大陆通行证");
                    return;
                } else if (!ValidateUtils.isIdCard6(idcard)) {
                    ToastUtils.showShortToast("请输入正确的台湾居民来往大陆通行证");
                    return;
                }
            }else if(ApiConfig.CARD_FOREIGNER.equals(cardType.toString())){
                if(TextUtils.isEmpty(idcard)){
                    ToastUtils.showShortToast("外国人永久居留身份证");
                    return;
                }
            }

            //需要先弹出弹框，确定授权——
            DeviceAuthPop deviceAuthPop = getDeviceAuthPop();
            // Reached only when every check passes; verification itself waits until the user
            // confirms in this popup.
            new XPopup.Builder(RealNameActivity.this).asCustom(deviceAuthPop).show();
        }

    }

    /**
     * 设备授权提示框
     */
    private DeviceAuthPop getDeviceAuthPop() {
        DeviceAuthPop deviceAuthPop = new DeviceAuthPop(RealNameActivity.this,
                "温馨提示", tipContent, "取消", "确认");
        deviceAuthPop.setOnItemClickedListener(new DeviceAuthPop.OnItemClickedListener() {

            @Override
            public void onSureClick() {
                // 点击确定后
                showLoading();
                new AliPayMotionUtil() {
                    @Override
                    protected void onMotionSuc(AuthResultBean authResultBean) {
                        getRealName();
                    }

                    @Override
                    protected void onMotionFail(String message) {
                        CenterToastUtil.showShortToast(message);
                        dismissLoading();
                    }
                }.startMotion(RealNameActivity.this, cardType.toString(), idcard, realname, nationCode, "", false);
            }

            @Override
            public void onCancelClick() {
                dismissLoading();
            }
        });
        return deviceAuthPop;
    }

    /**
     * 提交实名认证
     */
    private void getRealName() {
        // On success loading stays visible while getUserInfo(true) runs; that chain dismisses it
        // when it finishes or fails.
        showLoading();
        new IDentifyReq() {
            @Override
            public void onIdentifySuc(boolean isRealName) {
                // Passing true makes the user-info callback fetch the active status, save the
                // login and open the success screen, rather than refilling the form.
                getUserInfo(true);
            }

            @Override
            public void onIdentifyFail(String message) {
                CenterToastUtil.showShortToast(message);
                dismissLoading();
            }
        }.identify(realname, cardType.toString(), idcard, nationCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying data updates the nation, so backing out of the picker keeps
        // the previous label and code.
        if (requestCode == SelectNationActivity.REQUEST_NATION_CODE && resultCode == Activity.RESULT_OK && data != null) {
            tvNation.setText(data.getStringExtra("NATION_NAME"));
            nationCode = data.getStringExtra("NATION_VALUE");
        }
    }

    /**
     * 获取温馨提示内容
     */
    private void getPopContent() {
        // A failure is ignored, leaving tipContent as it was, so the popup can still open without
        // this text.
        new GetPopContentReq() {
            @Override
            public void onGetPopContentSuc(TipContentBean tipContentBean) {
                tipContent = tipContentBean.getTipsCont();
            }

            @Override
            public void onGetPopContentFail(String message) {

            }
        }.getPopContent("ANDAPP_RLSBTC");
    }

}
