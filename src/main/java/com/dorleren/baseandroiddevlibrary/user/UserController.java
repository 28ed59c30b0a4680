/*
 * Static facade for login state kept in Hawk storage and announced over EventBus. setLoginSuc
 * saves the user and a logged-in flag, then posts a sticky login event so that subscribers
 * registering later still receive it. Both setLogoutSuc variants clear the session keys at once,
 * ask the server to log out, and then run the same local cleanup whatever the server answers. As a
 * result, the app is logged out locally even when the request fails. isLogin and getUserInfo read
 * back what setLoginSuc stored.
 */
package com.dorleren.baseandroiddevlibrary.user;

import com.dorleren.baseandroiddevlibrary.security.key.KeyManager;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public class UserController {

    /**
     * 设置登录成功
     */
    public static void setLoginSuc(UserInfo userInfo) {

        Hawk.put("HNYBUSER_INFO", userInfo);
        Hawk.put("HNYBis_logined", true);
        EventBus.getDefault().postSticky("login_suc_event");
    }

    /**
     * 设置登出成功
     */
    public static void setLogoutSuc() {
        // Session keys are dropped before the server call, so they are gone even if no callback
        // arrives.
        KeyManager.getInstance().clearSessionKeys();
        LogoutReq logoutReq = new LogoutReq() {
            @Override
            public void onLogoutSuc(boolean boo) {
                try {
                    // Logout does not delete HNYBUSER_INFO, so its mobile number can still be
                    // saved as the last account here. When no user is stored, the exception is
                    // only printed and cleanup continues.
                    Hawk.put("HNYBUSER_ACCT", UserController.getUserInfo().getMobile());
                } catch (UserException e) {
                    e.printStackTrace();
                }
                Hawk.delete("HNYBis_logined");
                Hawk.delete("HNYBACCESSTOKEN");
                // The event is posted non-sticky, so only subscribers registered at this moment
                // receive it.
                EventBus.getDefault().post("logout_suc_event");
            }

            @Override
            public void onLogoutFail(String message) {
                try {
                    Hawk.put("HNYBUSER_ACCT", UserController.getUserInfo().getMobile());
                } catch (UserException e) {
                    e.printStackTrace();
                }
                Hawk.delete("HNYBis_logined");
                Hawk.delete("HNYBACCESSTOKEN");
                EventBus.getDefault().post("logout_suc_event");
            }
        };
        logoutReq.logout();
    }

    /**
     * 设置登出成功
     */
    public static void setLogoutSuc(final OnLogoutListenner onLogoutListenner) {
        KeyManager.getInstance().clearSessionKeys();
        LogoutReq logoutReq = new LogoutReq() {
            @Override
            public void onLogoutSuc(boolean boo) {
                try {
                    Hawk.put("HNYBUSER_ACCT", UserController.getUserInfo().getMobile());
                } catch (UserException e) {
                    e.printStackTrace();
                }
                Hawk.delete("HNYBis_logined");
                Hawk.delete("HNYBACCESSTOKEN");
                EventBus.getDefault().post("logout_suc_event");
                // The listener runs after the cleanup and the event, on both outcomes, through
                // onLogoutSucListenner.
                if (onLogoutListenner != null) {
                    onLogoutListenner.onLogoutSucListenner();
                }
            }

            @Override
            public void onLogoutFail(String message) {
                try {
                    Hawk.put("HNYBUSER_ACCT", UserController.getUserInfo().getMobile());
                } catch (UserException e) {
                    e.printStackTrace();
                }
                //退出失败
                Hawk.delete("HNYBis_logined");
                Hawk.delete("HNYBACCESSTOKEN");
                EventBus.getDefault().post("logout_suc_event");
                if (onLogoutListenner != null) {
                    onLogoutListenner.onLogoutSucListenner();
                }
            }
        };
        logoutReq.logout();
    }

    public interface OnLogoutListenner {
        void onLogoutSucListenner();
    }

    /**
     * 判断用户是否登录
     */
    public static boolean isLogin() {
        // isLogin defaults to false when the flag is missing, as it is after logout deletes it.
        boolean isLogined = Hawk.get("HNYBis_logined", false);
        return isLogined;
    }

    /**
     * 获取登录用户信息
     */
    public static UserInfo getUserInfo() throws UserException {
        UserInfo userInfo = Hawk.get("HNYBUSER_INFO");
        // Missing user info is signaled by UserException rather than null, so callers must catch
        // it.
        if (userInfo == null) {
            throw new UserException();
        }
        return userInfo;
    }

    /**
     * 清空用户信息
     */
    public static void clearUserInfo() {
        // Only the stored user is removed here; the logged-in flag and access token are deleted by
        // the logout path.
        Hawk.delete("HNYBUSER_INFO");
    }


}
