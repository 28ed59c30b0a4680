/*
 * Success screen: its title comes from the "suc_title" intent extra, and its icon is chosen by
 * comparing that title with two string resources. VerifyPhoneActivity opens it with
 * string_suc_tjcg as the title.
 */
package cn.melreza.app.gansu.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.gansu.R;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

/**
 * 成功展示
 */
public class ShowSucActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvSuc;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_show_suc;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        TextView tv_centertitle = findViewById(R.id.tv_centertitle);
        findViewById(R.id.iv_back).setOnClickListener(this);
        String suc_title = getIntent().getStringExtra("suc_title");
        mIvSuc = findViewById(R.id.iv_suc);
        // The title is set before the empty check, so a missing extra passes null to setText,
        // which shows an empty title.
        tv_centertitle.setText(suc_title);
        if (!TextUtils.isEmpty(suc_title)){
            // The title must exactly equal a resource's text: string_suc_rzcg selects showcersuc,
            // string_suc_tjcg selects showaddsuc, and any other title keeps the image set in the
            // layout.
            if (suc_title.equals(getResources().getString(R.string.string_suc_rzcg))){
                mIvSuc.setImageResource(R.mipmap.showcersuc);
            }else if (suc_title.equals(getResources().getString(R.string.string_suc_tjcg))){
                mIvSuc.setImageResource(R.mipmap.showaddsuc);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.iv_back){
            finish();
        }
    }
}
