/*
 * Saves the password sent by the page into "user_ems" and closes the screen.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.webkit.WebView;

import cn.telravan.xs.user4store.db.SharedPrefenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePWJsScope extends BaseJsScope
{

	
	public static void changePwd(WebView webView, JSONObject jo)
	{
		try
		{
			// If "pw" is missing, JSONException skips both the save and goBack, so the screen
			// stays open.
			SharedPrefenceUtils.save2String("user_ems", "pw", jo.getString("pw"));
			goBack(webView);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
