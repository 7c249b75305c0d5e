package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap location SDK's client (a device service that is not rebuilt here).
 * It delivers no fix of its own: a position is given to it with setPosition(lng, lat), as a phone's
 * location would arrive, and is then handed, on the main thread, to every started client's listener.
 */
public class AMapLocationClient {

	private static final List<AMapLocationClient> started = new ArrayList<AMapLocationClient>();
	private static AMapLocation position;

	private AMapLocationClientOption option;
	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
	}

	/** Gives the device a position; started clients receive it. */
	public static synchronized void setPosition(double longitude, double latitude) {
		position = new AMapLocation("stand-in");
		position.setLongitude(longitude);
		position.setLatitude(latitude);
		for (AMapLocationClient client : started) {
			client.deliver();
		}
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		synchronized (AMapLocationClient.class) {
			started.add(this);
			if (position != null) {
				deliver();
			}
		}
	}

	public void stopLocation() {
		synchronized (AMapLocationClient.class) {
			started.remove(this);
		}
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private void deliver() {
		final AMapLocation fix = position;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationChanged(fix);
				}
			}
		});
	}
}
