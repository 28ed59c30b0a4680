/*
 * Asks for a password in a GridPasswordView and, when input finishes, opens ChangePhoneActivity
 * and closes itself. The typed value is not checked or sent anywhere in this code; finishing the
 * input is what moves the flow forward.
 */
package cn.melreza.app.gansu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.gansu.R;

import com.jungly.gridpasswordview.GridPasswordView;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

public class CerPwdActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        ((TextView) findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_change_pzmm));
        findViewById(R.id.iv_back).setOnClickListener(this);

        GridPasswordView psw = findViewById(R.id.pswView);
        psw.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            // Calling finish() after startActivity takes this step off the back stack, so pressing
            // back from ChangePhoneActivity skips the password grid.
            @Override
            public void onInputFinish(String psw) {
                Intent intent = new Intent(CerPwdActivity.this, ChangePhoneActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_cer_pwd;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();

        }
    }

}
