/*
 * Shows book details in a WebView screen whose title comes from a string resource and whose back
 * icon closes it. The WebView is passed to ScriptAndStorage.webSet and given a CustomChromeClient
 * built from "Activity" and BaseJsScope, and it is handed to ScriptAndStorage.webFinish on
 * destroy.
 */
package cn.telravan.xs.user4store.activity.book;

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

/**
 * 图书详情
 */
public class BookDetailsActivity extends BaseActivity {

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
     * Runs after init, so webView and title are already bound here.
     */
    private void initValue() {
        title.setText(getString(R.string.bookdetails));
        ScriptAndStorage.webSet(webView);
        // BaseJsScope is the scope given to this screen's chrome client, where the address editor
        // uses AddressJsScope.
        webView.setWebChromeClient(new CustomChromeClient("Activity", BaseJsScope.class));
    }

    @Override
    protected void onDestroy() {
        // The WebView is handed to webFinish before super.onDestroy runs.
        ScriptAndStorage.webFinish(webView);
        super.onDestroy();
    }
}
