/*
 * Shows the comment list page in a WebView loaded from a bundled HTML file, under a header whose
 * title carries the comment total. onCreate sets the layout, then init binds the views and builds
 * an HttpConnect with a private callback, and initValue requests the count, configures the WebView
 * and loads the page. The count arrives later through the callback, which rewrites the title.
 * onDestroy hands the WebView to ScriptAndStorage.webFinish, and both the header arrow and the
 * back key just finish the screen.
 */
package cn.telravan.xs.user4store.activity.goods;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.impl.ComplexConnectImpl;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.CommentListJsScope;

/**
 * 查看所有评论
 */
public class CommentListActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ImageView top_left;
    private TextView title;
    //评论
    private HttpConnect httpConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        init();
        initValue();
    }

    private void init() {
        webView = (WebView) findViewById(R.id.webview);
        top_left = (ImageView) findViewById(R.id.iv_top_left);
        title = (TextView) findViewById(R.id.title);
        top_left.setOnClickListener(this);
        // The callback is built here, before initValue fires the request, so the count result
        // always has a listener; it writes to the title field bound just above.
        httpConnect = new HttpConnect(new getCommentsNumberCallBack());
    }

    private void initValue() {
        httpConnect.getCommentsNumber();
        //网页
        ScriptAndStorage.webSet(webView);
        // CustomChromeClient receives the label "Activity" and the CommentListJsScope class, and
        // it is attached before loadUrl, so the page loads with this client in place.
        webView.setWebChromeClient(new CustomChromeClient("Activity", CommentListJsScope.class));
        webView.loadUrl("file:///android_asset/html/commentlist.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super, so the back key closes the screen exactly as
        // the header arrow does.
        finish();
    }

    private class getCommentsNumberCallBack extends ComplexConnectImpl {
        @Override
        public void failure(Object... objects) {
            super.failure(objects);
        }

        @Override
        public void success(Object... objects) {
            super.success(objects);
            // Only a success tagged "getCommentsNumber" changes the title; the second argument is
            // cast to the count string, e.g. "12" gives the title 评论（共12条）.
            if ("getCommentsNumber".equals(objects[0])) {
                String result = (String) objects[1];
                title.setText("评论（" + "共" + result + "条" + "）");
            }
        }
    }
}
