/*
 * The last step of real-name verification. Both the back arrow and the finish button lead to the
 * same toMain call, so this screen never returns to the verification flow.
 */
package cn.melreza.app.gansu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.util.Jump2Main;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

/**
 * 实人认证成功：点击返回或按钮进入首页
 */
public class RealNameSucActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_real_name_suc;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        ((TextView) findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_suc_rzcg));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Back is routed through toMain as well, so the user cannot go back into the completed
        // verification steps.
        if (v.getId() == R.id.iv_back || v.getId() == R.id.btn_finish) {
            toMain();
        }
    }

    private void toMain() {
        // Hands off to Jump2Main first, then finishes, so this success page does not stay in the
        // back stack.
        new Jump2Main().jump2Main(this);
        finish();
    }
}
