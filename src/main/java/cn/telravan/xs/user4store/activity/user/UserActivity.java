/*
 * User-centre screen showing the local myinfo.html page with UserJsScope as its JavaScript bridge.
 * On creation it stores itself in the shared MyApplication.mCurrentContext. When the user returns
 * to it, any pending JsCallback is handed to UserJsScope.getParams. The Back key goes to the main
 * screen instead of closing this one, and a result for request 89 closes it with RESULT_OK.
 */
package cn.telravan.xs.user4store.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.UserJsScope;

/**
 * _____________________________________________
 * 文件描述:用户中心Activity页面
 * ______________________________________________
 */

public class UserActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        isBarTint = true;
        super.onCreate(savedInstanceState);
        MyApplication.mCurrentContext = this;
        setContentView(R.layout.fragment_webview);
        init();
        initValue();
    }

    private void init() {
        webView = (WebView) findViewById(R.id.webview);
    }

    private void initValue() {
        ScriptAndStorage.webSet(webView);
        webView.setWebChromeClient(new CustomChromeClient("Activity", UserJsScope.class));
        webView.loadUrl("file:///android_asset/html/myinfo.html");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when coming back from a stopped state, not on first launch, so
        // getParams is called only after another screen was on top.
        if (getJsCallback() != null) {
            UserJsScope.getParams(getJsCallback());
        }
    }

    @Override
    protected void onDestroy() {
        ScriptAndStorage.webFinish(webView);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back, so the default finish does not also happen.
            SkipActivityUtil.backtoMainActivity();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 89 is also accepted when MyApplication.skipActivity is 1, whatever
        // the result code; it is passed up as RESULT_OK and this screen closes.
        if (resultCode == RESULT_OK || MyApplication.skipActivity == 1) {
            switch (requestCode) {
                case 89:
                    setResult(RESULT_OK);
                    finish();
                    break;

                default:
                    break;
            }

        }
    }
}
