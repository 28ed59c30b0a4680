/*
 * Reports whether the device appears to send traffic through a proxy or VPN by running three
 * independent checks in order and returning true at the first hit: the active network's HTTP proxy
 * plus the JVM proxy properties, the VPN transport flag of the active network, and a scan of
 * network interface names. The checks share no state; each fetches its own ConnectivityManager or
 * interface list. The first two log any exception and treat it as a negative answer. Only
 * isVpnOrProxyEnabled is public, so callers get one boolean and no hint of which check matched.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.ProxyInfo;
import android.os.Build;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkProxyUtils {
    private static final String TAG = "NetworkProxyUtils";

    /**
     * 检测是否有VPN或代理
     * @param context 上下文
     * @return true表示检测到VPN或代理
     */
    public static boolean isVpnOrProxyEnabled(Context context) {
        // 检查系统代理
        if (isProxyEnabled(context)) {
            // Evaluation short-circuits: once a proxy is found, the VPN checks below are never
            // run.
            return true;
        }
        
        // 检查VPN连接（Android 6.0+）
        if (isVpnConnected(context)) {
            return true;
        }
        
        // 检查网络接口（所有Android版本）
        if (isVpnUsingNetworkInterfaces()) {
            return true;
        }
        
        // Reached only when all three checks returned false, whether because they found nothing or
        // because they failed.
        return false;
    }
    
    /**
     * 检查系统代理设置（Android 6.0+）
     */
    private static boolean isProxyEnabled(Context context) {
        // As in the other two checks, an exception here is logged and counts as "no proxy", so the
        // VPN checks after it still run.
        try {
            ConnectivityManager connectivityManager = 
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            
            // Both the link proxy and the system property checks sit inside this branch, so below
            // API 23 this method always returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    LinkProperties linkProperties = connectivityManager.getLinkProperties(activeNetwork);
                    if (linkProperties != null) {
                        ProxyInfo proxyInfo = linkProperties.getHttpProxy();
                        // A non-null host is enough; the port is not checked.
                        if (proxyInfo != null && proxyInfo.getHost() != null) {
                            Log.d(TAG, "检测到HTTP代理: " + proxyInfo.getHost() + ":" + proxyInfo.getPort());
                            return true;
                        }
                    }
                }

                // 检查系统属性中的代理设置
                String proxyHost = System.getProperty("http.proxyHost");
                String proxyPort = System.getProperty("http.proxyPort");
                String socksHost = System.getProperty("socksProxyHost");

                // Either an HTTP proxy host or a SOCKS host counts; proxyPort is only logged and
                // prints as "null" when unset.
                if ((proxyHost != null && !proxyHost.isEmpty()) || 
                    (socksHost != null && !socksHost.isEmpty())) {
                    Log.d(TAG, "检测到系统代理: " + proxyHost + ":" + proxyPort);
                    return true;
                }
            }
            
        } catch (Exception e) {
            Log.e(TAG, "检查系统代理失败", e);
        }
        
        return false;
    }
    
    /**
     * 检查VPN连接（Android 6.0+）
     */
    private static boolean isVpnConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = 
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            // Stays null below API 23, so the VPN flag test below fails and the method returns
            // false.
            NetworkCapabilities capabilities = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                capabilities = connectivityManager.getNetworkCapabilities(
                        connectivityManager.getActiveNetwork());
            }
            
            // True only when the active network itself carries the VPN transport; a VPN on some
            // other network is not seen here.
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "检查VPN连接失败", e);
        }
        
        return false;
    }
    
    /**
     * 通过网络接口检测VPN
     */
    private static boolean isVpnUsingNetworkInterfaces() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // Substring match on the name, so "tun0", "ppp0" or any name containing "vpn"
                // anywhere qualifies.
                if (networkInterface.getName() != null &&
                    (networkInterface.getName().contains("tun") ||
                     networkInterface.getName().contains("tap") ||
                     networkInterface.getName().contains("ppp") ||
                     networkInterface.getName().contains("vpn"))) {
                    
                    Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress address = addresses.nextElement();
                        // A matching interface also needs at least one non-loopback address; one
                        // with no addresses, or only loopback ones, is skipped.
                        if (!address.isLoopbackAddress()) {
                            Log.d(TAG, "检测到VPN网络接口: " + networkInterface.getName());
                            return true;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            // Only SocketException is caught here, so a runtime exception from this scan
            // propagates out of isVpnOrProxyEnabled.
            Log.e(TAG, "检查网络接口失败", e);
        }
        
        return false;
    }
}
