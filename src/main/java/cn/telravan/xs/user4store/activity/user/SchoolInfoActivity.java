/*
 * Hosts the local schoolinfo.html page in a WebView whose JavaScript bridge is SchoolInfoJsScope.
 * Whenever the screen resumes, a JsCallback held by the base class, if there is one, is applied.
 * This lets the page get its reply after the user comes back from another screen.
 */
package cn.telravan.xs.user4store.activity.user;

import android.os.Bundle;
import android.webkit.WebView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.SchoolInfoJsScope;

/**
 * _____________________________________________
 * 文件描述:用户学校编辑界面,相当于用户资料编辑的一部分
 * ______________________________________________
 */

public class SchoolInfoActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webview);
        init();
        initValue();
    }

    private void init() {
        webView = (WebView) findViewById(R.id.webview);
    }

    private void initValue() {
        ScriptAndStorage.webSet(webView);
        webView.setWebChromeClient(new CustomChromeClient("Activity", SchoolInfoJsScope.class));
        webView.loadUrl("file:///android_asset/html/schoolinfo.html");
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Also runs on first start; a callback failure is only printed and the screen stays
            // open.
            if (getJsCallback() != null) {
                getJsCallback().apply();
            }
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // ScriptAndStorage.webFinish runs while the activity is still alive, before the base class
        // teardown.
        ScriptAndStorage.webFinish(webView);
        super.onDestroy();
    }
}
