/*
 * Opens a menu's Android URL in a web view once JumpTask's checks have passed. URLs containing the
 * ai-intelligent-h5 route first need the record-audio permission, and all other URLs go straight
 * to jump2Web.
 */
package cn.melreza.app.gansu.jumptask.jumps;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import cn.melreza.app.commonlib.permission.PermissionManager;
import cn.melreza.app.gansu.jumptask.JumpTask;
import cn.melreza.app.gansu.model.MenuData;
import cn.melreza.app.gansu.util.StartWebviewUtil;
import cn.melreza.app.gansu.util.VerifyCondition;
import cn.melreza.app.gansu.web.WebViewActivity;

import java.util.List;

/***
 * 类的描述：核心应用的跳转内容
 *
 */

public class JumpWebTask extends JumpTask {
    @Override
    public void startJump(Activity context, MenuData data, int flag) {
        // contains is a plain substring test anywhere in the URL. When startJump is reached
        // through checkJump, the URL is already known to be non-empty.
        if(data.getAndroidUrl().contains("ai-intelligent-h5/#/")){
            new PermissionManager() {
                @Override
                protected void onGetAllPermissionSuc(List<String> sucPermission) {
                    jump2Web(context, data, flag);
                }

                // If the permission is denied, the page is not opened and no message is shown.
                @Override
                protected void onPermissDenied(List<String> deniedPermission) {

                }
            }.getPermissionGroups(context, "当前功能需要申请设备的录音权限",
                    Manifest.permission.RECORD_AUDIO);
        }else{
            jump2Web(context, data, flag);
        }

    }

    /**
     * The flag produced by verifyCondition picks the launcher. CONDITION_NOLOGIN opens
     * WebViewActivity directly with the item name, the URL and true, while any other flag goes
     * through StartWebviewUtil with the item name and URL.
     */
    private void jump2Web(final Activity context, final MenuData data, final int flag) {
        //拿数据
        String url = data.getAndroidUrl();
        //正常跳转逻辑
        if (flag == VerifyCondition.CONDITION_NOLOGIN) {
            if (!TextUtils.isEmpty(data.getItemName())) {
                WebViewActivity.lunch(context, data.getItemName(), url, true);
            } else {
                WebViewActivity.lunch(context, data.getItemName(), url, true);
            }
        } else {
            //启动盒跳转逻辑
            StartWebviewUtil.startWebview(context, data.getItemName(), url);
        }


    }
}
