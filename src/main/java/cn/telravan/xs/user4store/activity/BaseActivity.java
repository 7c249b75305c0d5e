/*
 * Base class for the app's screens. On create and on every resume it records the activity in
 * MyApplication.mCurrentContext, and on create it builds a PermissionHelper and styles the status
 * bar. Permission results go through onRequestPermissionsResult to the helper, and the helper is
 * released in onDestroy. A JsCallback can be stored with setJsCallback and applied later by a
 * subclass, as BindNearByActivity does with its search text. Both sendMessage overloads do nothing
 * unless a subclass overrides them.
 */
package cn.telravan.xs.user4store.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.commonutils.PermissionHelper;
import cn.telravan.xs.user4store.webutils.JsCallback;

/**
 * 所有界面的基类：记录当前界面，状态栏，权限请求，页面回调
 */
public class BaseActivity extends FragmentActivity {

	/** 子类在super.onCreate之前设为true时，状态栏半透明，界面延伸到状态栏下 */
	protected boolean isBarTint = false;
	/**
	 * Created in onCreate. Subclasses use it for runtime permission requests, and it is released
	 * in onDestroy.
	 */
	protected PermissionHelper permissionHelper;
	/** 页面保存的回调，返回本界面时再执行 */
	private JsCallback jsCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Mark this screen as current. onResume repeats this, so coming back from another screen
		// makes it current again.
		MyApplication.mCurrentContext = this;
		permissionHelper = new PermissionHelper(this);
		// isBarTint is read only here, so a subclass must set it before super.onCreate. The
		// translucent flag lets the layout extend under the status bar. Otherwise API 21+ gets the
		// theme color, and older systems keep their default bar.
		if (isBarTint) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the current-screen reference that another screen may have replaced while this
		// one was in the background.
		MyApplication.mCurrentContext = this;
	}

	@Override
	protected void onDestroy() {
		// Releases the helper before the activity is torn down. Subclasses clean up their WebView
		// first and then call super.
		permissionHelper.releaseAll();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result to the helper. UnBindStoreActivity relies on this to receive its
		// PermissionCallback answers.
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/** 状态栏全透明，内容延伸到状态栏下 */
	protected void barTransparent() {
		if (Build.VERSION.SDK_INT >= 21) {
			// Clears the translucent flag that isBarTint may have set. The layout then extends
			// under the bar with stable insets, and the bar becomes fully transparent. Below API
			// 21 nothing changes.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
	}

	/** 状态栏与标题栏同色 */
	protected void settingTitle() {
		if (Build.VERSION.SDK_INT >= 21) {
			// Undoes any translucency and puts back the theme color used in onCreate.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color));
		}
	}

	public JsCallback getJsCallback() {
		return jsCallback;
	}

	public void setJsCallback(JsCallback jsCallback) {
		this.jsCallback = jsCallback;
	}

	/** 子线程或页面发来的消息，由需要的界面重写 */
	public void sendMessage(Message msg) {
	}

	public void sendMessage(int what) {
	}

	protected void closeSoftInput(EditText editText) {
		// Flag 0 hides the keyboard for the field's window whether it was shown explicitly or
		// implicitly.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 停止正在运行的服务，className为服务的完整类名 */
	protected void closeService(Context context, String className) {
		// An explicit Intent naming only the class is enough to find the service. stopService
		// returns false if the service was not running, and that result is ignored.
		context.stopService(new Intent().setClassName(context, className));
	}
}
