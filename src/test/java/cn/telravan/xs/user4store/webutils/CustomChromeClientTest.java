/*
 * Tests the WebView's chrome client as the JavaScript bridge. Each call builds a JsPromptResult,
 * passes onJsPrompt a JSON message with the method, its argument types and its arguments, and
 * reads back the JSON result string. The tests cover method lookup by name and argument types,
 * callbacks becoming javascript: urls, one-shot and permanent callbacks, and a POST that the
 * server answers with an error status.
 */
package cn.telravan.xs.user4store.webutils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.activity.msg.MessageListActivity;
import cn.telravan.xs.user4store.activity.user.RedPacketActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.webutils.methods.BaseJsScope;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The page's side of the bridge is played as the injected script plays it: a prompt() carrying the call. */
@RunWith(RobolectricTestRunner.class)
public class CustomChromeClientTest {

	private static JSONObject call(Activity screen, String method, String types, String args) throws Exception {
		WebView webView = (WebView) screen.findViewById(R.id.webview);
		// JsResult's ResultReceiver and JsPromptResult's constructor are hidden, so the receiver
		// is loaded by name and implemented with a do-nothing proxy, and the result is built
		// through reflection.
		Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
		Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[] {receiverType},
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] a) {
						return null;
					}
				});
		JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
				ClassParameter.from(receiverType, receiver));
		String message = "{\"method\":\"" + method + "\",\"types\":" + types + ",\"args\":" + args + "}";
		// onJsPrompt must return true, which tells the WebView the client handled the prompt.
		assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "file:///android_asset/html/x.html", message, "", result));
		// Runs the work posted to the main looper before the result is read.
		ShadowLooper.idleMainLooper();
		// getStringResult holds the string the client confirmed with, a JSON object carrying a
		// code.
		return new JSONObject((String) ReflectionHelpers.callInstanceMethod(result, "getStringResult"));
	}

	private static String lastDialogMessage() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void inheritedMethodsAreFoundByNameAndArgumentTypes() throws Exception {
		MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		// A match answers with code 200; a single string argument calls the short toast.
		assertEquals(200, call(screen, "toast", "[\"string\"]", "[\"short\"]").getInt("code"));
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		// An added number picks the overload with a duration; 1 equals Toast.LENGTH_LONG.
		call(screen, "toast", "[\"string\",\"number\"]", "[\"long\",1]");
		assertEquals("long", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		// A number or boolean passed to alert is shown as its text.
		call(screen, "alert", "[\"number\"]", "[5]");
		assertEquals("5", lastDialogMessage());
		call(screen, "alert", "[\"boolean\"]", "[true]");
		assertEquals("true", lastDialogMessage());
		// No toast method takes a boolean, so the lookup fails with code 500.
		JSONObject missing = call(screen, "toast", "[\"boolean\"]", "[true]");
		assertEquals(500, missing.getInt("code"));
	}

	@Test
	public void aCallbackComesBackToThePageWithItsArguments() throws Exception {
		// Quotes are escaped with a backslash in the url, and the percent sign becomes %25.
		SharedPrefenceUtils.save2String("user_ems", "messageId", "say \"hi\" 100%");
		MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		call(screen, "getParams", "[\"function\"]", "[0]");
		String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:Activity.callback(0,false,\"say \\\"hi\\\" 100%25\","));
		assertTrue(url, url.endsWith(",\"jl-xs-userapp_appstore\");"));
	}

	@Test
	public void aOneShotCallbackRunsOnceAndAPermanentOneAgain() throws Exception {
		BaseActivity base = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
		// The function argument is callback id 0; one registered this way runs once, and a second
		// apply throws JsCallbackException.
		call(base, "registerCallback", "[\"function\"]", "[0]");
		base.getJsCallback().apply();
		try {
			base.getJsCallback().apply();
			fail("a one-shot callback ran twice");
		} catch (JsCallback.JsCallbackException expected) {
		}
		// MessageJsScope's own registerCallback hides BaseJsScope's and makes the callback permanent.
		BaseActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		call(messages, "registerCallback", "[\"function\"]", "[3]");
		messages.getJsCallback().apply();
		// The callback registered on the message screen still runs; its id 3 and the argument
		// appear in the last loaded url.
		messages.getJsCallback().apply("again");
		assertEquals("javascript:Activity.callback(3,true,\"again\");",
				shadowOf((WebView) messages.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aPostTheServerAnswersWithAnErrorStatusClosesTheSpinnerAndSaysSo() throws Exception {
		StandInServer server = TestServer.start();
		// The handler answers this path with status 503 and a JSON body.
		server.files.put("/down", ex -> {
			byte[] body = "{\"success\":false}".getBytes("UTF-8");
			ex.sendResponseHeaders(503, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		WebView page = (WebView) screen.findViewById(R.id.webview);
		// The second argument is true and the test expects the latest dialog to be closed
		// afterwards; a failed status must end the same way.
		BaseJsScope.doPost(page, true, "http://www.bookstore.example/down", new JSONObject(), new JsCallback(page, "Activity", 0));
		AppDriver.idle(1000);
		// The handler is removed so later tests do not get the 503.
		server.files.remove("/down");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The error status is reported with the same toast as a timeout.
		assertEquals("连接服务器超时！", ShadowToast.getTextOfLatestToast());
	}
}
