/*
 * Shows one trusted device passed in the intent and lets the user remove it from the trusted list.
 * initData reads the DeviceBean stored under "DEVICE_BEAN" and fills in the model, token and trust
 * time. It hides the delete action when the token equals this phone's device id. Tapping delete
 * opens a confirm dialog; confirming sends the delete request with the signed-in user's mobile and
 * cert number. On success the screen posts "delete_device_suc" on EventBus and closes, and the
 * device list reloads on that event.
 */
package cn.melreza.app.gansu.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.apireq.DeleteDeviceAuthReq;
import cn.melreza.app.gansu.model.DeviceBean;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.DeviceUtils;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.XPopup;

import org.greenrobot.eventbus.EventBus;

public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled once in initData; tvDelete also serves as the delete button.
     */
    private TextView tvDeviceModel, tvDeviceId, tvTrustTime, tvDelete;

    private DeviceBean deviceBean;

    /**
     * 初始化View
     *
     * @param savedInstanceState
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        //设置全透明的状态栏
        setStatusBarTransparent();
        //设置标题
        TextView tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("设备详情");
        //后退按钮
        findViewById(R.id.iv_back).setOnClickListener(this);


        tvDeviceModel = findViewById(R.id.tvDeviceModel);
        tvDeviceId = findViewById(R.id.tvDeviceId);
        tvTrustTime = findViewById(R.id.tvTrustTime);
        tvDelete = findViewById(R.id.tvDelete);
        tvDelete.setOnClickListener(this);
    }

    /**
     *  初始化数据
     */
    @Override
    protected void initData() {
        if(getIntent()!=null){
            // The bean must have been put as a Serializable extra under this key, as the device
            // list does.
            deviceBean = (DeviceBean) getIntent().getSerializableExtra("DEVICE_BEAN");
            tvDeviceModel.setText(deviceBean.getDevName());
            tvDeviceId.setText(deviceBean.getDevToken());
            tvTrustTime.setText(deviceBean.getAuthTime());
            String deviceId = DeviceUtils.getDeviceId(this);
            // Comparing the token with this phone's id keeps the device in use from being offered
            // for removal, while the action stays visible for every other device.
            tvDelete.setVisibility(deviceBean.getDevToken().equals(deviceId)?View.GONE:View.VISIBLE);
        }
    }

    /**
     *  设置布局layoutID
     * @return
     */
    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_device_info;
    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.iv_back){
            finish();
        }else if(v.getId()==R.id.tvDelete){
            showDeleteConfirmDialog();
        }
    }

    private void showDeleteConfirmDialog() {

        try {
            // User info is read before the dialog is built, so when no user is available the
            // dialog never opens and the exception is only printed.
            final UserInfo userInfo = UserController.getUserInfo();
            String deviceName = deviceBean.getDevName();
            // The text before the name is four characters plus the opening quote, five in all,
            // which is why the colour span starts at index 5.
            String dialogTip = "确定要将“" + deviceName + "”从可信设备中删除？";
            SpannableStringBuilder spannable = new SpannableStringBuilder(dialogTip);
            // The span covers exactly the name: for a 7-character name it runs from index 5 to 12,
            // with the end excluded.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#3B71E8")), 5, (5 + deviceName.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //设置设备名称的文字颜色

            new XPopup.Builder(this)
                    .asConfirm("温馨提示", spannable, "取消", "确定", () -> {
                        //删除设备
                        new DeleteDeviceAuthReq(){

                            @Override
                            public void onDeleteDeviceAuthSuc() {
                                ToastUtils.showShortToast("删除成功");
                                // Posting before finishing lets the registered list screen reload
                                // without the removed device.
                                EventBus.getDefault().post("delete_device_suc");
                                DeviceInfoActivity.this.finish();
                            }

                            @Override
                            public void onDeleteDeviceAuthFail(String errorMsg) {
                                // On failure the screen stays open so the user can try again.
                                ToastUtils.showShortToast(errorMsg);
                            }

                        }.deleteDeviceAuth(userInfo.getMobile(),userInfo.getCertNo(),deviceBean.getDevToken());
                    }, null, false)
                    .show();
        } catch (UserException e) {
            e.printStackTrace();
        }


    }


}
