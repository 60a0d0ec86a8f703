/*
 * Wraps an Android Context to answer phone-side network questions during device setup, and
 * forwards device actions to a DeviceHelper built from the same context. The Wi-Fi queries look up
 * their system service on every call instead of keeping it in a field. getWifiInfo turns the
 * latest scan results into a list of WifiInfomation entries with one entry per SSID.
 * getCurrentWifiSSID gives the connected network's name with its quotes removed, or the fixed
 * marker "unkown".
 */
package com.galdarix.uhome.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.galdarix.uhome.utils.LogUtil;
import com.galdarix.uhome.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceBase {

	/**
	 * Created once in the constructor; initDevice, startConfig and startRemoteLogin only pass
	 * their arguments on to it and add no logic of their own.
	 */
	DeviceHelper deviceHelper;
	Context context;

	public DeviceBase(Context _context) {
		context = _context;
		deviceHelper = new DeviceHelper(context);
	}

	public void initDevice() {
		deviceHelper.inituSDKDevice();
	}

	public void startConfig(String ssid, String pwd) {
		deviceHelper.configDevice(ssid, pwd);
	}

	public void startRemoteLogin(Bundle bundle) {
		deviceHelper.deviceRemoteLogin(bundle);
	}

	/**
	 * 判断当前手机wifi网络是否已连接
	 */
	public boolean isWifiConnect() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConnect;
		// A null NetworkInfo, which is what the platform returns when the device has no Wi-Fi
		// network type, gives false, and so does a Wi-Fi network that exists but is not connected.
		if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
			isWifiConnect = true;
		} else {
			isWifiConnect = false;
		}
		return isWifiConnect;
	}

	/**
	 * 判断当前手机是否打开了网络连接
	 */
	public boolean isNetworkConnect() {
		return NetWorkUtil.getnet(context);
	}

	/**
	 * 检查wifi服务是否有响应
	 */
	public boolean canWifiPing() {
		WifiManager myWifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Returns the supplicant ping result unchanged; no scan results or connection state are
		// consulted.
		return myWifi.pingSupplicant();
	}

	/**
	 * 获取周围wifi ssid信息
	 */
	public ArrayList<WifiInfomation> getWifiInfo() {
		// The list is created before the scan lookup so that a null scan result still yields an
		// empty list, never null.
		ArrayList<WifiInfomation> wifiInfos = new ArrayList<WifiInfomation>();
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> list = wifiManager.getScanResults();
		if (list != null) {
			// 搜索到的设备列表
			for (ScanResult scanResult : list) {
				WifiInfomation wifiInfomation = new WifiInfomation();
				String tempSSID = scanResult.SSID;
				// Entries with a null or empty SSID, such as hidden networks, are skipped
				// entirely.
				if (!(tempSSID == null) && !tempSSID.equals("")) {
					// 数据填充
					if (wifiInfos.size() == 0) {
						wifiInfomation.setWifiSSID(scanResult.SSID);
						wifiInfomation.setWifiLevel(WifiManager
								.calculateSignalLevel(scanResult.level, 4));
						// A network is marked "0" when its capabilities mention WEP, PSK or EAP,
						// and "1" otherwise; for example "[WPA2-PSK-CCMP][ESS]" gives "0" and
						// "[ESS]" gives "1". The level is bucketed into 0 to 3 by
						// calculateSignalLevel with 4 levels.
						if (scanResult.capabilities.contains("WEP")
								|| scanResult.capabilities.contains("PSK")
								|| scanResult.capabilities.contains("EAP")) {
							wifiInfomation.setWifiCapabilities("0");
						} else {
							wifiInfomation.setWifiCapabilities("1");
						}
						LogUtil.D("wifiScan", scanResult.capabilities.toString());
						wifiInfos.add(wifiInfomation);
					} else {
						// 检查热点SSID是否已经存在
						boolean accessPointExists = false;
						// Linear scan for an SSID already in the list, so the first scan result
						// for each SSID wins: for results A at -50, B, then A at -80, the list is
						// [A, B] and A keeps the level computed from -50.
						for (int n = 0; n < wifiInfos.size(); n++) {
							String listedSSID = wifiInfos.get(n)
									.getWifiSSID();
							if (tempSSID.equals(listedSSID)) {
								accessPointExists = true;
							}
						}
						// 判断热点SSID是否已经存在
						if (!accessPointExists) {
							wifiInfomation.setWifiSSID(scanResult.SSID);
							wifiInfomation.setWifiLevel(WifiManager
									.calculateSignalLevel(scanResult.level, 4));
							if (scanResult.capabilities.contains("WEP")
									|| scanResult.capabilities.contains("PSK")
									|| scanResult.capabilities.contains("EAP")) {
								wifiInfomation.setWifiCapabilities("0");
							} else {
								wifiInfomation.setWifiCapabilities("1");
							}
							wifiInfos.add(wifiInfomation);
						}
					}
				}

			}
			return wifiInfos;
		} else {
			return wifiInfos;
		}
	}

	/**
	 * 功能：获取当前手机所连接的wifi SSID
	 */
	public String getCurrentWifiSSID() {
		String curSSID = "unkown";
		WifiManager myWifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo myWifiInfo = myWifi.getConnectionInfo();
		if (myWifiInfo != null) {
			String ssid = myWifiInfo.getSSID();
			// Null, empty, "0x" and the platform's UNKNOWN_SSID all map to "unkown"; otherwise
			// every double quote is removed, so "\"Home\"" becomes "Home".
			if (ssid == null || ssid.equals("") || ssid.equals("0x") || ssid.equals(WifiManager.UNKNOWN_SSID))
				curSSID = "unkown";
			else
				curSSID = ssid.replaceAll("\"", ""); // 去掉SSID中的引号
		} else {
			curSSID = "unkown";
		}

		return curSSID;
	}

}
