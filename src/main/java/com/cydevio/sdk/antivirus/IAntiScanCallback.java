package com.cydevio.sdk.antivirus;

/**
 * 扫描过程回调，运行在扫描线程
 */
public interface IAntiScanCallback {

    void scanBegin();

    void updateScanFile(String file);

    /**
     * @param progress 0-100
     */
    void scanProgress(int progress);

    /**
     * @param status "0" 成功(result 为 {virusList:[…]} 的 JSON)，"-2" 取消，"-5001" 参数错误，
     *               "-5004" 网络错误(result 为上次缓存的结果)，"-1" 其他错误
     */
    void scanEnd(String status, String result);
}
