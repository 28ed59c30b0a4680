/*
 * Shows a nickname field whose delete icon is visible only while the field has text; the back
 * arrow and the done menu both just finish the screen.
 */
package cn.melreza.app.gansu.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.gansu.R;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

/**
 * description：设置昵称页面
 */

public class SetNickNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtNickName;
    private ImageView mIvDel;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_set_nick_name;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        TextView tvCenterTitle = findViewById(R.id.tv_centertitle);
        tvCenterTitle.setText(getResources().getString(R.string.string_info_xgnc));

        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tvMenu = findViewById(R.id.tv_menu);
        tvMenu.setText(getResources().getString(R.string.string_info_wc));//完成
        tvMenu.setOnClickListener(this);

        mEtNickName = findViewById(R.id.et_nickname);
        // mIvDel only has its visibility switched here; this class sets no click listener on it.
        mIvDel = findViewById(R.id.iv_del);

        mEtNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextUtils.isEmpty treats null and zero-length text alike, so the icon hides as
                // soon as the field is cleared.
                if (!TextUtils.isEmpty(s)) {
                    mIvDel.setVisibility(View.VISIBLE);
                } else {
                    mIvDel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * There is no data to load, so the field starts as the layout defines it.
     */
    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_menu) {
            finish();
        }
    }
}
