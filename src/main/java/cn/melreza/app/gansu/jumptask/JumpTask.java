/*
 * Runs the shared gate that a menu tap passes through before a concrete subclass opens the target.
 * checkJump stops if there is no network or the Android URL is empty, then requests camera and
 * media or storage permissions chosen by SDK level. Once they are granted, verifyCondition maps
 * the menu's permit type to a login condition and lets VerifyCondition decide whether to go on. On
 * pass, checkToken may fetch user info and then calls the abstract startJump. Each step continues
 * only from the previous step's callback, so startJump runs later and not inside checkJump, and a
 * permission denial or a failed condition ends the chain.
 */
package cn.melreza.app.gansu.jumptask;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import cn.melreza.app.commonlib.permission.PermissionManager;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.MenuData;
import cn.melreza.app.gansu.util.VerifyCondition;

import com.syrirex.ro.utils.StringUtils;
import com.dorleren.baseandroiddevlibrary.user.GetUserInfoReq;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

/**
 * 类的描述：跳转类模板
 *
 */

public abstract class JumpTask {

    /***
     * 检查菜单跳转时候的入参检查
     * @param data
     */
    public void checkJump(final Activity context, final MenuData data) {
        // Checked first so that an offline tap shows the network toast and neither asks for
        // permissions nor opens anything.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so a menu with either is dropped here with
        // no message.
        if (TextUtils.isEmpty(data.getAndroidUrl())) {
            return;
        }
        // From API 33, READ_MEDIA_IMAGES and READ_MEDIA_VIDEO take the place of external storage
        // reads, so this branch requests them along with the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only the success override moves the chain on. On denial nothing further happens and
            // startJump is never reached.
            new PermissionManager() {
                @Override
                protected void onGetAllPermissionSuc(List<String> sucPermission) {
                    verifyCondition(context, data);
                }

                @Override
                protected void onPermissDenied(List<String> deniedPermission) {

                }
            }.getPermissionGroups(context, StringUtils.getString(R.string.need_permission_cam_stor),
                    Manifest.permission.CAMERA,
                    //读取图片和视频的权限
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            );
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 to 32 only the camera is requested here; file access is checked separately
            // inside the success callback.
            new PermissionManager() {
                @Override
                protected void onGetAllPermissionSuc(List<String> sucPermission) {
                    /***
                     * 申请管理文件所有权限
                     */
                    if (!Environment.isExternalStorageManager()) {
                        // Without all-files access, the user is sent to this app's settings page,
                        // identified by a package: URI built from the package name.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        Uri uri = Uri.parse("package:" + context.getPackageName());
                        intent.setData(uri);
                        context.startActivity(intent);
                        // The jump does not resume after access is granted; the menu must be
                        // tapped again, and it will then pass the isExternalStorageManager check.
                        return;
                    }
                    verifyCondition(context, data);
                }

                @Override
                protected void onPermissDenied(List<String> deniedPermission) {

                }
            }.getPermissionGroups(context, context.getString(R.string.need_permission_cam_stor),
                    Manifest.permission.CAMERA
            );
        } else {
            // Below API 30, the classic read and write external storage permissions are requested
            // together with the camera.
            new PermissionManager() {
                @Override
                protected void onGetAllPermissionSuc(List<String> sucPermission) {
                    verifyCondition(context, data);
                }

                @Override
                protected void onPermissDenied(List<String> deniedPermission) {

                }
            }.getPermissionGroups(context, context.getString(R.string.need_permission_cam_stor),
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
        }
    }

    /***
     * 验证跳转的条件
     * @param context
     * @param data
     */
    private void verifyCondition(final Activity context, final MenuData data) {
        int flag = VerifyCondition.CONDITION_NEED_LOGIN;
        // Only the exact string "0" means no login; any other value, including null, keeps the
        // login-required flag. The constant-first equals avoids a null pointer exception.
        if ("0".equals(data.getPermitType())) {
            flag = VerifyCondition.CONDITION_NOLOGIN;
        } else {
            flag = VerifyCondition.CONDITION_NEED_LOGIN;
        }
        // onPass receives its own flag, which shadows the local one, and that received value is
        // what travels on to checkToken and startJump. onFail's message is shown as a toast and
        // ends the chain.
        new VerifyCondition() {
            @Override
            public void onPass(int flag) {
                checkToken(context, data, flag);
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showShortToast(msg);
            }
        }.verify(context, flag);
    }

    private void checkToken(final Activity context, final MenuData data, final int flag) {
        // For login-required jumps, both the success and the failure callback of the user-info
        // request call startJump, so the request only delays the jump and never blocks it.
        if (flag != VerifyCondition.CONDITION_NOLOGIN) {
            //先请求用户信息，无论成功失败都继续跳转
            new GetUserInfoReq() {
                @Override
                public void onGetUserInfoSuc(UserInfo userinfo) {
                    startJump(context, data, flag);
                }

                @Override
                public void onGetUserInfoFail(String msg) {
                    startJump(context, data, flag);
                }
            }.getUserInfo();
        } else {
            // No-login jumps skip the user-info request and start at once.
            startJump(context, data, flag);
        }
    }

    /***
     * 开始跳转
     * @param data
     */
    public abstract void startJump(Activity context, MenuData data, int flag);


}
