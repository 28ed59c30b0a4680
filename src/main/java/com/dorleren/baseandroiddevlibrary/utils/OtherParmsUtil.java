/*
 * Adds the shared request fields, channel type and app version name, into a caller's JSON
 * parameters.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.AppConstant;
import com.dorleren.baseandroiddevlibrary.BaseAppliciation;

/**
 * 公共请求参数：渠道类型、应用版本
 */
public class OtherParmsUtil {

    /**
     * This is an instance method that writes into the passed object, replacing any existing
     * chnlType or appVersion values.
     */
    public void setOtherParam(JSONObject params) {
        params.put("chnlType", AppConstant.CHNLTYPE);
        params.put("appVersion", PackageUtil.getAppVersionName(BaseAppliciation.getAppliciationContext()));
    }
}
