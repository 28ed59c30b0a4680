package com.dorleren.baseandroiddevlibrary.user;

/**
 * 图形验证码 /app/login/forward/acct/newCodeImage
 */
public class ImgCodBean {
    /** 验证码图片，Base64（可带 data:image/...;base64, 前缀） */
    private String imgCode;
    /** 验证码标识，登录时作为 imgUid 回传 */
    private String imgUid;

    public String getImgCode() {
        return imgCode;
    }

    public String getImgUid() {
        return imgUid;
    }
}
