/*
 * Hosts the main screen: a NoScrollViewPager (with setNoScroll(true)) holds home, choiceness,
 * store and training fragments, and showStatus restyles the top bar and bottom tabs for the shown
 * page. onCreate must bind views, fill the search box and attach listeners before it builds the
 * pager, because building the pager calls showStatus on those views. The page listener, the click
 * handlers, the 400 ms badge poll started in onResume and the network callback all share
 * currentPage, flag2 and MyApplication.goodsNum. Delayed and cross-callback work goes through
 * mHandler, which onPause empties.
 */
package cn.telravan.xs.user4store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.adapter.MyFragmentPagerAdapter;
import cn.telravan.xs.user4store.bean.PushInfo;
import cn.telravan.xs.user4store.commonutils.ActivityLauncherUtils;
import cn.telravan.xs.user4store.commonutils.VariableConstants;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.db.SQLiteUtils;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.fragment.ChoicenessFragment;
import cn.telravan.xs.user4store.fragment.HomeFragment;
import cn.telravan.xs.user4store.fragment.StoreFragment;
import cn.telravan.xs.user4store.fragment.TrainingFragment;
import cn.telravan.xs.user4store.impl.SimpleConnectImpl;
import cn.telravan.xs.user4store.view.LazyViewPager;
import cn.telravan.xs.user4store.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 *
 */
public class MainActivity extends BaseActivity implements Runnable,
        View.OnClickListener {

    /**
     * Pages follow the order of fragmentsList: 0 home, 1 choiceness, 2 store, 3 training.
     */
    private NoScrollViewPager mPager;

    private RelativeLayout home;
    private RelativeLayout resources;
    private RelativeLayout training;
    private RelativeLayout mall;
    private RelativeLayout scan;
    private RelativeLayout searchBox;

    private TextView home_tv;
    private TextView scan_tv;
    private TextView mall_tv;
    private TextView resources_tv;
    private TextView training_tv;
    private TextView title;

    private ImageView key_delete;
    private ImageView top_left;
    private ImageView top_right;
    private ImageView choose_Shop;
    private ImageView home_image;
    private ImageView scan_image;
    private ImageView mall_image;
    private ImageView resources_image;
    private ImageView training_image;

    private LinearLayout lay_chooShop;

    private EditText key_input;

    private ArrayList<Fragment> fragmentsList;

    Fragment homeFragment;
    Fragment choicenessFragment;
    Fragment storeFragment;
    Fragment trainingFragment;

    MyFragmentPagerAdapter fragmentPagerAdapter;
    TextView badgeView;

    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * activity; handleMessage runs there and touches views.
     */
    private Handler mHandler;

    /**
     * Holds the last flag2 extra from the launching intent. It survives the intent being cleared,
     * so a later avatar click on page 2 still sees it.
     */
    private int flag2;

    /**
     * Replies to its requests arrive in PushListCallBack.
     */
    HttpConnect httpConnect;

    private final long UPTIMEMILLIS = 40 * 1000l;// 更新列表数据的间隔时间

    /**
     * Only onPageSelected and onResume change it. The click handlers, the badge poll and the cart
     * callback read it to decide what to show.
     */
    private int currentPage = 0;// 当前页下标

    /**
     * Starts at 0, so the first back press always falls outside the 2000 ms window and shows the
     * toast.
     */
    private long mExitTime;// 记录返回事件

    /**
     * MESSAGE_CHECK only logs whether unread messages exist. MESSAGE_CLEAR empties the search box
     * and can come in through sendMessage.
     */
    public MainActivity() {
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case VariableConstants.MESSAGE_CHECK:
                        Log.d(getString(R.string.isexit_notread_msg), SQLiteUtils
                                .getInstance().isExistNotRead()
                                + "");
                        break;
                    case VariableConstants.MESSAGE_CLEAR:
                        key_input.setText("");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        initValue();
        setListener();
        mPager.setNoScroll(true);
        // Built last because it calls showStatus, which needs every view that init bound.
        initViewPager();
    }

    private void init() {
        mPager = (NoScrollViewPager) findViewById(R.id.mainVP);
        top_left = (ImageView) findViewById(R.id.iv_top_left1);
        top_right = (ImageView) findViewById(R.id.iv_top_right1);
        choose_Shop = (ImageView) findViewById(R.id.Choose_Shop);
        lay_chooShop = (LinearLayout) findViewById(R.id.lay_choose_shop);
        title = (TextView) findViewById(R.id.title);
        home = (RelativeLayout) findViewById(R.id.main_home);
        mall = (RelativeLayout) findViewById(R.id.main_mall);
        scan = (RelativeLayout) findViewById(R.id.main_scan_and_scan);
        resources = (RelativeLayout) findViewById(R.id.main_resources);
        training = (RelativeLayout) findViewById(R.id.main_training);
        searchBox = (RelativeLayout) findViewById(R.id.search_box);
        home_tv = (TextView) findViewById(R.id.home_tv);
        scan_tv = (TextView) findViewById(R.id.scan_tv);
        mall_tv = (TextView) findViewById(R.id.mall_tv);
        resources_tv = (TextView) findViewById(R.id.resources_tv);
        training_tv = (TextView) findViewById(R.id.training_tv);
        home_image = (ImageView) findViewById(R.id.home_image);
        scan_image = (ImageView) findViewById(R.id.scan_image);
        mall_image = (ImageView) findViewById(R.id.mall_image);
        resources_image = (ImageView) findViewById(R.id.resources_image);
        training_image = (ImageView) findViewById(R.id.training_image);
        key_delete = (ImageView) findViewById(R.id.delete);
        badgeView = (TextView) findViewById(R.id.badgeView);
        key_input = (EditText) findViewById(R.id.key_input);

        /** 搜索框不获取焦点，点击时跳转搜索页 */
        key_input.setFocusable(false);

        // The callback receives both the cart count and the push list results for this activity.
        httpConnect = new HttpConnect(new PushListCallBack());

    }

    private void initValue() {

        top_left.setVisibility(View.VISIBLE);
        top_left.setImageResource(R.drawable.user);
        key_delete.setVisibility(View.GONE);

        key_input.clearFocus();
        // A saved book name fills the box first. A non-empty keyWord extra then overwrites it,
        // because it is set afterwards.
        String bookName = SharedPrefenceUtils.get8String(
                "book_ems", "bookName", "");
        if (bookName != null && bookName.trim().length() != 0)
            key_input.setText(bookName);

        if (getIntent() != null && getIntent().getExtras() != null)
            if (getIntent().getExtras().getString("keyWord", "").length() != 0)
                key_input.setText(getIntent().getExtras().getString("keyWord",
                        ""));

    }

    private void setListener() {

        top_left.setOnClickListener(this);
        top_right.setOnClickListener(this);
        lay_chooShop.setOnClickListener(this);
        scan.setOnClickListener(this);
        key_input.setOnClickListener(this);

        // Each tab index is a pager page: resources opens page 2 (store) and training opens page
        // 3. The mall tab opens no page and launches an activity instead.
        home.setOnClickListener(new MyOnClickListener(0));
        resources.setOnClickListener(new MyOnClickListener(2));
        training.setOnClickListener(new MyOnClickListener(3));
        mall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The school-info form opens only when both gradeName and schoolName are empty. If
                // either one is stored, the choiceness screen opens.
                if (SharedPrefenceUtils.get8String(
                        "user_ems", "gradeName", "")
                        .equals("")
                        && SharedPrefenceUtils.get8String(
                        "user_ems", "schoolName",
                        "").equals("")) {
                    /**如果没有完善信息，点击就跳到完善信息页面*/
                    ActivityLauncherUtils.toUserSchoolInfoActivity(
                            0, false);
                } else {
                    ActivityLauncherUtils.toChoicenessActivity(1, false);
                }
            }
        });
    }

    private void initViewPager() {
        fragmentsList = new ArrayList<Fragment>();

        homeFragment = new HomeFragment();
        choicenessFragment = new ChoicenessFragment();
        storeFragment = new StoreFragment();
        trainingFragment = new TrainingFragment();

        // The order of adding fixes the page indices used everywhere else in this class.
        fragmentsList.add(homeFragment);
        fragmentsList.add(choicenessFragment);
        fragmentsList.add(storeFragment);
        fragmentsList.add(trainingFragment);

        // Both branches call showStatus(currentPage), passing the page index straight in as the
        // flag. Only pages 0, 1 and 3 also force both top icons visible. On creation currentPage
        // is still 0, so this draws the home layout.
        if (currentPage == 0 || currentPage == 1 || currentPage == 3) {
            top_left.setVisibility(View.VISIBLE);
            top_right.setVisibility(View.VISIBLE);
            showStatus(currentPage);
        } else
            showStatus(currentPage);
        // The adapter is set before setCurrentItem so that the pager has pages to move to.
        fragmentPagerAdapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragmentsList);
        mPager.setAdapter(fragmentPagerAdapter);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(currentPage);

    }

    /**
     * 这个生命周期加载比onCreat还晚
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the 400 ms badge poll that onPause cancelled. It also asks the server for the
        // cart count, which is answered in PushListCallBack under the cartnum tag.
        updateNum();
        httpConnect.getShoppingCartNum();

        if (getIntent() != null && getIntent().getExtras() != null) {
            // 5 stands for a missing extra. The pager jumps only when flag1 is given and flag2 is
            // 2; otherwise currentPage stays the page shown.
            int page = getIntent().getExtras().getInt("flag1", 5);
            flag2 = getIntent().getExtras().getInt("flag2", 5);
            if (page != 5 && flag2 == 2) {
                Log.i("zw_test", "onResume:" + flag2 + "currentPage:" + page);
                currentPage = page;
                mPager.setCurrentItem(currentPage);
                top_left.setImageResource(R.drawable.user);
            }
            // Clearing the intent stops the same jump from repeating on later resumes. getIntent()
            // then returns null, which the check above handles.
            setIntent(null);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the badge loop; onResume starts it again.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void run() {
        // Once posted, this reposts itself every UPTIMEMILLIS (40 000 ms) until the handler is
        // cleared.
        SQLiteUtils.getInstance().getMessageLastTime();
        mHandler.postDelayed(this, UPTIMEMILLIS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //头像
            case R.id.iv_top_left1:
                // Pages 1 and 3 take no action. On page 2, the call with argument 2 is used only
                // when flag2 from the launching intent was 2.
                if (currentPage == 0) {
                    ActivityLauncherUtils.toUserActivity();
                } else if (currentPage == 2 && flag2 == 2) {
                    ActivityLauncherUtils.toUserActivity(2);
                } else if (currentPage == 2 && flag2 != 2) {
                    ActivityLauncherUtils.toUserActivity();
                }
                break;
            //选择店铺
            case R.id.lay_choose_shop:
                ActivityLauncherUtils.toBindNearByActivity();
                break;
            //搜索栏
            case R.id.key_input:
                // The box is not focusable, so a tap arrives here and passes the current text to
                // the search screen instead of opening the keyboard.
                ActivityLauncherUtils.toSearchActivity(1, 3,
                        key_input.getEditableText().toString());
                break;
            //购物车/编辑
            case R.id.iv_top_right1:
                // On page 1 the right icon is the edit image set by showStatus(1), so it opens the
                // school-info editor. On the other pages it is the cart, which needs an
                // authenticated user and otherwise leads to login.
                if (currentPage == 1) {
                    // 修改用户信息
                    ActivityLauncherUtils.toUserSchoolInfoActivity(1, false);
                } else {
                    if (MyApplication.authentication()) {
                        ActivityLauncherUtils.toShippingCartActivity();
                    } else {
                        ActivityLauncherUtils.toLoginActivity(1);
                    }
                }
                break;
            //扫码
            case R.id.main_scan_and_scan:
                ActivityLauncherUtils.toCaptureActivity(2);
                break;

            default:
                break;
        }

    }

    /**
     * Flags select a bar layout, not a page index: onPageSelected passes 0 and 1 for pages 0 and
     * 1, 3 for page 2 and 4 for page 3. Each branch recolours the five tab labels and swaps their
     * icons. It also sets the title or search box and the shop picker, and decides whether the
     * cart badge shows.
     */
    private void showStatus(int flag) {
        if (flag == 0) {
            home_tv.setTextColor(getResources().getColor(R.color.theme_color));
            resources_tv.setTextColor(getResources().getColor(
                    R.color.black_838383));
            training_tv.setTextColor(getResources().getColor(
                    R.color.black_838383));
            scan_tv.setTextColor(getResources()
                    .getColor(R.color.black_838383));
            mall_tv.setTextColor(getResources().getColor(R.color.black_838383));
            // The badge appears only under flags 0 and 3, which match pages 0 and 2, the same
            // pages where the cart callback shows it. A count of 0 hides it.
            if (MyApplication.goodsNum == 0)
                badgeView.setVisibility(View.GONE);
            else {
                badgeView.setText(MyApplication.goodsNum + "");
                badgeView.setVisibility(View.VISIBLE);
            }
            top_left.setImageResource(R.drawable.user);
            title.setVisibility(View.VISIBLE);
            searchBox.setVisibility(View.GONE);
            // The home title is the stored store name, or empty if none was saved.
            title.setText(SharedPrefenceUtils.get8String(
                    "user_ems", "storeName", ""));
            lay_chooShop.setVisibility(View.VISIBLE);
            top_right.setImageResource(R.drawable.shoppingcart);

            home_image.setImageResource(R.drawable.homeon);
            resources_image.setImageResource(R.drawable.shop_mall_off);
            training_image.setImageResource(R.drawable.resrcoff);
            scan_image.setImageResource(R.drawable.scanoff);
            mall_image.setImageResource(R.drawable.xsb_on1);
        } else if (flag == 1) {
            home_tv.setTextColor(getResources().getColor(R.color.black_838383));
            mall_tv.setTextColor(getResources().getColor(R.color.theme_color));
            scan_tv.setTextColor(getResources()
                    .getColor(R.color.black_838383));
            resources_tv.setTextColor(getResources().getColor(
                    R.color.black_838383));
            training_tv.setTextColor(getResources().getColor(
                    R.color.black_838383));
            badgeView.setVisibility(View.GONE);
            title.setText(getString(R.string.main_xsb));
            title.setVisibility(View.VISIBLE);
            searchBox.setVisibility(View.GONE);
            lay_chooShop.setVisibility(View.GONE);
            top_left.setVisibility(View.VISIBLE);
            top_left.setImageResource(R.drawable.top_left);
            top_right.setImageResource(R.drawable.edit);

            home_image.setImageResource(R.drawable.homeoff);
            mall_image.setImageResource(R.drawable.xsb_on1);
            scan_image.setImageResource(R.drawable.scanoff);
            resources_image.setImageResource(R.drawable.shop_mall_off);
            training_image.setImageResource(R.drawable.resrcoff);
        } else if (flag == 2) {

            home_tv.setTextColor(getResources().getColor(R.color.black_838383));
            mall_tv.setTextColor(getResources().getColor(R.color.black_838383));
            scan_tv.setTextColor(getResources()
                    .getColor(R.color.theme_color));
            resources_tv.setTextColor(getResources().getColor(
                    R.color.black_838383));
            training_tv.setTextColor(getResources().getColor(
                    R.color.black_838383));
            badgeView.setVisibility(View.GONE);
            title.setText(getString(R.string.main_scan));
            searchBox.setVisibility(View.GONE);
            lay_chooShop.setVisibility(View.GONE);

            home_image.setImageResource(R.drawable.homeoff);
            mall_image.setImageResource(R.drawable.xsb_on1);
            scan_image.setImageResource(R.drawable.scanon);
            resources_image.setImageResource(R.drawable.shop_mall_off);
            training_image.setImageResource(R.drawable.resrcoff);
        } else if (flag == 3) {
            home_tv.setTextColor(getResources().getColor(R.color.black_838383));
            mall_tv.setTextColor(getResources().getColor(R.color.black_838383));
            scan_tv.setTextColor(getResources()
                    .getColor(R.color.black_838383));
            resources_tv.setTextColor(getResources().getColor(
                    R.color.theme_color));
            training_tv.setTextColor(getResources().getColor(
                    R.color.black_838383));
            if (MyApplication.goodsNum == 0)
                badgeView.setVisibility(View.GONE);
            else {
                badgeView.setText(MyApplication.goodsNum + "");
                badgeView.setVisibility(View.VISIBLE);
            }
            // The store layout replaces the title with the search box and keeps the cart icon on
            // the right.
            title.setVisibility(View.GONE);
            searchBox.setVisibility(View.VISIBLE);
            lay_chooShop.setVisibility(View.GONE);
            top_left.setImageResource(R.drawable.user);
            top_left.setVisibility(View.VISIBLE);
            top_right.setVisibility(View.VISIBLE);
            top_right.setImageResource(R.drawable.shoppingcart);

            home_image.setImageResource(R.drawable.homeoff);
            mall_image.setImageResource(R.drawable.xsb_on1);
            scan_image.setImageResource(R.drawable.scanoff);
            resources_image.setImageResource(R.drawable.shop_mall_on);
            training_image.setImageResource(R.drawable.resrcoff);

        } else if (flag == 4) {
            home_tv.setTextColor(getResources().getColor(R.color.black_838383));
            mall_tv.setTextColor(getResources().getColor(R.color.black_838383));
            scan_tv.setTextColor(getResources()
                    .getColor(R.color.black_838383));
            resources_tv.setTextColor(getResources().getColor(
                    R.color.black_838383));
            training_tv.setTextColor(getResources().getColor(
                    R.color.theme_color));
            badgeView.setVisibility(View.GONE);
            title.setText(getString(R.string.main_train));
            searchBox.setVisibility(View.GONE);
            lay_chooShop.setVisibility(View.GONE);

            home_image.setImageResource(R.drawable.homeoff);
            mall_image.setImageResource(R.drawable.xsb_on1);
            scan_image.setImageResource(R.drawable.scanoff);
            resources_image.setImageResource(R.drawable.shop_mall_off);
            training_image.setImageResource(R.drawable.resrcon);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Two back presses within 2000 ms exit. For example, a press at 10 000 ms toasts and
        // stores that time; a second press at 11 500 ms gives 1 500, which is not over 2000, so
        // the activity finishes and the process ends. A press at 12 500 ms instead would toast
        // again and restart the window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastTools
                        .toast8ShortTime(getString(R.string.exit_click));
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Back is consumed in both cases, so the base class never handles it.
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    public class MyOnPageChangeListener implements LazyViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Page 3 hides both top icons and the other pages show them. The page index is mapped to
         * the layout flag before currentPage is recorded.
         */
        @Override
        public void onPageSelected(int index) {
            switch (index) {
                case 0:
                    top_left.setVisibility(View.VISIBLE);
                    top_right.setVisibility(View.VISIBLE);
                    showStatus(0);
                    currentPage = 0;
                    break;
                case 1:
                    top_left.setVisibility(View.VISIBLE);
                    top_right.setVisibility(View.VISIBLE);
                    showStatus(1);
                    currentPage = 1;
                    break;
                case 2:
                    top_left.setVisibility(View.VISIBLE);
                    top_right.setVisibility(View.VISIBLE);
                    showStatus(3);
                    currentPage = 2;
                    break;
                case 3:
                    top_left.setVisibility(View.GONE);
                    top_right.setVisibility(View.GONE);
                    showStatus(4);
                    currentPage = 3;
                    break;
            }

        }
    }

    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Going to home or store resets the search text and the saved bookName, so initValue
            // will not fill them in on the next creation.
            mPager.setCurrentItem(index);
            if (index == 0 || index == 2) {
                key_input.setText("");
                SharedPrefenceUtils.save2String(
                        "book_ems", "bookName", "");
            }
        }
    }

    /**
     * This polls every 400 ms while goodsNum is non-zero and stops at the first run that sees 0,
     * or when the screen pauses. Here the badge is shown only on page 0, while the cart callback
     * also shows it on page 2.
     */
    private void updateNum() {

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // On page 0 the text and visibility are refreshed. On other pages a
                        // non-zero count leaves the badge as it was.
                        if (MyApplication.goodsNum == 0) {
                            badgeView.setVisibility(View.GONE);
                        } else if (currentPage == 0) {
                            badgeView.setText(MyApplication.goodsNum + "");
                            badgeView.setVisibility(View.VISIBLE);
                        }
                    }

                });
                if (MyApplication.goodsNum != 0)
                    updateNum();
            }

        }, 400);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 returns a keyWord, which is applied only on page 2, the store page with the
        // search box. A resumed fragment is refreshed by calling its onResume directly; otherwise
        // the pager is moved to that page.
        if (requestCode == 1) {
            if (data != null && data.getExtras() != null) {

                if (currentPage == 2) {
                    key_input.setText(data.getStringExtra("keyWord"));
                    Fragment fragment = fragmentsList.get(currentPage);
                    if (fragment.isResumed())
                        fragment.onResume();
                    else
                        mPager.setCurrentItem(currentPage);
                }

            }
        } else if (requestCode == 100) {
            // Request 100 only raises the global isBookDetails flag, whatever the result code.
            MyApplication.isBookDetails = true;
        }

    }

    /**
     * Results are tagged by their first element, pushList for the notice list and cartnum for the
     * cart count, and the second element holds the payload.
     */
    private class PushListCallBack extends SimpleConnectImpl {

        @Override
        public void failure(Object... failure) {
            super.failure(failure);
            // A pushList failure still sends MESSAGE_CHECK, the same as a success. Other failures
            // reach only the base handler.
            if (failure != null && failure.length > 0) {
                if (failure[0] != null) {
                    if (failure[0].equals("pushList")) {
                        mHandler.sendEmptyMessage(VariableConstants.MESSAGE_CHECK);
                    }
                }
            }
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            if ("pushList".equals(success[0])) {
                mHandler.sendEmptyMessage(VariableConstants.MESSAGE_CHECK);
                // For pushList, success[1] must be a List of PushInfo or the cast throws. The list
                // is passed to SQLiteUtils to update the stored notices.
                List<PushInfo> pushInfos = (List<PushInfo>) success[1];
                SQLiteUtils.getInstance().updateDeleteNptice(pushInfos);
            } else if ("cartnum".equals(success[0])) {
                // success[1] must be an Integer. The count is stored globally so that the 400 ms
                // poll and showStatus read the same value. A non-zero count on pages 1 or 3
                // updates the value but leaves the badge untouched.
                MyApplication.goodsNum = (Integer) success[1];
                if (MyApplication.goodsNum == 0)
                    badgeView.setVisibility(View.GONE);
                else {
                    if (currentPage == 0 || currentPage == 2) {
                        badgeView.setText(MyApplication.goodsNum + "");
                        badgeView.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Lets other code post a message code to mHandler, such as MESSAGE_CLEAR to empty the search
     * box. handleMessage ignores any codes other than MESSAGE_CHECK and MESSAGE_CLEAR.
     */
    @Override
    public void sendMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }
}
