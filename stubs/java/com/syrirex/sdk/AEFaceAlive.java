// Stand-in for the AEye face engine's liveness switches (com.syrirex.sdk.AEFaceAlive): only the members this app calls.
package com.syrirex.sdk;

public class AEFaceAlive {

    /** 遮挡过滤 */
    public static boolean ZHEDANG_FILTER = false;
    /** 正脸过滤 */
    public static boolean ZHENGLIAN_FILTER = false;
}
