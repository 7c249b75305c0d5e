/*
 * Shows a screen for editing a receipt address as a bundled HTML page in a WebView, titled in
 * code, with a back icon that closes it. The WebView goes through ScriptAndStorage.webSet and gets
 * a CustomChromeClient built from "Activity" and AddressJsScope before the page loads.
 * ScriptAndStorage.webFinish runs on destroy. When a started activity returns with request code 1,
 * the JavaScript callback held by the base activity is applied.
 */
package cn.telravan.xs.user4store.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.AddressJsScope;

/**
 * 收货地址编辑
 */

public class ReceiptAddrEditActivity extends BaseActivity {

    private WebView webView;
    private ImageView top_left;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        init();
        initValue();
    }

    private void init() {
        top_left = (ImageView) findViewById(R.id.iv_top_left);
        title = (TextView) findViewById(R.id.title);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview);
    }

    /**
     * Settings and the chrome client are applied before loadUrl so the page starts with them in
     * place.
     */
    private void initValue() {
        title.setText("编辑收货地址");
        ScriptAndStorage.webSet(webView);
        webView.setWebChromeClient(new CustomChromeClient("Activity", AddressJsScope.class));

        webView.loadUrl("file:///android_asset/html/receiptAddrEdit.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Here webFinish runs after super.onDestroy, the reverse of the order in
        // BookDetailsActivity.
        ScriptAndStorage.webFinish(webView);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only request code 1 counts; result code and returned data are ignored, and nothing
            // happens when no callback is held.
            if(requestCode==1&&getJsCallback()!=null){
                getJsCallback().apply();
            }
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }
}
