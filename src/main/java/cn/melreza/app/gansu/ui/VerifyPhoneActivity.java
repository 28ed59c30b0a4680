/*
 * Phone verification form. The next button reads the phone and code fields, checks them in order
 * and shows a long toast for the first problem it finds. Only a non-empty phone that passes
 * ValidateUtils.isPhoneNum, together with a non-empty code, opens ShowSucActivity with the
 * string_suc_tjcg title.
 */
package cn.melreza.app.gansu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melreza.app.gansu.R;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.dorleren.baseandroiddevlibrary.utils.ValidateUtils;

/**
 * 验证手机号
 */
public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtPhone,mEtCode;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_verify_phone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        TextView tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_centertitle.setText(getResources().getString(R.string.string_bank_xxyz));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        mEtPhone = findViewById(R.id.et_phone);
        mEtCode = findViewById(R.id.et_code);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.iv_back){
            finish();
        }else if (v.getId()==R.id.btn_next){
            nextStep();
        }
    }

    /**
     * 下一步，完成，进行校验。
     */
    private void nextStep() {
        // Both inputs are trimmed, so an entry of only spaces counts as empty.
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        // Checks run in this order: empty phone, then phone format, then empty code. For example,
        // an invalid phone with an empty code reports only the phone format error.
        if (TextUtils.isEmpty(phone)){
            ToastUtils.showLongToast(getResources().getString(R.string.string_bank_sjhhint));
        }else {
            if (ValidateUtils.isPhoneNum(phone)){
                if (TextUtils.isEmpty(code)){
                    ToastUtils.showLongToast(getResources().getString(R.string.string_bank_yzmhint));
                }else {
                    // Reached with a valid phone and any non-empty code. The extra must equal
                    // string_suc_tjcg exactly for ShowSucActivity to pick its icon.
                    Intent intent = new Intent(this,ShowSucActivity.class);
                    intent.putExtra("suc_title",getResources().getString(R.string.string_suc_tjcg));
                    startActivity(intent);
                }

            }else {
                ToastUtils.showLongToast(getResources().getString(R.string.string_change_notphone));
            }

        }

    }
}
