package com.galdarix.uhome.usdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Facts about the phone that the SDK tells uSDKServer, and small helpers.
 */
public class SdkUtils {

    /** The active network's type (ConnectivityManager.TYPE_*), or -1 with none. */
    public static int getDeviceType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // -1 when there is no ConnectivityManager or no active network.
        return info == null ? -1 : info.getType();
    }

    /** The SSID of the Wi-Fi network the phone is on, without quotes. */
    public static String getDeviceName(Context context) {
        WifiInfo info = wifi(context);
        // Android wraps a UTF-8 SSID in double quotes; this removes every quote, including any
        // inside the name. With no Wi-Fi info the result is "".
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    /** The phone's Wi-Fi MAC address. */
    public static String getDeviceAddress(Context context) {
        WifiInfo info = wifi(context);
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    private static WifiInfo wifi(Context context) {
        // The application context keeps WifiManager from holding on to an Activity.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    public static String getDeviceDescription() {
        return Build.MODEL;
    }

    public static String getSdkVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /** True when the local server file is newer than the server that runs. */
    public static boolean needUpdate(String localVer, String runningVer) {
        return isNewerVersion(localVer, runningVer);
    }

    /**
     * Compares versions such as "2.1.04_2014093010" number by number; true when the first is
     * newer.
     */
    public static boolean isNewerVersion(String jarVer, String fileVer) {
        // Splits on runs of non-digits: "2.1.04_2014093010" gives 2, 1, 04 and 2014093010. A
        // leading non-digit gives an empty first part, which reads as 0.
        String[] jarParts = jarVer.split("\\D+");
        String[] fileParts = fileVer.split("\\D+");
        // The shorter version is padded with zeros, so "2.1" equals "2.1.0", and equal versions
        // give false. Against "2.1.4_2014093009", 04 reads as 4, so the last part decides: true.
        for (int i = 0; i < Math.max(jarParts.length, fileParts.length); i++) {
            long jarNumber = i < jarParts.length && !jarParts[i].isEmpty() ? Long.parseLong(jarParts[i]) : 0;
            long fileNumber = i < fileParts.length && !fileParts[i].isEmpty() ? Long.parseLong(fileParts[i]) : 0;
            if (jarNumber != fileNumber) {
                return jarNumber > fileNumber;
            }
        }
        return false;
    }

    public static String getStackTrace(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String exceptionToString(Exception e) {
        return e.toString();
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
