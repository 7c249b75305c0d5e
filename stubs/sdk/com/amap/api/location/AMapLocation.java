package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's fix (a device service that is not rebuilt here): a plain Location.
 */
public class AMapLocation extends Location {

	public AMapLocation(String provider) {
		super(provider);
	}

	/** A fix handed to this stand-in is a success: 0, the SDK's code for no error. */
	public int getErrorCode() {
		return 0;
	}
}
