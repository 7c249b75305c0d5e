/*
 * Shows a titled WebView screen. init finds the views and makes the back arrow finish the
 * activity. initValue then sets the title, applies the shared WebView settings and attaches a
 * CustomChromeClient bound to BaseJsScope for page-to-app calls.
 */
package cn.telravan.xs.user4store.activity.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.BaseJsScope;

public class RedPacketActivity extends BaseActivity {
    private ImageView top_left;
    private TextView title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        init();
        // init must come first because initValue uses the title and WebView that it looks up.
        initValue();
    }

    private void init() {
        top_left = (ImageView) findViewById(R.id.iv_top_left);
        title = (TextView) findViewById(R.id.title);

        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketActivity.this.finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
    }

    private void initValue() {
        title.setText("我的红包");
        ScriptAndStorage.webSet(webView);
        webView.setWebChromeClient(new CustomChromeClient("Activity", BaseJsScope.class));
    }

    @Override
    protected void onDestroy() {
        // The WebView is handed to ScriptAndStorage.webFinish only after the base class has
        // finished its own teardown.
        super.onDestroy();
        ScriptAndStorage.webFinish(webView);
    }
}
