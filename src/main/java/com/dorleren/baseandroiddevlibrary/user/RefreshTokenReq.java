/*
 * Renews tokens by logging in again with the stored user's mobile number and the value saved under
 * the Hawk key HNYBPERSONALINFO. On success, the new access and refresh tokens are saved, a key
 * exchange is started with the access token, and onRefreshSuc runs. Login failures pass through to
 * onRefreshFail.
 */
package com.dorleren.baseandroiddevlibrary.user;

import com.dorleren.baseandroiddevlibrary.security.key.KeyManager;
import com.orhanobut.hawk.Hawk;

public abstract class RefreshTokenReq {
    public abstract void onRefreshSuc();

    public abstract void onRefreshFail(String message);

    public void refreshToken() {
        try {
            // getUserInfo throws UserException when no user info is stored, which ends in
            // onRefreshFail with an empty message.
            UserInfo userInfo = UserController.getUserInfo();
            String mobile = userInfo.getMobile();
            String original_password = Hawk.get("HNYBPERSONALINFO", "");
            LoginReq loginReq = new LoginReq() {
                @Override
                public void onLoginSuc(LoginBean loginBean) {
                    Hawk.put("HNYBACCESSTOKEN", loginBean.getAccessToken());
                    Hawk.put("HNYBREFRESHTOKEN", loginBean.getRefreshToken());
                    // Both tokens are saved before the exchange is started and before onRefreshSuc
                    // is called.
                    KeyManager.getInstance().exchangeKeysAsync(loginBean.getAccessToken());
                    onRefreshSuc();
                }

                @Override
                public void onLoginFail(String message) {
                    onRefreshFail(message);
                }
            };
            // The password goes first, matching LoginReq.login(pwd, acct). When offline, LoginReq
            // shows a toast and neither refresh callback runs.
            loginReq.login(original_password, mobile);
        } catch (UserException e) {
            e.printStackTrace();
            onRefreshFail("");
        }

    }
}
