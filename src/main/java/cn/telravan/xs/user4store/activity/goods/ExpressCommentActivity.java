/*
 * Hosts the page for writing a new comment: a WebView showing a bundled HTML file under a header
 * with a fixed title and a back arrow. onCreate sets the layout, init binds the views and sets the
 * title, and initValue configures the WebView, attaches a chrome client bound to
 * ExpressCommentJsScope and loads the page. onDestroy passes the same WebView to
 * ScriptAndStorage.webFinish.
 */
package cn.telravan.xs.user4store.activity.goods;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.ExpressCommentJsScope;

/**
 * 发表评论
 */
public class ExpressCommentActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ImageView top_left;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_comment);
        init();
        initValue();
    }

    private void init() {
        webView = (WebView) findViewById(R.id.webview);
        top_left = (ImageView) findViewById(R.id.iv_top_left);
        title = (TextView) findViewById(R.id.title);
        // The title is a fixed string here, unlike the comment list screen, which fills it in from
        // a fetched count.
        title.setText("发表评论");
        top_left.setOnClickListener(this);
    }

    private void initValue() {
        //网页
        ScriptAndStorage.webSet(webView);
        // Attached after webSet and before loadUrl, so the page is loaded with this client already
        // in place.
        webView.setWebChromeClient(new CustomChromeClient("Activity", ExpressCommentJsScope.class));
        webView.loadUrl("file:///android_asset/html/expresscomment.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs after super.onDestroy, on the WebView that initValue set up.
        ScriptAndStorage.webFinish(webView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_left:
                //返回
                finish();
                break;
        }
    }
}
