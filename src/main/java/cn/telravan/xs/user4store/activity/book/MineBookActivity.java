/*
 * Shows a WebView under a back icon and the title "我的书单" (my book list). webSet configures the
 * view when the screen is created, and webFinish receives it on destroy.
 */
package cn.telravan.xs.user4store.activity.book;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;

public class MineBookActivity extends BaseActivity
{
    private ImageView top_left;
    private TextView title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // init must run first, because initValue uses the title and the web view that init looks
        // up.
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

    private void initValue() {
        title.setText(" 我的书单");
        ScriptAndStorage.webSet(webView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webFinish is given the same view that webSet configured.
        ScriptAndStorage.webFinish(webView);
    }
}
