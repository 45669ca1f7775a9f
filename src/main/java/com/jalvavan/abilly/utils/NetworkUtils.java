/*
 * Connectivity checks plus a local IPv4 lookup. The three checks differ. isWifiOrMobileConnected
 * looks at Wi-Fi and mobile separately and also counts a link that is still connecting.
 * hasInternet and IsHaveInternet require the active network to be fully connected. The first uses
 * the application context from MyApplication; the second uses the caller's context and reports any
 * exception as false.
 */
package com.jalvavan.abilly.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jalvavan.abilly.activity.MyApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络工具类
 */

public class NetworkUtils {

    /**判断是否有网络
     * @param context 上下文
     * @return 是否有网络
     */
    public static boolean isWifiOrMobileConnected(Context context) {
        ConnectivityManager con=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi=con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifi=false;
        if(mWifi!=null){
            wifi = mWifi.isConnectedOrConnecting();
        }

        NetworkInfo mInternet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean internet=false;
        if (mInternet!=null){
            internet=mInternet.isConnectedOrConnecting();
        }
        // Either link counts, and so does one that is still connecting, so this can be true before
        // data can flow.
        return wifi||internet ? true : false;
    }


    /** 判断是否有网络
     * @return 是否有网络
     */
    public static boolean hasInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否有网络
     *
     * @param context 上下文
     * @return 是否有网络
     */
    public static boolean IsHaveInternet(final Context context) {
        try {
            ConnectivityManager manger = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manger.getActiveNetworkInfo();
            return (info != null && info.isConnected());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取本地IP函数
     */
    public static String getLocalIpAddress(Context context) {
        // This value is returned unchanged when Wi-Fi gives no address and no interface has a
        // non-loopback IPv4 address, or when enumerating interfaces throws.
        String ipaddress = "127.0.0.1";
        // 获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // 判断wifi是否开启并已连上(未连上时地址为0，走下面的网卡查找)
        if (wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo().getIpAddress() != 0) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ipaddress = intToIp(ipAddress);
        } else {
            try {
                // The first non-loopback IPv4 address found is returned at once and IPv6 addresses
                // are skipped. Interface order therefore decides which address wins when several
                // exist.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            ipaddress = inetAddress.getHostAddress().toString();
                            return ipaddress;
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }

        return ipaddress;

    }

    private static String intToIp(int i) {
        // Wi-Fi reports the address with the first octet in the lowest byte, so 0x0100A8C0 gives
        // 192.168.0.1. The & 0xFF after each shift strips sign extension, keeping every octet
        // within 0 to 255.
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

}
