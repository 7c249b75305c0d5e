/*
 * Hosts the bundled choiceness.html page in a WebView whose chrome client uses ChoicenessJsScope,
 * under one of two headers. A "flag" of 1, from the intent or from saved preferences, shows the
 * action header with a title and an edit icon. Otherwise the search header is shown, and its input
 * and right icon both open the search screen. Leaving through a back or edit control clears four
 * saved selections, and onDestroy clears the saved book name and passes the view to webFinish.
 */
package cn.telravan.xs.user4store.activity.book;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.ChoicenessJsScope;

public class ChoicenessActivity extends BaseActivity implements View.OnClickListener {
    private ImageView top_left, top_right;

    private WebView webView;
    private TextView title;

    private ImageView delete;
    private EditText key_input;

    View searchHeader, actionHeader;

    /**
     * Stays 0 when the intent carries no extras or no "flag" key.
     */
    int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choiceness);
        searchHeader = findViewById(R.id.choiceness_part_top_search);
        actionHeader = findViewById(R.id.choiceness_action_top);
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                flag = getIntent().getExtras().getInt("flag", 0);
            }
        }
        // The intent's flag is saved even when only the stored value was 1. For example, stored 1
        // with intent 0 gives the action header now but stores 0, so the next launch without flag
        // 1 shows the search header.
        if (flag == 1 || SharedPrefenceUtils.get8Int("user_ems", "flag", 0) == 1) {
            SharedPrefenceUtils.save2Int("user_ems", "flag", flag);
            searchHeader.setVisibility(View.GONE);
            actionHeader.setVisibility(View.VISIBLE);
            // This branch looks up the iv_ ids, while init uses top_left and top_right, so onClick
            // handles both sets of ids.
            top_left = (ImageView) findViewById(R.id.iv_top_left);
            top_right = (ImageView) findViewById(R.id.iv_top_right);
            title = (TextView) findViewById(R.id.title);
            title.setText("选书帮");
            top_right.setImageResource(R.drawable.edit);
            top_left.setOnClickListener(this);
            top_right.setOnClickListener(this);
        } else {
            init();
            setListener();
        }
        initValue();
    }

    private void init() {
        top_left = (ImageView) findViewById(R.id.top_left);
        top_right = (ImageView) findViewById(R.id.top_right);
        delete = (ImageView) findViewById(R.id.delete);
        delete.setVisibility(View.GONE);
        key_input = (EditText) findViewById(R.id.key_input);
    }

    private void setListener() {
        top_left.setOnClickListener(this);
        key_input.setOnClickListener(this);
        top_right.setOnClickListener(this);
        // Because it is not focusable, a tap arrives as a click that opens search rather than
        // starting text entry.
        key_input.setFocusable(false);
    }

    private void initValue() {
        webView = (WebView) findViewById(R.id.webview);
        ScriptAndStorage.webSet(webView);
        webView.setWebChromeClient(new CustomChromeClient("Activity", ChoicenessJsScope.class));
        webView.loadUrl("file:///android_asset/html/choiceness.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the saved book name on every destroy, whichever header was shown.
        SharedPrefenceUtils.save2String("book_ems", "bookName", "");
        ScriptAndStorage.webFinish(webView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_right:
                SkipActivityUtil.toUserSchoolInfoActivity(2);
                // falls through: clear the selection and close this page
            case R.id.iv_top_left:
            case R.id.top_left:
                // Both back ids and the edit icon reach here, so these four selection keys are
                // emptied before the page closes.
                SharedPrefenceUtils.save2String("user_ems", "selectCourse", "");
                SharedPrefenceUtils.save2String("user_ems", "selectCourseRank", "");
                SharedPrefenceUtils.save2String("user_ems", "selectRequiredC", "");
                SharedPrefenceUtils.save2String("user_ems", "selectFun", "");
                finish();
                break;
            case R.id.top_right:
                SkipActivityUtil.toSearchActivity(1, 1, "");
                break;
            case R.id.delete:
                key_input.setText("");
                key_input.clearFocus();
                break;
            case R.id.key_input:
                SkipActivityUtil.toSearchActivity(1, 1, "");
                break;
        }
    }
}
