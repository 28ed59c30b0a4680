/*
 * Collects a name, an ID number and a bank card number, and checks them before opening
 * VerifyPhoneActivity. nextStep runs the checks in order, shows a toast for the first one that
 * fails and returns, so each tap shows at most one message.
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

public class AddCardActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtName;
    private EditText mEtIdNum;
    private EditText mEtBank;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        ((TextView) findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_bank_mycard));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        mEtName = findViewById(R.id.et_name);
        mEtIdNum = findViewById(R.id.et_idcard);
        mEtBank = findViewById(R.id.et_yhk);


    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_add_card;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();

        } else if (v.getId() == R.id.btn_next) {
            nextStep();

        }
    }

    /**
     * Checks run in this order: name non-empty, ID non-empty, ID passes ValidateUtils.isIdCard,
     * card non-empty, card passes checkBankCard. Emptiness is tested before format, so an empty
     * field gets the "empty" message rather than the "invalid" one. All inputs are trimmed, so a
     * field holding only spaces counts as empty.
     */
    private void nextStep() {
        String name = mEtName.getText().toString().trim();
        String idNum = mEtIdNum.getText().toString().trim();
        String yhkNum = mEtBank.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showLongToast(getResources().getString(R.string.string_bank_emptyname));
            return;
        }
        if (TextUtils.isEmpty(idNum)) {
            ToastUtils.showLongToast(getResources().getString(R.string.string_bank_emptyidnum));
            return;
        }
        if (!ValidateUtils.isIdCard(idNum)) {
            ToastUtils.showLongToast(getResources().getString(R.string.string_bank_erroridnum));
            return;
        }

        if (TextUtils.isEmpty(yhkNum)) {
            ToastUtils.showLongToast(getResources().getString(R.string.string_bank_emptybanknum));
            return;
        }
        if (!ValidateUtils.checkBankCard(yhkNum)) {
            ToastUtils.showLongToast(getResources().getString(R.string.string_bank_errbanknum));
            return;
        }
        // The intent carries no extras; VerifyPhoneActivity receives none of the values entered
        // here.
        Intent intent = new Intent(this, VerifyPhoneActivity.class);
        startActivity(intent);
    }

}
