package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AMap location SDK's location manager: it hands each request on to the host's
 * own android.location.LocationManager, AMap's "lbs" provider being the host's network provider,
 * and delivers the host's fixes to the listener as AMapLocations; while the host's provider is
 * disabled (when asked, or turned off later) it reports a failed fix, as AMap does: a null location.
 */
public class LocationManagerProxy {

	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> relays = new HashMap<>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener relay = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.onLocationChanged((AMapLocation) null);
			}
		};
		relays.put(listener, relay);
		manager.requestLocationUpdates(hostProvider(provider), minTime, minDistance, relay);
	}

	public AMapLocation getLastKnownLocation(String provider) {
		Location location = manager.getLastKnownLocation(hostProvider(provider));
		return location == null ? null : new AMapLocation(location);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = relays.remove(listener);
		if (relay != null) {
			manager.removeUpdates(relay);
		}
	}

	private static String hostProvider(String provider) {
		return "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
	}
}
