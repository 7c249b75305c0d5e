/*
 * Mall home screen with a WebView showing the shopmall page, a search box that cannot be typed
 * into, a cart badge and a cart entry. Taps on the search icon, the box or the input open the
 * search screen with the current text. A keyword sent back under request code 89 is written into
 * the box. The badge follows MyApplication.goodsNum on each resume, except on the one resume after
 * isBookDetails has been set. On destroy the stored book name and category id are reset to empty
 * strings.
 */
package cn.telravan.xs.user4store.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.commonutils.VariableConstants;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.shopmallJsScope;

@SuppressWarnings("deprecation")
public class StoreActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView top_left,delete,iv1;
	private EditText key_input;
	private RelativeLayout search_box;
	private FrameLayout mFrameLayout;
	private TextView badgeview;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		init();
		initValue();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is consumed on the first resume after it is set, and that resume leaves the
		// badge as it was.
		if(MyApplication.isBookDetails){
			MyApplication.isBookDetails=false;
		}else{
			// For example, goodsNum 3 shows "3" on a visible badge, while 0 hides it. The count is
			// appended to an empty string to make the text.
			if(MyApplication.goodsNum==0){
				badgeview.setVisibility(View.GONE);
			}else{
				badgeview.setText(MyApplication.goodsNum+"");
				badgeview.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void init() {
		search_box=(RelativeLayout) findViewById(R.id.search_box);
		key_input = (EditText)findViewById(R.id.key_input1);
		iv1=(ImageView) findViewById(R.id.iv1);
		// Not focusable, so a tap reaches onClick instead of opening the keyboard; the text
		// changes only through onActivityResult and the page's sendMessage(10).
		key_input.setFocusable(false);
		top_left = (ImageView) findViewById(R.id.iv_top_left);
		badgeview=(TextView)findViewById(R.id.badgeView);
		delete=(ImageView)findViewById(R.id.delete);
		mFrameLayout=(FrameLayout)findViewById(R.id.frame);
		webView=(WebView) findViewById(R.id.webview);
		
		// The delete icon is hidden when the box starts out empty.
		if(key_input.getText().length()==0){
			delete.setVisibility(View.GONE);
		}

		
	}
	
	private void initValue() {
			ScriptAndStorage.webSet(webView);
			webView.setWebChromeClient(new CustomChromeClient("Activity",shopmallJsScope.class));
			webView.loadUrl("file:///android_asset/html/shopmall.html");
	}
	
	private void setListener() {
		top_left.setOnClickListener(this);
		key_input.setOnClickListener(this);
		mFrameLayout.setOnClickListener(this);
		search_box.setOnClickListener(this);
		iv1.setOnClickListener(this);
	}
	
	@Override
    protected void onRestart() {
    	super.onRestart();
    	// The JS scope is called only when a JS callback is stored; the false argument is passed
    	// through unchanged.
    	if(webView!=null && getJsCallback()!=null){
    		shopmallJsScope.getSearchParamsCoustom(getJsCallback(), false);
    	}
    }
	
	@Override
	protected void onDestroy() {
		ScriptAndStorage.webFinish(webView);
		SharedPrefenceUtils.save2String("book_ems", "bookName", "");
		SharedPrefenceUtils.save2String("user_ems","categoryId","");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:finish();break;
		case R.id.iv1:
		case R.id.search_box:
		case R.id.key_input1:
			// Three views share this case. The values 0 and 4 are passed unchanged along with the
			// text currently in the box.
			SkipActivityUtil.toSearchActivity(0,4,key_input.getText().toString());
			break;
		case R.id.frame://进入购物车
			// Without authentication the cart is not opened; the login screen is started with
			// argument 2 instead.
			if(MyApplication.authentication()){
				SkipActivityUtil.toShippingCartActivity();
			}else{
				SkipActivityUtil.toLoginActivity(2);
			}
			break;
		default:
			break;
		}
	}
	
	/** 页面发来的消息: 10 清空搜索框 */
	@Override
	public void sendMessage(int what) {
		if (what == VariableConstants.MESSAGE_CLEAR) {
			key_input.setText("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, and request codes other than 89, leave the box unchanged.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 89://通过输入获取关键字返回编辑框
				// A missing intent or extras bundle is ignored, so the previous text stays.
				if(data!=null && data.getExtras()!=null){
					String keyWord = data.getExtras().getString("keyWord");
					key_input.setText(keyWord);
				}
				break;

			default:
				break;
			}
		}
	}
}
