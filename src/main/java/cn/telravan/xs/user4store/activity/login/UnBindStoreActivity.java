/*
 * Screen for users with no bound store: loads the unbind-store page with UnBindStoreJsScope as its
 * script scope. The public checkPermission opens the scanner with flag 1 once camera access is
 * available, asking for it at runtime on API 23 and later. If the user refuses, the app's system
 * settings page opens instead.
 */
package cn.telravan.xs.user4store.activity.login;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.commonutils.PermissionCallback;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.UnBindStoreJsScope;

/**
 * 未绑定书店界面：unbindstore.html，页面脚本UnBindStoreJsScope(扫码绑定或绑定附近书店)
 */
public class UnBindStoreActivity extends BaseActivity implements PermissionCallback {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.part_webview);
		webView = (WebView) findViewById(R.id.webview);
		ScriptAndStorage.webSet(webView);
		webView.setWebChromeClient(new CustomChromeClient("Activity", UnBindStoreJsScope.class));
		webView.loadUrl("file:///android_asset/html/unbindstore.html");
	}

	/**
	 * 有了书店后去扫码：先要相机权限，拒绝则打开应用设置
	 */
	public void checkPermission() {
		// Below API 23 the manifest grant is enough, so the scanner opens at once, as it also does
		// when the permission is already held.
		if (Build.VERSION.SDK_INT < 23 || permissionHelper.checkPermission(this, Manifest.permission.CAMERA)) {
			SkipActivityUtil.toCaptureActivity(1);
			return;
		}
		// The callback is registered before the request, so the result forwarded from BaseActivity
		// reaches permissionSuccess or permissionFailed.
		permissionHelper.setCallback(this);
		permissionHelper.activityPerssion(this, Manifest.permission.CAMERA);
	}

	@Override
	public void permissionSuccess(int requestCode) {
		// Flag 1 is the scanner's skipFlag for this screen: a scanned store code is then bound
		// without a confirm dialog.
		SkipActivityUtil.toCaptureActivity(1);
	}

	@Override
	public void permissionFailed(int requestCode) {
		// There is no retry. The user has to grant the camera in settings and start again.
		SkipActivityUtil.startAppSettings(this);
	}

	@Override
	protected void onDestroy() {
		ScriptAndStorage.webFinish(webView);
		super.onDestroy();
	}
}
