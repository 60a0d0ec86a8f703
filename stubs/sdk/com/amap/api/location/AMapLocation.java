package com.amap.api.location;

import android.location.Location;

/** Stand-in for the AMap location SDK's fix: a copy of the host's Location; see LocationManagerProxy. */
public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
