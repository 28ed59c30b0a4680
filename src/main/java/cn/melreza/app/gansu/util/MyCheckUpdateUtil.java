/*
 * Checks the server for a newer app version through the update library and reports progress
 * through abstract hooks. The request is a POST to the version endpoint. parseJson turns the reply
 * into the library's update bean by comparing version codes, and the library uses that bean
 * afterwards. onBefore and onAfter bracket the request and are passed straight on.
 */
package cn.melreza.app.gansu.util;

import android.app.Activity;
import android.graphics.Color;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.http.OkGoUpdateHttpUtil;
import cn.melreza.app.gansu.model.MyUpdateBean;

import com.dorleren.baseandroiddevlibrary.http.ApiConfig;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.PackageUtil;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

public abstract class MyCheckUpdateUtil {
    public void checkUpdate(final Activity context) {
        new UpdateAppManager.Builder()
                //当前Activity
                .setActivity(context)
                //网络框架
                .setHttpManager(new OkGoUpdateHttpUtil())
                //更新地址
                .setUpdateUrl(ApiConfig.BASE_SERVICE_URL + "/api/appInfo/queryVersion")
                .setPost(true)
                // 顶部图片
                .setTopPic(R.mipmap.top_3)
                // 设置主题色
                .setThemeColor(Color.parseColor("#39C1E9"))
                .build()
                //检测是否有新版本
                .checkNewApp(new UpdateCallback() {
                    /**
                     * 解析json,自定义协议
                     *
                     * @param json 服务器返回的json
                     * @return UpdateAppBean
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        // Created before parsing so that a bean is returned even when parsing
                        // throws; fields set before the failure are kept, and later ones stay at
                        // their defaults.
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        try {
                            MyUpdateBean bean = GsonUtil.GsonToBean(json, MyUpdateBean.class);
                            String version = bean.getVersionCode();
                            // The local version code is compared with the server's versionCode
                            // read as a number, e.g. a local 12 against "13" gives Yes, and
                            // against "12" or "11.5" gives No; a missing or non-numeric value
                            // throws and lands in the catch.
                            if (PackageUtil.getAppVersionCode(context) < Double.valueOf(version)) {
                                updateAppBean.setUpdate("Yes");
                            } else {
                                updateAppBean.setUpdate("No");
                            }
                            //版本号
                            updateAppBean.setNewVersion(bean.getVersion());
                            //apk 下载地址
                            updateAppBean.setApkFileUrl(bean.getDownloadLine());
                            //更新日志信息 String
                            updateAppBean.setUpdateLog(bean.getUpdateContent());
                            //判断是否强制更新
                            if ("Y".equals(bean.getForceType())) {
                                updateAppBean.setConstraint(true);
                            } else {
                                updateAppBean.setConstraint(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return updateAppBean;
                    }

                    /**
                     * 网络请求之前
                     */
                    @Override
                    public void onBefore() {
                        onBeforeUpdate();
                    }

                    /**
                     * 网路请求之后
                     */
                    @Override
                    public void onAfter() {
                        onAfterUpdate();
                    }

                    /**
                     * 没有新版本
                     */
                    @Override
                    protected void noNewApp(String error) {
                        // The library's own handling runs first, then the hook receives a fixed
                        // message in place of the error text.
                        super.noNewApp(error);
                        onNoNewUpdate("当前已是最新版本");
                    }
                });
    }

    public abstract void onBeforeUpdate();

    public abstract void onAfterUpdate();

    public abstract void onNoNewUpdate(String str);
}
