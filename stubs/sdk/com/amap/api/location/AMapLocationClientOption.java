/*
 * Stores each setting it is given; setters return the option for chaining.
 */
package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's options (see AMapLocationClient): it keeps the settings it is given.
 */
public class AMapLocationClientOption {

	public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

	public enum AMapLocationProtocol { HTTP, HTTPS }

	public static AMapLocationProtocol locationProtocol = AMapLocationProtocol.HTTP;

	public AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	public boolean gpsFirst;
	/**
	 * Zero until set in this stub, while the AMap SDK starts with a 30000 ms timeout and a 2000 ms
	 * interval.
	 */
	public long httpTimeOut;
	public long interval;
	public boolean needAddress;
	public boolean onceLocation;
	public boolean onceLocationLatest;
	public boolean sensorEnable;
	public boolean wifiScan;
	public boolean locationCacheEnable;

	public static void setLocationProtocol(AMapLocationProtocol protocol) {
		locationProtocol = protocol;
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
		return this;
	}

	public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
		this.gpsFirst = gpsFirst;
		return this;
	}

	public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
		this.httpTimeOut = httpTimeOut;
		return this;
	}

	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}

	public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
		this.onceLocationLatest = onceLocationLatest;
		return this;
	}

	public AMapLocationClientOption setSensorEnable(boolean sensorEnable) {
		this.sensorEnable = sensorEnable;
		return this;
	}

	public AMapLocationClientOption setWifiScan(boolean wifiScan) {
		this.wifiScan = wifiScan;
		return this;
	}

	public AMapLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
		this.locationCacheEnable = locationCacheEnable;
		return this;
	}
}
