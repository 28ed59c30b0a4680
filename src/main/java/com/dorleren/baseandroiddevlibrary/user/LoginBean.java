/*
 * Read-only holder for the access and refresh tokens from the login response.
 */
package com.dorleren.baseandroiddevlibrary.user;

/**
 * 登录返回 /app/login/forward/acct/newLogin
 */
public class LoginBean {
    private String accessToken;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
