/*
 * Shows the local userSchoolInfo.html page under a fixed title, with UserSchoolInfoJsScope as the
 * JavaScript bridge. The gotoFlag extra, read once in initValue into mflag, only changes the back
 * arrow. With value 2, the arrow also opens the choiceness screen through
 * SkipActivityUtil.toChoicenessActivity(1, true) before finishing. The hardware Back key always
 * just finishes, and a RESULT_OK reply to request 89 is passed up before the screen closes.
 */
package cn.telravan.xs.user4store.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.UserSchoolInfoJsScope;

public class UserSchoolInfoActivity extends BaseActivity {
    private ImageView top_left;
    private TextView title;
    private WebView webView;
    /**
     * Copy of the gotoFlag extra; 0 when the intent has no extras or lacks the key.
     */
    private int mflag;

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
                // Only value 2 opens the other screen first; this screen is finished in every
                // case.
                if (mflag == 2) {
                    SkipActivityUtil.toChoicenessActivity(1, true);
                }
                UserSchoolInfoActivity.this.finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null && getIntent().getExtras() != null) {
            getIntent().getExtras().getInt("gotoFlag", 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initValue() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            mflag = getIntent().getIntExtra("gotoFlag", 0);
        }
        title.setText("选书帮");
        ScriptAndStorage.webSet(webView);
        webView.setWebChromeClient(new CustomChromeClient("Activity", UserSchoolInfoJsScope.class));
        webView.loadUrl("file:///android_asset/html/userSchoolInfo.html");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScriptAndStorage.webFinish(webView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Unlike the back arrow, Back ignores mflag and never opens the choiceness screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            flag = true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts here; any other result for request 89 leaves the screen open.
        if (resultCode == RESULT_OK) {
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
