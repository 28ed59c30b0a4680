/*
 * Settings screen: initView registers this activity as the one click listener for the back arrow,
 * every settings row and the exit button, and onClick dispatches on the clicked view id. A row
 * either opens another activity, opens a page in WebViewActivity.lunch with a fixed title, or runs
 * a local flow. checkUpdate drives a MyCheckUpdateUtil whose callbacks show and dismiss the
 * loading indicator from BaseActivity. showLogoutDialog asks for confirmation before logging out
 * through UserController. The account-cancellation row depends on the login state from
 * UserController and on an access token stored in Hawk.
 */
package cn.melreza.app.gansu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.jumptask.JumpUtil;
import cn.melreza.app.gansu.model.MenuData;
import cn.melreza.app.gansu.util.Jump2LoginUtil;
import cn.melreza.app.gansu.util.MyCheckUpdateUtil;
import cn.melreza.app.gansu.util.PopDialogUtil;
import cn.melreza.app.gansu.web.WebViewActivity;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.orhanobut.hawk.Hawk;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        TextView tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_centertitle.setText(getResources().getString(R.string.string_setting));
        // Each view here shares this one listener, so any id added to this list also needs a
        // branch in onClick, or the tap does nothing.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_checkupdate).setOnClickListener(this);
        findViewById(R.id.rl_finger).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.rl_fontsize).setOnClickListener(this);
        findViewById(R.id.rl_logout).setOnClickListener(this);
        findViewById(R.id.rl_yszc).setOnClickListener(this);
        findViewById(R.id.rl_device).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        // Only the first matching branch runs, and an id with no branch is ignored.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_checkupdate) {
            checkUpdate();
        } else if (id == R.id.rl_finger) {
            startActivity(new Intent(SettingActivity.this, FingerSettingActivity.class));
        } else if (id == R.id.rl_about) {
            WebViewActivity.lunch(this, "关于", "https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/common/about", true);
        } else if (id == R.id.btn_exit) {
            showLogoutDialog();
        } else if (id == R.id.rl_fontsize) {
            startActivity(new Intent(SettingActivity.this, FontSizeActivity.class));
        } else if (id == R.id.rl_logout) {

            // Cancellation needs a logged-in user, because the page URL carries the stored access
            // token; otherwise the user is sent to the login flow instead.
            if (UserController.isLogin()){
                // Falls back to an empty string when no token is stored, which makes the query end
                // in "accessToken=" with no value.
                String accessToken = Hawk.get("HNYBACCESSTOKEN", "");
                String realUrl = null;
                String result_Url ="https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/common/account-cancellation/confirm";
                // result_Url is a non-empty literal, so this check passes and realUrl is set
                // before it is handed to the web view.
                if (!TextUtils.isEmpty(result_Url)) {
                    realUrl = result_Url + "?accessToken=" + accessToken;
                }
                WebViewActivity.lunch(this, "注销账号",realUrl, true);
            }else {
                new Jump2LoginUtil().jump2Login(this);
            }
        } else if (id == R.id.rl_yszc) {
            WebViewActivity.lunch(this, "隐私政策", "https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/myTransaction/agreement/userInstructions2", true);
        } else if (id == R.id.rl_device) {
            startActivity(new Intent(SettingActivity.this,DeviceManagerActivity.class));
        }
    }


    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The anonymous subclass ties the update check to this screen: the loading overlay shows
        // before the check, is dismissed after it, and a long toast shows the supplied message
        // when there is no newer version.
        MyCheckUpdateUtil checkUpdateUtil = new MyCheckUpdateUtil() {
            @Override
            public void onBeforeUpdate() {
                showLoading();
            }

            @Override
            public void onAfterUpdate() {
                dismissLoading();
            }

            @Override
            public void onNoNewUpdate(String message) {
                ToastUtils.showLongToast(message);
            }
        };
        // Starts the check with this activity as context, and the callbacks above report its
        // progress.
        checkUpdateUtil.checkUpdate(this);
    }

    /**
     * Builds a MenuData that holds only the URL and permit type "1", and lets JumpUtil.filterJump
     * decide how to open it.
     */
    private void jumpToWebView(String url) {
        MenuData menuData = new MenuData();
        menuData.setAndroidUrl(url);
        menuData.setPermitType("1");
        JumpUtil jumpUtil = new JumpUtil();
        jumpUtil.filterJump(this, menuData);
    }

    /**
     * 弹窗确定是否退出登录
     */
    private void showLogoutDialog() {
        // The dialog has an empty title and a fixed question, and logout starts only from
        // onConfirm, so dismissing the dialog leaves the session as it was.
        PopDialogUtil.showConfirmDialog(this, "", "确认退出登录？", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The settings screen closes only after UserController reports a successful logout
                // through this listener.
                UserController.setLogoutSuc(new UserController.OnLogoutListenner() {
                    @Override
                    public void onLogoutSucListenner() {
                        finish();
                    }
                });
            }
        });
    }

}
