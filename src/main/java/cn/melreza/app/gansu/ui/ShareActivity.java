/*
 * Share screen that sets its title, keeps a reference to the QR image view and closes when the
 * back arrow is tapped. getData sends a CheckUpdateReq version request. On success it parses the
 * response into MyUpdateBean and prints any parse error; on failure it shows the message in a
 * short toast.
 */
package cn.melreza.app.gansu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.apireq.CheckUpdateReq;
import cn.melreza.app.gansu.model.MyUpdateBean;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 分享
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvQR;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        TextView tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_centertitle.setText(getResources().getString(R.string.string_share));
        mIvQR = findViewById(R.id.iv_qr);;
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    private void getData() {
        CheckUpdateReq checkUpdateReq =new CheckUpdateReq() {
            @Override
            public void onCheckVersionSuc(String version) {
                try {
                    // The response string is parsed as JSON through GsonUtil, and any exception
                    // from bad text is caught and printed, so the callback does not throw into the
                    // request code.
                    MyUpdateBean myupdatebean =GsonUtil.GsonToBean(version,MyUpdateBean.class);
                }catch (Exception e){
                    e.printStackTrace();
                }



            }

            @Override
            public void onCheckVersionFail(String message) {
                ToastUtils.showShortToast(message);
            }
        };

        // Sends the request, and its result comes back through one of the two callbacks above.
        checkUpdateReq.checkVersion();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is wired to this listener.
        if (v.getId()==R.id.iv_back){
            finish();
        }
    }
}
