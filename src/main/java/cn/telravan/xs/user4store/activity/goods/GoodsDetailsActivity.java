/*
 * Shows one book's details from an id passed in the launching intent, and lets the user zoom its
 * images, read its comments, add it to the cart or buy it. onResume asks GoodsDetailsPresenterImpl
 * for the details, and the presenter reports back through the IGoodsDetails callbacks:
 * success(GoodsInfo) fills the header pager, prices, HTML description and up to three comments,
 * while the string-keyed success and failed methods handle cart, cart-count and stock results. The
 * isRequest flag, the fromFlag launch mode and the stored detail error message are shared between
 * these callbacks and the click handlers. Full-screen zoom is a mode inside this same activity:
 * the scroll view is hidden, and both the back button and back key restore it before the activity
 * can leave.
 */
package cn.telravan.xs.user4store.activity.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.activity.login.LoginActivity;
import cn.telravan.xs.user4store.activity.order.CreateOrderActivity;
import cn.telravan.xs.user4store.assisutils.StringUtils;
import cn.telravan.xs.user4store.bean.GoodsInfo;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.DialogTools;
import cn.telravan.xs.user4store.dialogutils.LoadingTools;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.imageload.ViewPagerAdapter;
import cn.telravan.xs.user4store.interfaces.SingleDialogOK;
import cn.telravan.xs.user4store.presenter.goodsdetails.GoodsDetailsPresenterImpl;
import cn.telravan.xs.user4store.presenter.goodsdetails.IGoodsDetails;
import cn.telravan.xs.user4store.view.CircleImageView;
import cn.telravan.xs.user4store.view.GoodsDetailsZoom;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.MyWebViewClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.ConnectFailedJsScope;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener, IGoodsDetails {
    private DisplayImageOptions mOptions;
    /**
     * Message from a failed "getBookDetail&" request, shown again when the user taps add-to-cart
     * or buy; isShopCar marks that it has been set.
     */
    private String ShopcarErrMsg;
    private boolean isShopCar;
    private Dialog dialog;
    private GoodsDetailsPresenterImpl presenter;
    private ImageView top_left;
    private ImageView top_right;
    private TextView title;
    private Button add_to_shipping, btn_buy_now;
    private RelativeLayout RL_B;
    private ViewPager vp_good_details;
    private LinearLayout linear_good_details_dot_all;
    private List<View> mViews = new ArrayList<>();
    private List<ImageView> dotAll = new ArrayList<>();
    /**
     * Index of the header pager page now shown; the dots and the zoom view both use it to pick the
     * starting image.
     */
    private int currentPager = 0;
    private ViewPagerAdapter adapter;
    private TextView badgeView;
    private ImageView iv_good_comment_top;
    /**
     * Book id read from the "goodsId" intent extra; when it is empty, queryGoodsInfo sends no
     * request.
     */
    private String bookId;
    private TextView tv_good_details_money;
    private TextView tv_good_details_price;
    private TextView tv_good_details_discount;
    private TextView tv_good_details_title;
    private TextView tv_good_details_stock_number;
    private TextView tv_good_details_author_name;
    private TextView tv_good_details_press_name;
    private WebView wv_good_details;
    private RelativeLayout relative_good_details_content;
    private TextView tv_good_details_comment_tip;
    private TextView tv_good_details_comment_null;
    private RelativeLayout relative_good_details_one;
    private TextView tv_good_comment_content_one;
    private TextView tv_good_comment_time_one;
    private CircleImageView iv_good_comment_one;
    private TextView tv_good_comment_name_one;
    private RelativeLayout relative_good_details_two;
    private TextView tv_good_comment_content_two;
    private TextView tv_good_comment_time_two;
    private CircleImageView iv_good_comment_two;
    private TextView tv_good_comment_name_two;
    private RelativeLayout relative_good_details_three;
    private TextView tv_good_comment_content_three;
    private TextView tv_good_comment_time_three;
    private CircleImageView iv_good_comment_three;
    private TextView tv_good_comment_name_three;
    private Button btn_good_details;
    private ScrollView sv_good_detail;
    private WebView webView;
    /**
     * Created the first time the details request fails with code 0; webView is loaded from it at
     * the same moment, so a non-null webView means the stub is already inflated.
     */
    private ViewStub viewStub;
    private GoodsInfo bookInfo;//商品详情
    /**
     * True means the next onResume fetches the details again; it is set false before opening the
     * comment list or the zoom view, so coming back to this screen does not reload it.
     */
    private boolean isRequest;
    /**
     * Launch mode from the "fromScan" extra, default 0. Mode 0 requests details with the second
     * argument 1, modes 1 to 3 use 0, any other value sends no request, and mode 3 also sends a
     * logged-in user to the main screen on back.
     */
    private int fromFlag;
    private LinearLayout linear_good_details_zoom;
    private ViewPager vp_good_details_zoom;
    private TextView tv_good_details_zoom_left;
    private TextView tv_good_details_zoom_right;
    /**
     * Drives the full-screen zoom pager; setVisibility clears its adapter, views and pager
     * children when zoom closes.
     */
    private GoodsDetailsZoom goodsDetailsZoom;

    /**
     * Stores this activity in MyApplication.mCurrentContext before building views; the login
     * redirect and the "goods not found" dialog later take their context from there. The first
     * details request is not sent here but in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsdetails);
        settingTitle();
        MyApplication.mCurrentContext = this;
        isRequest = true;
        initView();
        initData();
    }

    private void initView() {
        top_left = (ImageView) findViewById(R.id.iv_top_left);
        top_right = (ImageView) findViewById(R.id.iv_top_right2);
        title = (TextView) findViewById(R.id.title);
        badgeView = (TextView) findViewById(R.id.badgeView2);
        add_to_shipping = (Button) findViewById(R.id.add_to_shipping);
        btn_buy_now = (Button) findViewById(R.id.btn_buy_now);
        RL_B = (RelativeLayout) findViewById(R.id.RL_B);
        vp_good_details = (ViewPager) findViewById(R.id.vp_good_details);
        linear_good_details_dot_all = (LinearLayout) findViewById(R.id.linear_good_details_dot_all);

        iv_good_comment_top = (ImageView) findViewById(R.id.iv_good_comment_top);

        tv_good_details_title = (TextView) findViewById(R.id.tv_good_details_title);
        tv_good_details_money = (TextView) findViewById(R.id.tv_good_details_money);
        tv_good_details_price = (TextView) findViewById(R.id.tv_good_details_price);
        tv_good_details_discount = (TextView) findViewById(R.id.tv_good_details_discount);
        tv_good_details_stock_number = (TextView) findViewById(R.id.tv_good_details_stock_number);
        tv_good_details_author_name = (TextView) findViewById(R.id.tv_good_details_author_name);
        tv_good_details_press_name = (TextView) findViewById(R.id.tv_good_details_press_name);
        wv_good_details = (WebView) findViewById(R.id.wv_good_details);
        wv_good_details.setBackgroundColor(Color.TRANSPARENT);
        wv_good_details.setFocusable(false);
        ScriptAndStorage.webSet(wv_good_details);
        wv_good_details.setWebViewClient(new MyWebViewClient());
        relative_good_details_content = (RelativeLayout) findViewById(R.id.relative_good_details_content);
        tv_good_details_comment_tip = (TextView) findViewById(R.id.tv_good_details_comment_tip);
        tv_good_details_comment_null = (TextView) findViewById(R.id.tv_good_details_comment_null);
        relative_good_details_one = (RelativeLayout) findViewById(R.id.relative_good_details_one);
        tv_good_comment_content_one = (TextView) findViewById(R.id.tv_good_comment_content_one);
        tv_good_comment_time_one = (TextView) findViewById(R.id.tv_good_comment_time_one);
        iv_good_comment_one = (CircleImageView) findViewById(R.id.iv_good_comment_one);
        tv_good_comment_name_one = (TextView) findViewById(R.id.tv_good_comment_name_one);
        relative_good_details_two = (RelativeLayout) findViewById(R.id.relative_good_details_two);
        tv_good_comment_content_two = (TextView) findViewById(R.id.tv_good_comment_content_two);
        tv_good_comment_time_two = (TextView) findViewById(R.id.tv_good_comment_time_two);
        iv_good_comment_two = (CircleImageView) findViewById(R.id.iv_good_comment_two);
        tv_good_comment_name_two = (TextView) findViewById(R.id.tv_good_comment_name_two);
        relative_good_details_three = (RelativeLayout) findViewById(R.id.relative_good_details_three);
        tv_good_comment_content_three = (TextView) findViewById(R.id.tv_good_comment_content_three);
        tv_good_comment_time_three = (TextView) findViewById(R.id.tv_good_comment_time_three);
        iv_good_comment_three = (CircleImageView) findViewById(R.id.iv_good_comment_three);
        tv_good_comment_name_three = (TextView) findViewById(R.id.tv_good_comment_name_three);
        btn_good_details = (Button) findViewById(R.id.btn_good_details);
        sv_good_detail = (ScrollView) findViewById(R.id.sv_good_detail);
        linear_good_details_zoom = (LinearLayout) findViewById(R.id.linear_good_details_zoom);
        vp_good_details_zoom = (ViewPager) findViewById(R.id.vp_good_details_zoom);
        tv_good_details_zoom_left = (TextView) findViewById(R.id.tv_good_details_zoom_left);
        tv_good_details_zoom_right = (TextView) findViewById(R.id.tv_good_details_zoom_right);

        top_left.setOnClickListener(this);
        top_right.setOnClickListener(this);
        add_to_shipping.setOnClickListener(this);
        btn_buy_now.setOnClickListener(this);
        btn_good_details.setOnClickListener(this);
        iv_good_comment_top.setOnClickListener(this);
        // Keeps currentPager in step with swipes; dots only exist when there are two or more
        // images, so the highlight is only updated in that case.
        vp_good_details.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPager = position;
                if (bookInfo.corouselImg.size() > 1)
                    setSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * setImageLoad must run first, because the zoom helper is built with mOptions and would
     * otherwise get null.
     */
    private void initData() {
        setImageLoad();
        //初始化放大页面
        goodsDetailsZoom = new GoodsDetailsZoom(this, mOptions, vp_good_details_zoom, linear_good_details_zoom, tv_good_details_zoom_left, tv_good_details_zoom_right);

        presenter = new GoodsDetailsPresenterImpl(this);
        // The dialog cannot be cancelled by touch or back alone; the key listener below makes
        // back, while it is showing, cancel the network call and close the screen.
        dialog = LoadingTools.showProcessDialog();
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (presenter != null && keyCode == KeyEvent.KEYCODE_BACK && GoodsDetailsActivity.this.dialog.isShowing()) {
                    presenter.cancelNetWork();
                    GoodsDetailsActivity.this.dialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });

        // These calls give the original price a strike-through line; the final setFlags replaces
        // the whole flag set with strike-through plus anti-alias.
        tv_good_details_price.getPaint().setAntiAlias(true);//抗锯齿
        tv_good_details_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_good_details_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        title.setText(getString(R.string.goodsdetails));
        // Both extras have defaults, so a missing key gives fromFlag 0 and an empty bookId.
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromFlag = getIntent().getExtras().getInt("fromScan", 0);
            bookId = getIntent().getExtras().getString("goodsId", "");
        }
    }

    /**
     * Releases the description WebView and the zoom helper before the base class is destroyed;
     * goodsDetailsZoom is nulled so it is not destroyed twice.
     */
    @Override
    protected void onDestroy() {
        ScriptAndStorage.webFinish(wv_good_details);
        if (goodsDetailsZoom != null) {
            goodsDetailsZoom.destory();
            goodsDetailsZoom = null;
        }
        super.onDestroy();
    }

    /**
     * Refetches details on every resume while isRequest is true. MyApplication.isGoodsnumb is a
     * one-shot flag: it is cleared before the cart count is requested, so it triggers a single
     * refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRequest) {
            queryGoodsInfo(null);
        }
        if (MyApplication.isGoodsnumb) {
            MyApplication.isGoodsnumb = false;
            presenter.getShoppingCartNum();
        }
    }

    /**
     * The view argument is not read; onResume passes null. The id is also saved under
     * "user_ems"/"bookId" before the request, and the bottom bar RL_B is shown only when a request
     * is sent.
     */
    public void queryGoodsInfo(View v) {
        if (bookId != null && bookId.length() > 0) {
            SharedPrefenceUtils.save2String("user_ems", "bookId", bookId);
            if (fromFlag == 0) {
                presenter.getGoodsDetails(bookId, 1);
                RL_B.setVisibility(View.VISIBLE);
            } else if (fromFlag == 1 || fromFlag == 2 || fromFlag == 3) {
                presenter.getGoodsDetails(bookId, 0);
                RL_B.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                // While zoom is open the scroll view is GONE, so the top-left button first leaves
                // zoom instead of leaving the screen.
                if (sv_good_detail.getVisibility() == View.GONE) {
                    setVisibility();
                    return;
                }
                if (fromFlag == 3 && MyApplication.authentication()) {
                    SkipActivityUtil.toMainActivity();
                } else {
                    MyApplication.isBookDetails = true;
                    finish();
                }
                break;

            case R.id.iv_top_right2:
                if (MyApplication.authentication()) {
                    SkipActivityUtil.toShippingCartActivity();
                } else {
                    // Not logged in: LoginActivity starts with request code 11, but
                    // onActivityResult is empty, so nothing here runs when it returns.
                    Intent intent = new Intent(MyApplication.mCurrentContext, LoginActivity.class);
                    ((Activity) MyApplication.mCurrentContext).startActivityForResult(intent, 11);
                }
                break;

            case R.id.add_to_shipping:
                if (!MyApplication.authentication()) {
                    SkipActivityUtil.toLoginActivity(2);
                } else {
                    // The cart request is sent only once the details have loaded; if a detail
                    // request failed earlier, its saved message is also shown as a toast.
                    if (bookInfo != null && bookInfo.bookId != null) {
                        presenter.addToShippingCart(bookInfo.bookId);
                    }
                    if (isShopCar) {
                        Toast.makeText(this, ShopcarErrMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.btn_buy_now:
                if (MyApplication.authentication()) {
                    // A book whose sale price or original price formats to 0 cannot be bought on
                    // its own. For example, a salePrice that formats to "0.00" parses to 0.0 and
                    // stops the purchase here.
                    if (bookInfo != null && (Double.parseDouble(StringUtils.numberFromatDouble(bookInfo.salePrice)) == 0
                            || Double.parseDouble(StringUtils.numberFromatDouble(bookInfo.oldPrice)) == 0)) {
                        ToastTools.toast8ShortTime("0元书籍不能单独购买！");
                        return;
                    }
                    if (bookInfo != null && bookInfo.bookId != null) {
                        // The order screen is not opened here; it opens from
                        // success("checkGoodsStock") once the stock check passes.
                        presenter.checkGoodsStock(bookInfo.bookId);
                    } else {
                        if (isShopCar) {
                            Toast.makeText(this, ShopcarErrMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            ToastTools.toast8ShortTime("商品信息为空");
                        }
                    }
                } else {
                    SkipActivityUtil.toLoginActivity(1);
                }
                break;

            // Tapping the placeholder top image resets the page to 0 and then falls through into
            // the pager image case, so both open the zoom view.
            case R.id.iv_good_comment_top:
                // 顶部banner图
                currentPager = 0;
            case R.id.iv_show_iamge_normal:
                showZoom(bookInfo.corouselImg, currentPager);
                break;

            // Clears isRequest so returning from the comment list does not reload the details.
            case R.id.btn_good_details:
                isRequest = false;
                startActivity(new Intent(GoodsDetailsActivity.this, CommentListActivity.class));
                break;
        }
    }

    /**
     * Enters zoom mode; the helper gets the scroll view so it can hide the details while the
     * enlarged images are shown.
     */
    public void showZoom(List<String> url, int pager) {
        isRequest = false;
        goodsDetailsZoom.setListImage(url, pager, sv_good_detail);
    }

    public void showVideo(String url) {
        Intent intent = new Intent(this, GoodsDetailsVideo.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Both dialog methods check the current state first, so repeated show or dismiss calls from
     * the presenter do nothing extra.
     */
    @Override
    public void showDialog() {
        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

    @Override
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    //初始化顶部图片Viewpager
    private void initTopVp(List<String> url) {
        // Clears old pages and dots before building new ones, because each details response
        // rebuilds the header pager from scratch.
        linear_good_details_dot_all.removeAllViews();
        mViews.clear();
        dotAll.clear();
        for (int i = 0; i < url.size(); i++) {
            // Each page reuses the shared image layout with only the normal image visible; its
            // click goes to onClick under the iv_show_iamge_normal id, which opens zoom at
            // currentPager.
            View view = getLayoutInflater().inflate(R.layout.part_showimage_viewpager, null);
            view.findViewById(R.id.iv_show_iamge_zoom).setVisibility(View.GONE);
            ImageView mIvShowImage = (ImageView) view.findViewById(R.id.iv_show_iamge_normal);
            mIvShowImage.setVisibility(View.VISIBLE);
            mIvShowImage.setOnClickListener(this);
            ImageLoader.getInstance().displayImage(url.get(i).trim(), mIvShowImage, mOptions);
            mViews.add(view);
            // A dot is added per image only when there are two or more images; with a single image
            // dotAll stays empty, so setSelected must not be called.
            if (url.size() > 1) {
                View dotView = getLayoutInflater().inflate(R.layout.view_dot, null);
                ImageView imageView = (ImageView) dotView.findViewById(R.id.iv_good_dot);
                dotAll.add(imageView);
                linear_good_details_dot_all.addView(dotView);
            }
        }
        // The adapter is created once and reused on later loads by handing it the new view list.
        if (adapter == null) {
            adapter = new ViewPagerAdapter(mViews);
            vp_good_details.setAdapter(adapter);
            if (url.size() > 1)
                setSelected();
        } else {
            adapter.setViewLists(mViews);
            if (url.size() > 1)
                setSelected();
        }
    }

    /**
     * Requires currentPager to be a valid index into dotAll: it clears every dot and then
     * highlights only the current one.
     */
    private void setSelected() {
        for (int i = 0; i < dotAll.size(); i++)
            dotAll.get(i).setSelected(false);
        dotAll.get(currentPager).setSelected(true);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void success(GoodsInfo info) {
        if (info != null) {
            bookInfo = info;
            SharedPrefenceUtils.save2String("user_ems", "bookId", bookInfo.bookId);
            // With no carousel images, the single placeholder top image is shown instead of the
            // pager.
            if (bookInfo.corouselImg == null || bookInfo.corouselImg.size() == 0) {
                iv_good_comment_top.setVisibility(View.VISIBLE);
            } else {
                initTopVp(bookInfo.corouselImg);
            }
            tv_good_details_title.setText(bookInfo.bookName);
            // A discount of 100 means full price, so only the original price is shown. Otherwise
            // the value is in tenths: 85 gives 85 * 1.0 / 10 = 8.5, shown as the Chinese "折"
            // discount next to the struck-through original price.
            if (bookInfo.discount == 100) {
                tv_good_details_money.setText("￥" + StringUtils.numberFromatDouble(bookInfo.oldPrice));
                tv_good_details_price.setVisibility(View.GONE);
                tv_good_details_discount.setVisibility(View.GONE);
            } else {
                tv_good_details_money.setText("￥" + StringUtils.numberFromatDouble(bookInfo.salePrice));
                tv_good_details_price.setText("￥" + StringUtils.numberFromatDouble(bookInfo.oldPrice));
                double discount = bookInfo.discount * 1.0 / 10;
                tv_good_details_discount.setText(StringUtils.numberFromatFloat(discount) + "折");
                tv_good_details_price.setVisibility(View.VISIBLE);
                tv_good_details_discount.setVisibility(View.VISIBLE);
            }
            tv_good_details_stock_number.setText(bookInfo.stock);
            tv_good_details_author_name.setText(bookInfo.author);
            tv_good_details_press_name.setText(bookInfo.press);
            // A description containing an img tag registers this activity as the "android"
            // JavaScript object so its images can call resumeImg and playVideo; other descriptions
            // render with a software layer.
            if (bookInfo.bookDetail != null && !bookInfo.bookDetail.trim().equals("")) {
                if (bookInfo.bookDetail.contains("<img")) {
                    wv_good_details.addJavascriptInterface(this, "android");
                } else {
                    wv_good_details.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                wv_good_details.loadDataWithBaseURL("", bookInfo.bookDetail.trim(), "text/html", "utf-8", "");
            } else {
                wv_good_details.setVisibility(View.GONE);
            }


            // At most three comments are shown in the fixed slots; the "more" button appears once
            // there are three or more. The title uses rCount from the server, which can be larger
            // than the list size.
            if (bookInfo.rList != null && bookInfo.rList.size() > 0) {
                int size = bookInfo.rList.size();
                if (size >= 3) {
                    btn_good_details.setVisibility(View.VISIBLE);
                } else {
                    btn_good_details.setVisibility(View.GONE);
                }
                tv_good_details_comment_tip.setText("评论(共" + bookInfo.rCount + "条)");
                tv_good_details_comment_null.setVisibility(View.GONE);
                for (int i = 0; i < size; i++) {
                    if (i == 0) {
                        relative_good_details_one.setVisibility(View.VISIBLE);
                        tv_good_comment_content_one.setText(bookInfo.rList.get(i).reviews);
                        tv_good_comment_time_one.setText(bookInfo.rList.get(i).createTime);
                        tv_good_comment_name_one.setText(bookInfo.rList.get(i).nickName);
                        // An avatar loads only when headLogo is non-empty; otherwise the slot's
                        // image is not changed.
                        if (bookInfo.rList.get(i).headLogo != null && !bookInfo.rList.get(i).headLogo.equals("")) {
                            displayImg(iv_good_comment_one, bookInfo.rList.get(i).headLogo);
                        }
                    }
                    if (i == 1) {
                        relative_good_details_two.setVisibility(View.VISIBLE);
                        tv_good_comment_content_two.setText(bookInfo.rList.get(i).reviews);
                        tv_good_comment_time_two.setText(bookInfo.rList.get(i).createTime);
                        tv_good_comment_name_two.setText(bookInfo.rList.get(i).nickName);
                        if (bookInfo.rList.get(i).headLogo != null && !bookInfo.rList.get(i).headLogo.equals("")) {
                            displayImg(iv_good_comment_two, bookInfo.rList.get(i).headLogo);
                        }
                    }
                    if (i == 2) {
                        relative_good_details_three.setVisibility(View.VISIBLE);
                        tv_good_comment_content_three.setText(bookInfo.rList.get(i).reviews);
                        tv_good_comment_time_three.setText(bookInfo.rList.get(i).createTime);
                        tv_good_comment_name_three.setText(bookInfo.rList.get(i).nickName);
                        if (bookInfo.rList.get(i).headLogo != null && !bookInfo.rList.get(i).headLogo.equals("")) {
                            displayImg(iv_good_comment_three, bookInfo.rList.get(i).headLogo);
                        }
                    }
                }
            } else {
                tv_good_details_comment_tip.setText("评论(共0条)");
                tv_good_details_comment_null.setVisibility(View.VISIBLE);
            }
            // The cart badge is refreshed after each successful details load.
            presenter.getShoppingCartNum();
        } else {
            DialogTools.singleDialog(MyApplication.mCurrentContext, getString(R.string.warm_prompt), getString(
                    R.string.goods_not_exit), getString(R.string.sure), new SingleDialogOK() {

                @Override
                public void ensure() {
                    finish();
                }
            });
        }
    }

    /**
     * Called from the description page's JavaScript, which runs off the UI thread, so the zoom is
     * opened through runOnUiThread. The "url" field may hold several comma-separated addresses
     * that become the zoom list, and "index" selects the page to start on. Bad JSON is logged and
     * ignored.
     */
    @JavascriptInterface
    public void resumeImg(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final List<String> imgUrl = new ArrayList<>();
            final int index = jsonObject.getInt("index");
            String type = jsonObject.getString("type");
            String url = jsonObject.getString("url");
            if (url.contains(",")) {
                String[] urls = url.split(",");
                for (String u : urls) {
                    imgUrl.add(u);
                }
            } else {
                imgUrl.add(url);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showZoom(imgUrl, index);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also called from page JavaScript; the "url" field is passed to showVideo on the UI thread,
     * and a JSON parse error only prints a stack trace.
     */
    @JavascriptInterface
    public void playVideo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            List<String> imgUrl = new ArrayList<>();
            String title = jsonObject.getString("title");
            String type = jsonObject.getString("type");
            String coverImg = jsonObject.getString("coverImg");
            final String url = jsonObject.getString("url");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showVideo(url);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Comment avatars use ImageLoader's default options, not the mOptions used for book images.
     */
    private void displayImg(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    // 这里是成功后回调的
    @Override
    public void success(String... action) {
        if (viewStub != null) {
            viewStub.setVisibility(View.GONE);
            relative_good_details_content.setVisibility(View.VISIBLE);
        }

        if (action[0].equals("addToShopCart&")) {
            ToastTools.toast8ShortTime("添加到购物车成功");
            presenter.getShoppingCartNum();

        } else if (action[0].equals("getShoppingCart&")) {
            MyApplication.goodsNum = Integer.valueOf(action[1]);
            if (MyApplication.goodsNum == 0) {
                badgeView.setVisibility(View.GONE);
            } else {
                badgeView.setText(MyApplication.goodsNum + "");
                badgeView.setVisibility(View.VISIBLE);
            }

        } else if (action[0].equals("checkGoodsStock")) {
            // Opens the order screen with request code 89 for a quantity of "1", passing the book
            // id and its carousel image list.
            Bundle bundle = new Bundle();
            bundle.putString("bookId", bookInfo.bookId);
            bundle.putString("bookNum", "1");
            bundle.putStringArrayList("bookImg", (ArrayList<String>) bookInfo.corouselImg);
            SkipActivityUtil.skipForActivity(CreateOrderActivity.class, 89, bundle);
        }
    }

    // 这里是失败后回调的
    @Override
    public void failed(Object... obj) {
        // obj[0] is the request key and obj[1] the message. Every key shows the message as a
        // toast; a failed "getBookDetail&" also stores it, so later cart and buy taps repeat it.
        if (obj != null) {
            if (obj[0].equals("addToShopCart&")) {        // 添加到购物车请求
                ToastTools.toast8ShortTime(obj[1].toString());

            } else if (obj[0].equals("getBookDetail&")) { //  获取商品详细信息请求
                ToastTools.toast8ShortTime(obj[1].toString());
                isShopCar = true;
                ShopcarErrMsg = obj[1].toString();

            } else if (obj[0].equals("getShoppingCart&")) {//  获取当前购物车商品数量请求
                ToastTools.toast8ShortTime(obj[1].toString());

            } else if (obj[0].equals("checkGoodsStock")) {
                ToastTools.toast8ShortTime(obj[1].toString());
            }
        }
    }

    /**
     * Code 0 means the details could not be loaded. The first time, the stub is inflated and its
     * WebView loads the local "no info" page in place of the content; later failures only make the
     * stub visible again. Any other code shows a timeout toast.
     */
    @Override
    public void failed(int code) {
        if (code == 0) {// 获取商品详细信息失败提示
            if (webView == null) {
                if (viewStub == null) {
                    viewStub = (ViewStub) findViewById(R.id.vs_good_stub);
                    viewStub.inflate();
                }
                webView = (WebView) findViewById(R.id.webview);
                ScriptAndStorage.webSet(webView);
                webView.setWebChromeClient(new CustomChromeClient("Activity", ConnectFailedJsScope.class));
                webView.loadUrl("file:///android_asset/html/noInfo.html");
                relative_good_details_content.setVisibility(View.GONE);
            } else
                viewStub.setVisibility(View.VISIBLE);
        } else {
            ToastTools.toast8ShortTime("连接服务器超时");
        }
    }

    /**
     * Book images are cached in memory and on disk, and show the default picture when the URL is
     * empty or loading fails.
     */
    private void setImageLoad() {
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).showImageOnFail(R.drawable.default_picture)
                .showImageForEmptyUri(R.drawable.default_picture)
                .build();
    }

    /**
     * Same flow as the top-left button, except that a normal exit also sets result 0, which is
     * Activity.RESULT_CANCELED, before finishing.
     */
    @Override
    public void onBackPressed() {
        if (sv_good_detail.getVisibility() == View.GONE) {
            setVisibility();
        } else {
            if (fromFlag == 3 && MyApplication.authentication()) {
                SkipActivityUtil.toMainActivity();
            } else {
                MyApplication.isBookDetails = true;
                this.setResult(0);
                finish();
            }
        }
    }

    /**
     * Leaves zoom mode: shows the details again, hides the zoom views and drops the zoom pager's
     * adapter, views and children, so the next showZoom rebuilds them.
     */
    private void setVisibility() {
        sv_good_detail.setVisibility(View.VISIBLE);
        linear_good_details_zoom.setVisibility(View.GONE);
        vp_good_details_zoom.setVisibility(View.GONE);
        goodsDetailsZoom.adapter = null;
        goodsDetailsZoom.mViews.clear();
        goodsDetailsZoom.viewPager.removeAllViews();
    }
}
