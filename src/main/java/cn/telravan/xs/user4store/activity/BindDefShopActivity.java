/*
 * Shows a web page inside the shared webview layout, with a back arrow that finishes the screen.
 * onCreate binds the views in init, then initValue configures the WebView through ScriptAndStorage
 * and installs a CustomChromeClient built with BindDeShopJsScope. onDestroy passes the same
 * WebView to ScriptAndStorage.webFinish before the base teardown.
 */
package cn.telravan.xs.user4store.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.BindDeShopJsScope;

public class BindDefShopActivity extends BaseActivity {

    private ImageView top_left;

    private TextView title;

    private WebView webView;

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
        webView = ((WebView) findViewById(R.id.webview));

    }

    /**
     * Must run after init, because webView is null until init has looked it up.
     */
    private void initValue() {
        ScriptAndStorage.webSet(webView);
        webView.setWebChromeClient(new CustomChromeClient("Activity",
                BindDeShopJsScope.class));
    }

    @Override
    protected void onDestroy() {
        // The WebView is handed over while the activity's own state still exists, and only then
        // does the base teardown run.
        ScriptAndStorage.webFinish(webView);
        super.onDestroy();
    }

}
