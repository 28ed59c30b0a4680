package com.cydevio.sdk;

import android.content.Context;

import com.cydevio.sdk.antivirus.AntiScanManager;
import com.cydevio.sdk.antivirus.IAntiScanCallback;

/**
 * 防病毒扫描入口
 */
public class VirusManager {

    /**
     * 开始扫描设备上的恶意应用，结果通过 callback 返回
     *
     * @param appId 应用appid
     * @param url   防病毒服务端地址
     */
    public static void startScan(Context context, String appId, String url, IAntiScanCallback callback) {
        AntiScanManager.startScan(context, appId, url, 0, callback);
    }
}
