package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's factory (libammsdk; billing, not rebuilt here). The handle it gives is a
 * device with no WeChat installed: registering and sending fail, and the supported API level is 0
 * (too low to pay), unless a test sets {@link #wxAppSupportAPI}. Nothing is ever paid.
 */
public class WXAPIFactory {

	/** What getWXAppSupportAPI answers; 0 = WeChat not installed. */
	public static int wxAppSupportAPI = 0;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public int getWXAppSupportAPI() {
				return wxAppSupportAPI;
			}
		};
	}
}
