/*
 * Asks for one or more runtime permissions through XXPermissions and reports the result through
 * two abstract hooks that a subclass fills in. If any permission is still missing, a confirm
 * dialog first shows the caller's explanation, and back press or an outside tap cannot dismiss it.
 * The system request starts only after the user confirms, so cancelling that dialog fires neither
 * hook. If every permission is already granted, the request runs at once. Both paths use the same
 * callback: a full grant calls onGetAllPermissionSuc, and a denial shows a settings prompt or a
 * toast, then calls onPermissDenied.
 */
package cn.melreza.app.commonlib.permission;

import android.app.Activity;

import com.syrirex.ro.utils.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;

import java.util.List;

public abstract class PermissionManager {
    /**
     * Returns this at once so a caller can create and start a request in one expression. The
     * outcome comes later through the hooks, never through the return value.
     */
    public PermissionManager getPermissionGroups(final Activity context, String content, String... permissions) {
        // 判断权限是否已授予，未授予时先弹窗说明
        if (!XXPermissions.isGranted(context, permissions)) {
            new XPopup.Builder(context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asConfirm("温馨提示", content, () -> {
                        XXPermissions.with(context)
                                .permission(permissions)
                                .request(new OnPermissionCallback() {

                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        // A partial grant, where all is false, calls no hook from
                                        // this branch.
                                        if (all) {
                                            onGetAllPermissionSuc(permissions);
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        // never means the user blocked further asking, so the only
                                        // route left is the app's settings screen, opened when the
                                        // user confirms the prompt.
                                        if (never) {
                                            new XPopup.Builder(context).asConfirm("提示", "需要去应用程序设置当中手动开启权限", "取消", "前往开启", () -> XXPermissions.startPermissionActivity(context, permissions), null, true).show();
                                        } else {
                                            ToastUtils.showShort("获取权限失败");
                                        }
                                        // Called right after the prompt or toast is shown, not
                                        // after the user answers the prompt, so the subclass
                                        // learns of the denial at once.
                                        onPermissDenied(permissions);

                                    }
                                });
                    }).show();
        } else {
            // 已经全部授权 下面进行操作逻辑
            /**
             * 权限请求
             */
            XXPermissions.with(context).permission(permissions)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                onGetAllPermissionSuc(permissions);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                new XPopup.Builder(context).asConfirm("提示", "需要去应用程序设置当中手动开启权限", "取消", "前往开启", () -> XXPermissions.startPermissionActivity(context, permissions), null, true).show();
                            } else {
                                ToastUtils.showShort("获取权限失败");
                            }
                            onPermissDenied(permissions);

                        }
                    });
        }
        // Both branches finish asynchronously, so no permission state is settled when this line
        // runs.
        return this;
    }

    /**
     * 权限获取失败
     *
     * @param permissions
     */
    protected abstract void onPermissDenied(List<String> permissions);

    /**
     * 全部权限获得成功
     *
     * @param permissions
     */
    protected abstract void onGetAllPermissionSuc(List<String> permissions);
}
