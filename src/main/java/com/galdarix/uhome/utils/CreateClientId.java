/*
 * Builds a client id from the device id that TelephonyManager reports and the Wi-Fi MAC address,
 * joined by a hyphen. The result is stored in the app configuration preferences and not returned,
 * so callers read it from there.
 */
package com.galdarix.uhome.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;

import java.util.Locale;

/**
 * 用设备的IMEI和mac地址（大写、去掉冒号）生成clientId并保存；
 */
public class CreateClientId {

  public static void getClientId(Context context) {
    TelephonyManager tm = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);
    String imei = tm.getDeviceId();
    WifiManager wifi = (WifiManager) context
        .getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifi.getConnectionInfo();
    // A null MAC becomes empty, and the id then ends with the hyphen. A MAC of aa:bb:cc:dd:ee:ff
    // ends up as AABBCCDDEEFF after upper-casing here and removing the colons next.
    String macaddress = info.getMacAddress() == null ? "" : info.getMacAddress().toUpperCase(
        Locale.getDefault());

    macaddress = macaddress.replace(":", "");

    String clientId = imei + "-" + macaddress;
    LogUtil.E("haier", "得到的clientId is " + clientId);
    SharedPreferencesUtil.savePreference(context,
        SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
        SharedConstant.APP_SP_NETWORK_CLINET_ID, clientId);
  }
}
