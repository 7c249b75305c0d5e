/*
 * Shows the guide images passed in the intent extra "urls" as ViewPager pages with a row of dot
 * indicators, while a login and store lookup runs through GuidePresenterImpl and a five-second
 * countdown runs on MyHandler. The presenter answers through success and failed, which record the
 * outcome in index_query (-1 login screen, 2 unbound-store screen, 5 main screen) and navigate at
 * once only if index_countdown has already reached 0. Otherwise the end of the countdown, a tap on
 * the guide, or onRestart reads index_query and picks the next screen. isPause is set by onStop
 * and cleared by onStart and onRestart, and it halts the countdown while the screen is stopped.
 */
package cn.telravan.xs.user4store.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.assisutils.DeviceUtils;
import cn.telravan.xs.user4store.bean.StoreInfo;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.LoadingTools;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.imageload.ViewPagerAdapter;
import cn.telravan.xs.user4store.presenter.guide.GuidePresenterImpl;
import cn.telravan.xs.user4store.presenter.guide.IGuide;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 引导页
 *          以及获取数据的跳转
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, IGuide {
    /**
     * Built by setImageLoad, which initData calls before initImg, so addImg never loads with null
     * options.
     */
    private DisplayImageOptions mOptions;
    private LinearLayout linear_guide_dot;
    private ViewPager vp_guide;
    private ViewPagerAdapter adapter;
    /**
     * One dot per page, kept at the same index as mViews, so setSelected can look up the dot for
     * currentPager.
     */
    private List<ImageView> dotAll = new ArrayList<>();
    private List<View> mViews = new ArrayList<>();
    private int currentPager = 0;
    private GuidePresenterImpl presenter;
    private Dialog dialog;
    private TextView tv_guide_countdown;
    private ImageView iv_guide_experience;

    /**
     * Seconds left on the countdown; once it is 0 or less, the presenter callbacks navigate
     * directly instead of waiting.
     */
    int index_countdown = 5;
    /**
     * While true, the countdown chain stops rescheduling itself.
     */
    boolean isPause = false;
    /**
     * Outcome code written by the presenter callbacks. It stays 0 until a result arrives; the
     * countdown and onRestart treat 0 as "no jump yet", while onClick treats it as the
     * unbound-store screen.
     */
    private int index_query;
    MyHandler handler;
    private LinearLayout linear_guide;
    /**
     * Makes the tap handling in onClick run only once.
     */
    boolean isTapped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isBarTint = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        MyApplication.mCurrentContext = this;

        // Writes true under guide_key in guide_table as soon as the screen is created, before any
        // image or network result.
        SharedPrefenceUtils.save2Boolean("guide_table", "guide_key", true);

        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        linear_guide_dot = (LinearLayout) findViewById(R.id.linear_guide_dot);
        linear_guide = (LinearLayout) findViewById(R.id.linear_guide);

        tv_guide_countdown = (TextView) findViewById(R.id.tv_guide_countdown);
        iv_guide_experience = (ImageView) findViewById(R.id.iv_guide_experience);

        vp_guide.addOnPageChangeListener(this);
        linear_guide.setOnClickListener(this);
        iv_guide_experience.setOnClickListener(this);

        initData();
    }

    private void initData() {
        presenter = new GuidePresenterImpl(this);
        // The key listener below lets the back key cancel the request while this progress dialog
        // shows.
        dialog = LoadingTools.showProcessDialog();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 按返回键关闭进度条,并停止网络请求
                if (presenter != null && keyCode == KeyEvent.KEYCODE_BACK && GuideActivity.this.dialog.isShowing()) {
                    presenter.cancelNetWork();
                    GuideActivity.this.dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        setImageLoad();

        // The request starts before the countdown exists, so a callback can arrive while
        // index_countdown is still 5 and only record index_query.
        loginLoad();

        // Requires the launching intent to carry extras; LoadingActivity.sendGuide puts the list
        // under this key.
        ArrayList<String> urls = getIntent().getExtras().getStringArrayList("urls");

        initImg(urls, false);

        handler = new MyHandler(this);
        // The first tick is posted, so it runs after onCreate returns. The message's what value is
        // never read; handleMessage works from the index_countdown field instead.
        handler.post(new Runnable() {
            @Override
            public void run() {
                index_countdown = 5;
                handler.sendEmptyMessage(index_countdown);
            }
        });
    }

    /**
     * Rebuilds the pages and dots from scratch. isLocal adds a leading page with no image. A null
     * list gives zero pages. The adapter is created on the first call and only refreshed through
     * setViewLists on later calls.
     */
    private void initImg(List<String> urls, boolean isLocal) {

        linear_guide_dot.removeAllViews();

        mViews.clear();// 先清空界面
        dotAll.clear();// Dot也先清空

        if (isLocal) {// 如果是本地图片,手动加入第一项
            addImg(null);
            addDot();
        }

        // A null list counts as size 0, and each URL is trimmed before loading.
        for (int i = 0; i < (urls == null ? 0 : urls.size()); i++) {
            addImg(urls.get(i).trim());
            addDot();
        }

        // 为ViewPager设置适配器
        if (adapter == null) {
            adapter = new ViewPagerAdapter(mViews);
            vp_guide.setAdapter(adapter);
            // Dots are highlighted only when there are at least two pages.
            if (mViews.size() > 1) {
                setSelected();
            }
        } else {
            adapter.setViewLists(mViews);
            if (mViews.size() > 1) {
                setSelected();
            }
        }

    }

    /**
     * @describe 添加ImageView
     */
    private void addImg(String url) {
        // Each page is inflated from activity_guide_item, and its ImageView is made visible
        // whether or not a URL is given.
        View view = getLayoutInflater().inflate(R.layout.activity_guide_item, null);// 将布局文件转换成view加入List
        ImageView img = (ImageView) view.findViewById(R.id.iv_guide_img);
        img.setVisibility(View.VISIBLE);

        // A null or empty URL leaves the page without a loaded image.
        if (url != null && !url.equals("")) {
            ImageLoader.getInstance().displayImage(url, img, mOptions);
        }
        mViews.add(view);
    }

    /**
     * @describe 添加点 ImageView
     */
    private void addDot() {
        // The dot is added both to dotAll and to the container, so list index and on-screen order
        // stay the same.
        View dotView = getLayoutInflater().inflate(R.layout.activity_guide_dot_item, null);// 将布局文件转换成view加入List
        ImageView imageView = (ImageView) dotView.findViewById(R.id.iv_guide_img_dot);
        dotAll.add(imageView);
        linear_guide_dot.addView(dotView);
    }

    /**
     * The dot row is made visible only for two or more dots. The method needs currentPager to be a
     * valid index into dotAll.
     */
    private void setSelected() {
        if (dotAll.size() > 1) {
            linear_guide_dot.setVisibility(View.VISIBLE);
        }

        // 高亮某一个点:先遍历,全部置为未选中状态.在将当前选中项表为选中状态即可
        for (int i = 0; i < dotAll.size(); i++) {
            dotAll.get(i).setSelected(false);// 初始化所有点为未选中状态
        }
        dotAll.get(currentPager).setSelected(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stores the page so setSelected highlights the matching dot; with a single dot nothing is
        // redrawn.
        currentPager = position;

        if (dotAll.size() > 1) {
            setSelected();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void setImageLoad() {
        // Both a failed load and an empty URI show default_picture.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true) // 开启内存缓存
                .cacheOnDisk(true) // 开启本地缓存
                .showImageOnFail(R.drawable.default_picture).showImageForEmptyUri(R.drawable.default_picture).build();
    }

    @Override
    public void onClick(View v) {
        // The experience button and the whole guide area share one handler.
        switch (v.getId()) {
            case R.id.iv_guide_experience:// 体验
            case R.id.linear_guide:
                if (!isTapped) {
                    isTapped = true;
                    // Cancels the presenter's request before the delayed decision below reads
                    // index_query.
                    presenter.cancelNetWork();// 在判断前关闭联网请求
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the countdown, an unknown result (index_query still 0) falls
                            // to the unbound-store screen, so a tap always leaves this screen
                            // after about one second.
                            if (index_query == -1) {// 联网失败,转去登录界面
                                SkipActivityUtil.toLoginActivity(1);
                            } else if (index_query == 2) {// 网络正常,未找到门店,转到未绑定门店界面.
                                SkipActivityUtil.toUnBindStoreActivity();
                            } else if (index_query == 5) {// 网络正常,找到门店,转到首页
                                SkipActivityUtil.toMainActivity();
                            } else {
                                SkipActivityUtil.toUnBindStoreActivity();
                            }
                            finish();
                        }
                    }, 1000);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // handleMessage and its pending runnable both check this flag, so the chain stops while
        // the screen is stopped.
        isPause = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        // Clears the pending countdown runnables and messages so none run after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (presenter != null) {
            // The presenter is destroyed and cleared last-but-one, so the coordinate-wait helpers
            // see null and skip their call.
            presenter.destroy();
            presenter = null;
        }
        LoadingTools.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isPause = false;
        // The chain halted while the screen was stopped. Resume it after 1 s, or, if it already ran
        // out, jump now when a result is known.
        if (index_countdown > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(index_countdown);
                    index_countdown--;
                }
            }, 1000);
        } else if (index_countdown <= 0) {
            // With index_query still 0 nothing happens here; the next presenter callback navigates
            // directly because the countdown is already over.
            if (index_query == -1) {
                SkipActivityUtil.toLoginActivity(1);
                finish();
            } else if (index_query == 2) {
                SkipActivityUtil.toUnBindStoreActivity();
                finish();
            } else if (index_query == 5) {
                SkipActivityUtil.toMainActivity();
                finish();
            }
        }
    }

    /**
     * Holds the activity through a WeakReference and drives the countdown. Each message shows the
     * remaining seconds and posts a one-second runnable that sends the next message.
     */
    public static class MyHandler extends Handler {
        WeakReference<GuideActivity> weakReference;

        public MyHandler(GuideActivity activity) {
            weakReference = new WeakReference<GuideActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final GuideActivity activity = weakReference.get();
            // While stopped the chain is not rescheduled; onRestart restarts it.
            if (!activity.isPause) {
                // Trace: "5s" is shown; after one second a message is sent and index_countdown
                // becomes 4 before the queued message is handled, so "4s" appears. After "1s" the
                // value reaches 0, the label is hidden and index_query picks the screen: about
                // five seconds in all.
                if (activity.index_countdown > 0) {
                    activity.tv_guide_countdown.setText(activity.index_countdown + "s");
                    activity.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This second check covers a stop that happens during the one-second
                            // wait.
                            if (!activity.isPause) {
                                activity.handler.sendEmptyMessage(activity.index_countdown);
                                activity.index_countdown--;
                            }
                        }
                    }, 1000);
                } else {
                    // With index_query still 0, no screen is opened here; the later callback
                    // navigates directly because the countdown is 0.
                    activity.tv_guide_countdown.setVisibility(View.GONE);
                    if (activity.index_query == -1) {// 联网失败,转去登录界面
                        SkipActivityUtil.toLoginActivity(1);
                        activity.finish();
                    } else if (activity.index_query == 2) {// 网络正常,未找到门店,转到未绑定门店界面.
                        SkipActivityUtil.toUnBindStoreActivity();
                        activity.finish();
                    } else if (activity.index_query == 5) {// 网络正常,找到门店,转到首页
                        SkipActivityUtil.toMainActivity();
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * @describe 判断是否自动登录
     *           是就去做自动登录
     *           否则去做匿名登录
     */
    private void loginLoad() {
        // Only the exact string "1" calls doLogin. Any other value, including the "" default when
        // the key is unset, calls unRegUserInfo.
        String userId = SharedPrefenceUtils.get8String("user_ems", "autologin", "");
        if (userId.equals("1")) {
            presenter.doLogin();
        } else {
            presenter.unRegUserInfo();
        }
    }

    @Override
    public void showDialog() {

        // With no network, a toast is shown and the outcome is set to the unbound-store screen
        // ahead of any callback.
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastTools.toast8ShortTime(getString(R.string.cannot_use_internet));
            index_query = 2;
        }

    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public void success(Object... action) {
        // Dispatches on the first argument's string. Both login kinds chain into getStoreInfo,
        // whose answer arrives here as "getStoreInfo&" or reaches failed.
        if (action[0].toString().equals("guestLogin")) {// 匿名登录
            presenter.getStoreInfo();
        } else if (action[0].toString().equals("login")) {// 用户登录
            presenter.getStoreInfo();
        } else if (action[0].toString().equals("bindingShop&")) {// 绑定门店
            index_query = 5;// 用户已绑定
            if (index_countdown <= 0) {
                SkipActivityUtil.toMainActivity();
                finish();
            }
        } else if (action[0].toString().equals("getStoreInfo&")) {// 获取门店:成功--首页----绑定门店
            StoreInfo storeInfo = (StoreInfo) action[1];
            // A null store, or one whose isDelete is "1", opens the unbound-store screen at once,
            // without waiting for the countdown.
            if (storeInfo == null || (storeInfo.isDelete != null && storeInfo.isDelete.equals("1"))) {
                // 跳转到未绑定门店界面
                SkipActivityUtil.toUnBindStoreActivity();
                finish();
            } else {
                // 成功 ----- > 首页

                SharedPrefenceUtils.save2String("user_ems", "shopId", storeInfo.shopId);
                SharedPrefenceUtils.save2String("user_ems", "storeId", storeInfo.storeId);
                SharedPrefenceUtils.save2String("user_ems", "storeName", storeInfo.storeName);
                SharedPrefenceUtils.save2String("user_ems", "area", storeInfo.area);
                SharedPrefenceUtils.save2String("user_ems", "areaCode", storeInfo.area_code_city);
                SharedPrefenceUtils.save2String("user_ems", "areaCodeCounty", storeInfo.areaCodeCounty);
                SharedPrefenceUtils.save2String("user_ems", "areaCodeCountyAgo", storeInfo.areaCodeCounty);
                SharedPrefenceUtils.save2String("user_ems", "areaDescCounty", storeInfo.areaDescCounty);

                index_query = 5;
                if (index_countdown <= 0) {// 进入首页
                    SkipActivityUtil.toMainActivity();
                    finish();
                }
            }
        } else if (action[0].toString().equals("getNearbyShopInfo&")) {// 获取附近门店成功
            // The nearby store is saved and then bound; a successful bind comes back as
            // "bindingShop&", which sets index_query to 5.
            StoreInfo storeInfo = (StoreInfo) action[1];


            SharedPrefenceUtils.save2String("user_ems", "shopId", storeInfo.shopId);
            SharedPrefenceUtils.save2String("user_ems", "storeId", storeInfo.storeId);
            SharedPrefenceUtils.save2String("user_ems", "storeName", storeInfo.storeName);
            SharedPrefenceUtils.save2String("user_ems", "area", storeInfo.area);
            SharedPrefenceUtils.save2String("user_ems", "areaCode", storeInfo.area_code_city);
            SharedPrefenceUtils.save2String("user_ems", "areaCodeCounty", storeInfo.areaCodeCounty);
            SharedPrefenceUtils.save2String("user_ems", "areaCodeCountyAgo", storeInfo.areaCodeCounty);

            // 并绑定门店
            presenter.bindShoppingById(storeInfo.storeId);
        }
    }

    @Override
    public void failed(Object... args) {
        // Each failure branch reads args[1] for its toast except "getStoreInfo&", so those callers
        // must pass a second argument.
        if (args[0].toString().equals("guestLogin")) {// 匿名登录失败,转去登录页面登录
            ToastTools.toast8ShortTime(args[1].toString());
            index_query = -1;
            if (index_countdown <= 0) {
                SkipActivityUtil.toLoginActivity(1);
                finish();
            }
        } else if (args[0].toString().equals("login")) {// 登录失败,转去登录页面登录
            ToastTools.toast8ShortTime(args[1].toString());
            index_query = -1;

            if (index_countdown <= 0) {
                SkipActivityUtil.toLoginActivity(1);
                finish();
            }
        } else if (args[0].toString().equals("getStoreInfo&")) {// 获取信息失败(无门店),去参加绑定门店
            // When MyApplication.authentication() is true, a missing store goes straight to the
            // unbound-store outcome, without a nearby-store lookup.
            if (MyApplication.authentication()) {
                index_query = 2;
                if (index_countdown <= 0) {
                    SkipActivityUtil.toUnBindStoreActivity();
                    finish();
                }
            } else if (MyApplication.jingwei[0] == 0 && MyApplication.jingwei[1] == 0 ||
                    MyApplication.jingwei[0] == Double.MIN_VALUE) {
                // 有可能还没有得到经纬度
                Thread thread = new Thread() {
                    public void run() {
                        super.run();

                        // Sleeps one second per pass while jingwei[0] is 0, for at most three
                        // passes (about three seconds), and stops early once it changes.
                        for (int i = 0; i < 3; i++) {
                            if ((MyApplication.jingwei[0] == 0 || MyApplication.jingwei[0] == Double.MIN_VALUE) &&
                                    MyApplication.jingwei[0] != Double.MIN_VALUE) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                break;
                            }
                        }

                        // Both inner branches call unBindStore; only a value that is neither 0 nor
                        // Double.MIN_VALUE leads to the nearby-store lookup.
                        if (MyApplication.jingwei[0] == 0 || MyApplication.jingwei[0] == Double.MIN_VALUE) {
                            if (MyApplication.jingwei[0] == Double.MIN_VALUE) {
                                unBindStore();
                            } else {// 还不是失败,但是为了跳转用.所以要另写一个跳转,需要有Context
                                unBindStore();
                            }
                        } else {
                            nearbyShop();
                        }
                    }
                };
                thread.start();
            } else if (SharedPrefenceUtils.get8String("user_ems", "shopId", "").equals("")) {
                presenter.getNearbyShopInfo();
            } else {
                index_query = 2;
                if (index_countdown <= 0) {// 进入门店查询页
                    SkipActivityUtil.toUnBindStoreActivity();
                    finish();
                }
            }
        } else {
            ToastTools.toast8ShortTime(args[1].toString());
            index_query = 2;// 获取门店信息失败或未获取到门店信息
            if (index_countdown <= 0) {// 进入门店查询页
                SkipActivityUtil.toUnBindStoreActivity();
                finish();
            }
        }
    }

    /**
     * Posts to the UI thread because it is called from the coordinate-wait thread; does nothing
     * once onDestroy has released the presenter.
     */
    private void nearbyShop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.getNearbyShopInfo();
                }
            }
        });
    }

    /**
     * Called from the coordinate-wait thread, so the index_query write and any navigation run on
     * the UI thread.
     */
    private void unBindStore() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                index_query = 2;
                if (index_countdown <= 0) {
                    SkipActivityUtil.toUnBindStoreActivity();
                    finish();
                }
            }
        });
    }

    @Override
    public void failed(int code) {
        // Codes -1 and 2 set the same outcomes as the login and store failures above; any other
        // code is ignored.
        switch (code) {
            case -1:
                index_query = -1;
                if (index_countdown <= 0) {
                    SkipActivityUtil.toLoginActivity(1);
                    finish();
                }
                break;
            case 2:
                index_query = 2;
                if (index_countdown <= 0) {// 进入门店查询页
                    SkipActivityUtil.toUnBindStoreActivity();
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
