/*
 * Queries the activation status through QueryActiveStatusReq, passing etPwd on unchanged, and
 * routes the user by the result. On success it reports the state and opens a page in a web view;
 * on failure it reports the message and opens OpenYssCardActivity.
 */
package cn.melreza.app.gansu.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.melreza.app.gansu.apireq.QueryActiveStatusReq;
import cn.melreza.app.gansu.model.AuthResultBean;
import cn.melreza.app.gansu.ui.OpenYssCardActivity;

public abstract class OpenYssCardUtil {
    public void startYssCard(final Activity activity,boolean etPwd) {
        new QueryActiveStatusReq() {
            @Override
            public void onGetActiveStatusSuc(AuthResultBean activeBean) {
                // Success carries no message, so an empty string is passed.
                onYssCardActivedStatus("", true);
                jump2Ybdzpz(activity, activeBean.getLinkUrl());
            }

            @Override
            public void onGetActiveStatusFail(String msg) {
                onYssCardActivedStatus(msg, false);
                activity.startActivity(new Intent(activity, OpenYssCardActivity.class));
            }
        }.queryStatus(etPwd);
    }

    public static void jump2Ybdzpz(Activity activity, String url) {
        //是否跳转到电子证照界面
        if (!TextUtils.isEmpty(url)) {
            StartWebviewUtil.startWebview(activity, "甘肃医保服务平台",
                    "https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/evoucher-show");
        }
    }

    public abstract void onYssCardActivedStatus(String msg, boolean state);

}
