/*
 * Lets the user pick how to confirm their identity before changing the phone number, then starts
 * that check. The two CheckBoxes work as a pair: each one's listener sets the other to the
 * opposite state, and the rl_dipj and rl_real rows each select one directly. btn_change opens
 * MotionFaceActivity for a result when mRbSr is checked, and CerPwdActivity otherwise. A face
 * result with code 100 and RESULT_CODE_MOTION opens ChangePhoneActivity.
 */
package cn.melreza.app.gansu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.melreza.app.gansu.R;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

public class ChangePhoneTypeActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox mRbDzpz;
    private CheckBox mRbSr;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        ((TextView) findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_change_phone));
        findViewById(R.id.iv_back).setOnClickListener(this);

        this.mRbDzpz = findViewById(R.id.rb_dzpz);
        this.mRbSr = findViewById(R.id.rb_sr);


        // Setting the other box to !b fires that box's listener, which sets this box back to b.
        // CompoundButton only notifies on a real change, so the exchange ends after one round
        // instead of looping.
        this.mRbDzpz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mRbSr.setChecked(!b);
            }
        });

        this.mRbSr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mRbDzpz.setChecked(!b);
            }
        });

        findViewById(R.id.rl_dipj).setOnClickListener(this);
        findViewById(R.id.rl_real).setOnClickListener(this);
        findViewById(R.id.btn_change).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_change_phone_type;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();

        } else if (v.getId() == R.id.rl_dipj) {
            mRbDzpz.setChecked(true);
            mRbSr.setChecked(false);

        } else if (v.getId() == R.id.rl_real) {
            mRbSr.setChecked(true);
            mRbDzpz.setChecked(false);

        } else if (v.getId() == R.id.btn_change) {
            // Any state where mRbSr is unchecked, including neither box being checked, goes to
            // CerPwdActivity.
            if (mRbSr.isChecked()) {
                Intent intent = new Intent(this, MotionFaceActivity.class);
                startActivityForResult(intent, 100);
            } else {
                Intent intent = new Intent(this, CerPwdActivity.class);
                startActivity(intent);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike the password path, this screen stays on the back stack after ChangePhoneActivity
        // opens.
        if (requestCode == 100 && resultCode == MotionFaceActivity.RESULT_CODE_MOTION) {
            Intent intent = new Intent(this, ChangePhoneActivity.class);
            startActivity(intent);
        }
    }
}
