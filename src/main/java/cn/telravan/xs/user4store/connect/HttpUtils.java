/*
 * Routes every GET and POST through one shared AsyncHttpClient obtained from getClient. Before
 * returning it, getClient reapplies the http.proxyHost and http.proxyPort system properties
 * whenever they differ from the last pair, which is kept in proxy.
 */
package cn.telravan.xs.user4store.connect;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 全应用共用一个AsyncHttpClient；设置了http.proxyHost/http.proxyPort时经该代理访问
 */
public class HttpUtils {

	private static final AsyncHttpClient client = new AsyncHttpClient();
	private static String proxy = "";

	public static synchronized AsyncHttpClient getClient() {
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		// Comparing against proxy keeps setProxy from running on every request.
		if (host != null && port != null && !proxy.equals(host + ":" + port)) {
			client.setProxy(host, Integer.parseInt(port));
			proxy = host + ":" + port;
		}
		return client;
	}

	public static void get(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
		getClient().get(context, url, params, handler);
	}

	public static void post(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
		getClient().post(context, url, params, handler);
	}

	/** 指定超时（毫秒）后发出POST */
	public static void post(Context context, String url, RequestParams params, ResponseHandlerInterface handler, int timeout) {
		// The timeout is set on the shared client, so it also applies to every later request made
		// through this class.
		getClient().setTimeout(timeout);
		post(context, url, params, handler);
	}
}
