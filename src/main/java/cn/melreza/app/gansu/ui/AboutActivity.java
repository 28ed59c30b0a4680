/*
 * Shows the about screen. BaseActivity takes the layout from setLayoutResouceId, then initView
 * sets a transparent status bar, fills the centred title and the version text, and wires the back
 * arrow to this activity's onClick, which closes the screen.
 */
package cn.melreza.app.gansu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.gansu.R;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.PackageUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvQrcode;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        TextView mainTitle = findViewById(R.id.tv_centertitle);
        mainTitle.setText(getResources().getString(R.string.string_setting_about));
        findViewById(R.id.iv_back).setOnClickListener(this);

        // The version name is read from the package at run time through PackageUtil and written
        // into tv_version.
        String versionName = PackageUtil.getAppVersionName(this);
        ((TextView) findViewById(R.id.tv_version)).setText(versionName);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_about;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so this is the one branch that
        // acts.
        if (v.getId() == R.id.iv_back) {
            finish();

        }
    }
}
