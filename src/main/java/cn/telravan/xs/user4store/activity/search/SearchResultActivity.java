/*
 * Search result screen: a WebView shows the bundled goodslist.html with SearchResultJsscope bound
 * through CustomChromeClient, while the header holds a back button and a cart button with a count
 * badge. The badge follows MyApplication.goodsNum, which PushListCallBack sets from the cart count
 * HttpConnect fetches on each onResume, and updateNum polls that value alongside it. The "flag"
 * extra read in init decides where back leads and which toFlag value the cart button stores.
 * onPause stops the polling and clears the whole book_ems preference store, including the search
 * keyword.
 */
package cn.telravan.xs.user4store.activity.search;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.impl.SimpleConnectImpl;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.SearchResultJsscope;

/**
 * 搜索结果页面
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener{

	private ImageView top_left, top_right;

	private TextView title;
	/**
	 * Caller code from the "flag" extra; values 1 to 4 pick the navigation in onClick, anything
	 * else takes the default branch.
	 */
	private int flag;
	HttpConnect httpConnect;
	private TextView badgeView; // 小圆点, 购物车数量提示

    private WebView webView;

    private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchresult);
		init();
		initValue();
        setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Polling and the cart request both restart on every resume because onPause removes all
		// pending callbacks.
		updateNum();

		httpConnect.getShoppingCartNum();//获取购物车 数量

	}

	private void init() {

		top_left = (ImageView) findViewById(R.id.iv_top_left);
		top_right = (ImageView) findViewById(R.id.iv_top_right);
		title = (TextView) findViewById(R.id.title);
		title.setText("精选结果");
		badgeView = (TextView) findViewById(R.id.badgeView2);
		httpConnect = new HttpConnect(new PushListCallBack());
        webView = (WebView) findViewById(R.id.webview);

		// Without extras flag stays 0, which sends the back button through the default branch in
		// onClick.
		if(getIntent()!=null && getIntent().getExtras()!=null){
		flag = getIntent().getExtras().getInt("flag");
		}
	}

	private void initValue() {
        ScriptAndStorage.webSet(webView);

        webView.setWebChromeClient(new CustomChromeClient(
                "Activity", SearchResultJsscope.class));

        webView.loadUrl("file:///android_asset/html/goodslist.html");

	}

    private void setListener(){
        top_left.setOnClickListener(this);
        top_right.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        ScriptAndStorage.webFinish(webView);
        super.onDestroy();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.iv_top_right:
                // Stores the caller code as toFlag, which SearchActivity reads when its from is 2;
                // flag 2 or 0 stores nothing.
                if(flag==1){
                    SharedPrefenceUtils.save2String("user_ems", "toFlag", "1");
                }else if(flag==3){
                    SharedPrefenceUtils.save2String("user_ems", "toFlag", "3");
                }else if(flag==4){
                    SharedPrefenceUtils.save2String("user_ems", "toFlag", "4");
                }

                // Users who fail authentication go to login with code 2 instead of the cart.
                if(MyApplication.authentication()){
                    SkipActivityUtil.toShippingCartActivity();
                }else{
                    SkipActivityUtil.toLoginActivity(2);
                }
                break;
            case R.id.iv_top_left:
                // flag 1 opens the choiceness screen, finishes, clears the keyword and stores
                // toFlag 1; flag 3 opens the shop mall and finishes; flag 4 opens the store screen
                // without finishing; flag 2 only finishes; any other value clears the keyword and
                // opens choiceness.
                if (flag==1) {
                    SkipActivityUtil.toChoicenessActivity(1, false);
                    finish();
                    SharedPrefenceUtils.save2String("book_ems", "bookName", "");
                    SharedPrefenceUtils.save2String("user_ems", "toFlag", "1");
                }else if (flag==3) {
                    SharedPrefenceUtils.save2String("user_ems", "toFlag", "3");
                    SkipActivityUtil.toShopMall(2, 2);
                    finish();
                }else if (flag==4) {
                    SharedPrefenceUtils.save2String("user_ems", "toFlag", "4");
	    			SkipActivityUtil.toStoreActivity();
	    		 }else if (flag==2) {
	    			 finish();
	    		}else {
	    			 SharedPrefenceUtils.save2String("book_ems", "bookName", "");
	    			 SkipActivityUtil.toChoicenessActivity(1, false);
	                 finish();
	    		}
                break;
            default:
                break;
        }

    }

    /**
     * Updates the badge every 400 ms while goodsNum is non-zero. Once it reads 0, the badge hides
     * and the chain stops; onPause ends it too, and each onResume starts it again.
     */
    private void updateNum(){
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // mHandler was created on the main thread, so this runnable already runs there and
                // runOnUiThread applies the update at once.
                SearchResultActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MyApplication.goodsNum == 0) {
                            badgeView.setVisibility(View.GONE);
                        } else {
                            badgeView.setText(MyApplication.goodsNum + "");
                            badgeView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                if (MyApplication.goodsNum!=0){
                    updateNum();
                }
            }
        }, 400);
    }

	//购物车数量
	private class PushListCallBack extends SimpleConnectImpl {
		@Override
		public void failure(Object... failure) {
			super.failure(failure);
			if (failure != null && failure.length > 0 && failure[0] != null) {
				if (failure[0].equals("pushList")) {
				}
			}
		}

		@Override
		public void success(Object... success) {
			super.success(success);
			// Only "cartnum" replies update the count; the badge is set directly here because the
			// polling chain may already have stopped on an earlier count of 0.
			if ("cartnum".equals(success[0])) {
				MyApplication.goodsNum = (Integer) success[1]; // 设置购物车商品数量
				if (MyApplication.goodsNum == 0) {
					badgeView.setVisibility(View.GONE);
				} else {
					badgeView.setText(MyApplication.goodsNum + "");
					badgeView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        // A null token matches every pending callback and message, so all queued updateNum ticks
        // are dropped.
        mHandler.removeCallbacksAndMessages(null);
		// Wipes every book_ems entry, including the bookName keyword that SearchActivity stored.
		SharedPrefenceUtils.clear4DB("book_ems");
    }

}
