// Stand-in for the xindun SDK's device-info collector (com.xindun.sdk.core.DeviceInfoUtils): only the member this app calls (by reflection).
package com.xindun.sdk.core;

/**
 * Keeps the DNS white list the report server sends (domain_name_white_list, JSON array text).
 */
public class DeviceInfoUtils {

    private static volatile String dnsList;

    public static void setDnsListFromServer(String list) {
        dnsList = list;
    }
}
