/*
 * Base activity that takes AMap location updates only while it is resumed: onResume registers and
 * onPause unregisters. Most updates are dropped; a handled one stores aMapLocation and passes its
 * latitude and longitude to updateCity, with 0 turned into null. updateCity and run() are empty
 * here, so those calls have no effect in this class itself.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.galdarix.uhome.utils.LogUtil;

public class LocationActivity extends Activity implements AMapLocationListener,
		Runnable {
	protected LocationManagerProxy aMapManager = null;
	/**
	 * Static, so the count runs across all instances of this activity and survives a pause and
	 * resume.
	 */
	private static int fixCount = 0;
	protected AMapLocation aMapLocation;
	private Handler handler = new Handler();

	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * 根据经纬度更新
	 */
	public void updateCity(Double latitude, Double longtitude) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		initLocations();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();
	}

	// ==============================================================================================================高德定位API
	/**
	 * 初始化定位
	 */
	private void initLocations() {
		// The null check stops a second registration; stopLocation nulls the manager so the next
		// resume registers again.
		if (aMapManager == null) {
			aMapManager = LocationManagerProxy.getInstance(this);
			// Asks the "lbs" provider for updates with a 5000 ms interval and a 10.0 distance
			// threshold.
			aMapManager.requestLocationData("lbs",
					5000, 10.0f, this);
			aMapManager.getLastKnownLocation("lbs");
			// Schedules run() on the main thread six seconds after registering.
			handler.postDelayed(this, 6 * 1000);
		}
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		if (aMapManager != null) {
			aMapManager.removeUpdates(this);
		}
		aMapManager = null;
	}

	/**
	 * 获取定位数据，每4次回调处理一次
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		Log.d("devlog", "onLocationChanged");
		if (amapLocation != null) {
			// The old value decides. Calls 1, 5, 9, 13 and 17 read 0, 4, 8, 12 and 16 and are
			// handled, and call 21 reads 20, clears the counter and is handled as 0, so the next
			// call reads 0 again.
			int count = fixCount;
			fixCount = count + 1;
			if (count == 20) {
				fixCount = 0;
				count = 0;
			}
			
			if (count % 4 == 0) {
				aMapLocation = amapLocation;
				Double latitude = amapLocation.getLatitude();
				Double longtitude = amapLocation.getLongitude();
				// A coordinate of exactly 0 is passed to updateCity as null, the same value given
				// when no location arrives at all.
				if (latitude == 0) {
					latitude = null;
				}
				if (longtitude == 0) {
					longtitude = null;
				}
				LogUtil.D("location changed", 
						"getLatitude为：" + latitude + ";getLongitude为：" + longtitude);
				updateCity(latitude, longtitude);
			}
		} else {
			Log.d("devlog", "onLocationChanged updateCity(null, null)");
			updateCity(null, null);
		}
	}

	@Override
	public void run() {
	}
}
