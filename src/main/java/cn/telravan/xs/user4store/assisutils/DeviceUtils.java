/*
 * Static helpers that read device and app facts through MyApplication.mContext, which must be set
 * before any call. The network helpers share getActiveNetwork. The interface scans walk the
 * NetworkInterface lists and return the first match, falling back to fixed values when nothing
 * qualifies or an exception occurs.
 */
package cn.telravan.xs.user4store.assisutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.telravan.xs.user4store.MyApplication;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息工具，使用MyApplication.mContext
 */
public class DeviceUtils {

	private static NetworkInfo getActiveNetwork() {
		ConnectivityManager manager = (ConnectivityManager) MyApplication.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager is treated the same as having no network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/** 网络是否可用 */
	public static boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetwork();
		// Requires a connection, not just a network: a network that is still connecting counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	/** 网络类型：WIFI、MOBILE等，无网络时为空串 */
	public static String getNetworkType() {
		NetworkInfo info = getActiveNetwork();
		// The type name as the system reports it, such as WIFI or MOBILE. Whether the network is
		// connected is not checked.
		return info == null ? "" : info.getTypeName();
	}

	/** 应用版本名 */
	public static String getVersion() {
		try {
			return MyApplication.mContext.getPackageManager()
					.getPackageInfo(MyApplication.mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Not expected for the app's own package; if it happens, an empty name is returned.
			return "";
		}
	}

	/** 应用名称 */
	public static String getAppName() {
		return String.valueOf(MyApplication.mContext.getApplicationInfo()
				.loadLabel(MyApplication.mContext.getPackageManager()));
	}

	/** MAC地址；系统不再提供真实地址时返回全0地址 */
	public static String getMacAddress() {
		try {
			// Interfaces are visited in system order, and the first suitable one wins.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				// Interfaces with no hardware address, and loopback interfaces, are skipped.
				if (mac == null || mac.length == 0 || ni.isLoopback()) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					// Two lowercase hex digits per byte, joined with colons: the bytes 0x0A and
					// 0xFF give 0a:ff.
					sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned when no interface qualifies or listing the interfaces fails.
		return "02:00:00:00:00:00";
	}

	/** 本机IPv4地址，没有时为127.0.0.1 */
	public static String getLocalIP() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Scans every address of every interface in order.
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Returns the first IPv4 address that is not loopback. IPv6 addresses are
					// skipped.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}

	/** 是否已root：系统目录中有su */
	public static boolean isRootSystem() {
		// Only these three fixed paths are checked, so an su binary anywhere else is not detected.
		String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
