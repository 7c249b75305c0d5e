/*
 * Runs the home tab of the store app: an ad carousel or a static banner, the user's school and
 * grade, and three sections of featured books with cover, name and price. onCreateView inflates
 * the layout, and onActivityCreated binds the views, builds the presenter, requests books and ads,
 * and then attaches listeners. onResume restarts the carousel and refreshes the school and grade,
 * either from the presenter for a logged-in user or from the "user_ems" preferences. The presenter
 * answers through success and failed with a tag string first, and success dispatches on that tag.
 * The bookIds array ties each book tile filled in success to the book it opens in onClick.
 */
package cn.telravan.xs.user4store.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.adViewPager.AdViewpagerUtil;
import cn.telravan.xs.user4store.bean.AdInfo;
import cn.telravan.xs.user4store.bean.BookInfo;
import cn.telravan.xs.user4store.bean.UserSchoolBasicInfo;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.commonutils.VariableConstants;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.presenter.home.HomePresenterImpl;
import cn.telravan.xs.user4store.presenter.home.IHome;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdViewpagerUtil.OnAdItemClickListener, IHome {
    /**
     * Root view from onCreateView; initView binds nothing while it is null.
     */
    private View view;
    private TextView tv_home_school, tv_home_grade, tv_home_groom_left, tv_home_groom_right_t, tv_home_groom_right_b, tv_home_groom_left_mi, tv_home_groom_right_mi, tv_home_groom_left_bottom, tv_home_groom_right_bottom;
    private TextView tv_home_groom_left_price, tv_home_groom_right_price, tv_home_groom_right_price_b, tv_home_groom_left_price_mi, tv_home_groom_right_price_mi, tv_home_groom_left_price_bottom, tv_home_groom_right_price_bottom;
    private TextView tv_home_groom_left_book, tv_home_groom_right_book, tv_home_groom_right_book_b, tv_home_groom_left_book_mi, tv_home_groom_right_book_mi, tv_home_groom_left_book_bottom, tv_home_groom_right_book_bottom;
    private LinearLayout linear_home_dot;
    private ImageView iv_home_banner, iv_home_chose, iv_home_groom_left, iv_home_groom_right_t, iv_home_groom_right_b, iv_home_groom_left_mi, iv_home_groom_right_mi, iv_home_groom_left_bottom, iv_home_groom_right_bottom;
    private LinearLayout ll_home_center_tip, ll_home_centre, ll_home_center_top_more, ll_home_center_mi_more, ll_home_center_bottom_more;
    private SwipeRefreshLayout refresh_layout;
    private ViewPager vp_home_pager;
    /**
     * Picture addresses for the carousel, rebuilt from each non-empty ad list.
     */
    private String[] urls;
    /**
     * Created only once a non-empty ad list arrives, so onResume and onPause check it for null
     * first.
     */
    private AdViewpagerUtil adViewpagerUtil;
    /**
     * Built in initData, so onResume and onRefresh rely on onActivityCreated having run before
     * them, which the fragment lifecycle provides.
     */
    private HomePresenterImpl presenter;

    /**
     * Ads currently in the carousel; onItemClick indexes it by page position, and an empty or null
     * reply leaves the previous list here.
     */
    private List<AdInfo> adInfos = new ArrayList<>();
    /**
     * Per-section tile views from initImageTextArr; index i of each top, middle or bottom array
     * belongs to the same tile and is filled from the same book.
     */
    private ImageView[] imageViewTop = null, imageViewMiddle = null, imageViewBottom = null;
    private TextView[] textViewTop = null, textViewMiddle = null, textViewBottom = null;
    private TextView[] tvPriceTop = null, tvPriceMiddle = null, tvPriceBottom = null;
    private TextView[] tvBooksTop = null, tvBooksMiddle = null, tvBooksBottom = null;
    private RelativeLayout rl_home_groom_left, rl_home_groom_right_t, rl_home_groom_right_b, rl_home_groom_left_mi, rl_home_groom_right_mi, rl_home_groom_left_bottom, rl_home_groom_right_bottom;
    /**
     * Seven book ids: 0 to 2 for the top section, 3 and 4 for the middle, 5 and 6 for the bottom.
     * success writes them and onClick reads them, so a tile tapped before books load passes null.
     */
    private String[] bookIds = new String[7];
    /**
     * Image options from setImageLoad; setBookNamePriceImage needs them, and initData builds them
     * before any book request goes out.
     */
    private DisplayImageOptions mOptions;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: initView finds the views that initData and initEvent then use without
        // checks.
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loop restarts only for more than one ad, which matches pictureCarousel stopping it
        // for a single ad.
        if (adViewpagerUtil != null && adInfos != null && adInfos.size() > 1) {
            adViewpagerUtil.startLoopViewPager();
        }
        // A logged-in user's school and grade come from the presenter instead of local storage.
        if (MyApplication.authentication()) {
            presenter.getCustomerInfo();
        } else {
            String schoolName = SharedPrefenceUtils.get8String("user_ems", "schoolName", "");
            String gradeName = SharedPrefenceUtils.get8String("user_ems", "gradeName", "");
            // A missing school or grade shows placeholders, wipes the stored choice and empties
            // areaCodeCountyAgo so the next comparison starts from nothing.
            if (schoolName == null || schoolName.equals("") || gradeName == null || gradeName.equals("")) {
                tv_home_grade.setText("请选择");
                tv_home_school.setText("请选择");
                clearInfo();
                SharedPrefenceUtils.save2String("user_ems", "areaCodeCountyAgo", "");
            } else {
                String areaCodeCountyAgo = SharedPrefenceUtils.get8String("user_ems", "areaCodeCountyAgo", "");
                String areaCodeCounty = SharedPrefenceUtils.get8String("user_ems", "areaCodeCounty", "");
                // The two county codes match when either contains the other. For example, "1101"
                // and "110101" match, and an empty stored areaCodeCountyAgo matches any county
                // because every string contains "".
                if (areaCodeCountyAgo.contains(areaCodeCounty) || areaCodeCounty.contains(areaCodeCountyAgo)) {
                    tv_home_grade.setText(gradeName);
                    tv_home_school.setText(schoolName);
                } else {
                    tv_home_grade.setText("请选择");
                    tv_home_school.setText("请选择");
                    clearInfo();
                    SharedPrefenceUtils.save2String("user_ems", "areaCodeCountyAgo", "");
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped while the tab is hidden; onResume starts it again.
        if (adViewpagerUtil != null) {
            adViewpagerUtil.stopLoopViewPager();
        }
    }

    /**
     * Groups the tiles per section: three on top and two each in the middle and bottom, seven in
     * all, the same as the length of bookIds. It also starts bookIds afresh, discarding ids from
     * an earlier view.
     */
    private void initImageTextArr() {
        bookIds = new String[7];
        imageViewTop = new ImageView[]{iv_home_groom_left, iv_home_groom_right_t, iv_home_groom_right_b};
        imageViewMiddle = new ImageView[]{iv_home_groom_left_mi, iv_home_groom_right_mi};
        imageViewBottom = new ImageView[]{iv_home_groom_left_bottom, iv_home_groom_right_bottom};
        textViewTop = new TextView[]{tv_home_groom_left, tv_home_groom_right_t, tv_home_groom_right_b};
        textViewMiddle = new TextView[]{tv_home_groom_left_mi, tv_home_groom_right_mi};
        textViewBottom = new TextView[]{tv_home_groom_left_bottom, tv_home_groom_right_bottom};
        tvPriceTop = new TextView[]{tv_home_groom_left_price, tv_home_groom_right_price, tv_home_groom_right_price_b};
        tvPriceMiddle = new TextView[]{tv_home_groom_left_price_mi, tv_home_groom_right_price_mi};
        tvPriceBottom = new TextView[]{tv_home_groom_left_price_bottom, tv_home_groom_right_price_bottom};

        tvBooksTop = new TextView[]{tv_home_groom_left_book, tv_home_groom_right_book, tv_home_groom_right_book_b};
        tvBooksMiddle = new TextView[]{tv_home_groom_left_book_mi, tv_home_groom_right_book_mi};
        tvBooksBottom = new TextView[]{tv_home_groom_left_book_bottom, tv_home_groom_right_book_bottom};
    }

    /**
     * Looks up every view in the inflated layout and stores it in a field; initData and initEvent
     * then use those fields directly.
     */
    private void initView() {
        if (view != null) {
            vp_home_pager = (ViewPager) view.findViewById(R.id.vp_home_pager);
            linear_home_dot = (LinearLayout) view.findViewById(R.id.linear_home_dot);
            iv_home_banner = (ImageView) view.findViewById(R.id.iv_home_banner);
            ll_home_centre = (LinearLayout) view.findViewById(R.id.ll_home_centre);


            tv_home_school = (TextView) view.findViewById(R.id.tv_home_school);
            tv_home_grade = (TextView) view.findViewById(R.id.tv_home_grade);
            iv_home_chose = (ImageView) view.findViewById(R.id.iv_home_chose);


            ll_home_center_tip = (LinearLayout) view.findViewById(R.id.ll_home_center_tip);
            refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            ll_home_center_top_more = (LinearLayout) view.findViewById(R.id.ll_home_center_top_more);
            ll_home_center_mi_more = (LinearLayout) view.findViewById(R.id.ll_home_center_mi_more);
            ll_home_center_bottom_more = (LinearLayout) view.findViewById(R.id.ll_home_center_bottom_more);
            iv_home_groom_left = (ImageView) view.findViewById(R.id.iv_home_groom_left);
            tv_home_groom_left = (TextView) view.findViewById(R.id.tv_home_groom_left);

            tv_home_groom_left_price = (TextView) view.findViewById(R.id.tv_home_groom_left_price);
            tv_home_groom_left_book = (TextView) view.findViewById(R.id.tv_home_groom_left_book);

            iv_home_groom_right_t = (ImageView) view.findViewById(R.id.iv_home_groom_right_t);
            tv_home_groom_right_t = (TextView) view.findViewById(R.id.tv_home_groom_right_t);
            tv_home_groom_right_price = (TextView) view.findViewById(R.id.tv_home_groom_right_price);
            tv_home_groom_right_book = (TextView) view.findViewById(R.id.tv_home_groom_right_book);

            iv_home_groom_right_b = (ImageView) view.findViewById(R.id.iv_home_groom_right_b);
            tv_home_groom_right_b = (TextView) view.findViewById(R.id.tv_home_groom_right_b);
            tv_home_groom_right_price_b = (TextView) view.findViewById(R.id.tv_home_groom_right_price_b);
            tv_home_groom_right_book_b = (TextView) view.findViewById(R.id.tv_home_groom_right_book_b);

            iv_home_groom_left_mi = (ImageView) view.findViewById(R.id.iv_home_groom_left_mi);
            tv_home_groom_left_mi = (TextView) view.findViewById(R.id.tv_home_groom_left_mi);
            tv_home_groom_left_price_mi = (TextView) view.findViewById(R.id.tv_home_groom_left_price_mi);
            tv_home_groom_left_book_mi = (TextView) view.findViewById(R.id.tv_home_groom_left_book_mi);
            iv_home_groom_right_mi = (ImageView) view.findViewById(R.id.iv_home_groom_right_mi);
            tv_home_groom_right_mi = (TextView) view.findViewById(R.id.tv_home_groom_right_mi);
            tv_home_groom_right_price_mi = (TextView) view.findViewById(R.id.tv_home_groom_right_price_mi);
            tv_home_groom_right_book_mi = (TextView) view.findViewById(R.id.tv_home_groom_right_book_mi);

            iv_home_groom_left_bottom = (ImageView) view.findViewById(R.id.iv_home_groom_left_bottom);
            tv_home_groom_left_bottom = (TextView) view.findViewById(R.id.tv_home_groom_left_bottom);
            tv_home_groom_left_price_bottom = (TextView) view.findViewById(R.id.tv_home_groom_left_price_bottom);
            tv_home_groom_left_book_bottom = (TextView) view.findViewById(R.id.tv_home_groom_left_book_bottom);
            iv_home_groom_right_bottom = (ImageView) view.findViewById(R.id.iv_home_groom_right_bottom);
            tv_home_groom_right_bottom = (TextView) view.findViewById(R.id.tv_home_groom_right_bottom);
            tv_home_groom_right_price_bottom = (TextView) view.findViewById(R.id.tv_home_groom_right_price_bottom);
            tv_home_groom_right_book_bottom = (TextView) view.findViewById(R.id.tv_home_groom_right_book_bottom);

            rl_home_groom_left = (RelativeLayout) view.findViewById(R.id.rl_home_groom_left);
            rl_home_groom_right_t = (RelativeLayout) view.findViewById(R.id.rl_home_groom_right_t);
            rl_home_groom_right_b = (RelativeLayout) view.findViewById(R.id.rl_home_groom_right_b);
            rl_home_groom_left_mi = (RelativeLayout) view.findViewById(R.id.rl_home_groom_left_mi);
            rl_home_groom_right_mi = (RelativeLayout) view.findViewById(R.id.rl_home_groom_right_mi);
            rl_home_groom_left_bottom = (RelativeLayout) view.findViewById(R.id.rl_home_groom_left_bottom);
            rl_home_groom_right_bottom = (RelativeLayout) view.findViewById(R.id.rl_home_groom_right_bottom);

            // Runs after every lookup because the arrays capture the current field values;
            // building them earlier would fill them with nulls.
            initImageTextArr();
        }
    }

    private void initData() {
        // Sets the colours of the pull-to-refresh spinner.
        refresh_layout.setColorSchemeColors(VariableConstants.color_re);
        // These original-price views get a strike-through, so when a sale price is shown beside
        // them the list price appears crossed out.
        setThruText(tv_home_groom_left_book);
        setThruText(tv_home_groom_right_book);
        setThruText(tv_home_groom_right_book_b);

        setThruText(tv_home_groom_left_book_mi);
        setThruText(tv_home_groom_right_book_mi);

        setThruText(tv_home_groom_left_book_bottom);
        setThruText(tv_home_groom_right_book_bottom);
        // Options are ready before the presenter is created, so the first book reply can already
        // use them.
        setImageLoad();
        presenter = new HomePresenterImpl(this);
        presenter.getMainBooks();
        // The ad request is scoped by the stored shopId and storeId, which are empty strings when
        // nothing is stored.
        presenter.getAdList(1, 99, SharedPrefenceUtils.get8String("user_ems", "shopId", ""), SharedPrefenceUtils.get8String("user_ems", "storeId", ""));
    }

    /**
     * Every tile, the three section rows, the school selector and the banner all route their
     * clicks to onClick.
     */
    private void initEvent() {
        refresh_layout.setOnRefreshListener(this);
        iv_home_chose.setOnClickListener(this);
        ll_home_centre.setOnClickListener(this);
        iv_home_banner.setOnClickListener(this);
        ll_home_center_top_more.setOnClickListener(this);
        ll_home_center_mi_more.setOnClickListener(this);
        ll_home_center_bottom_more.setOnClickListener(this);

        rl_home_groom_left.setOnClickListener(this);
        rl_home_groom_right_t.setOnClickListener(this);
        rl_home_groom_right_b.setOnClickListener(this);
        rl_home_groom_left_mi.setOnClickListener(this);
        rl_home_groom_right_mi.setOnClickListener(this);
        rl_home_groom_left_bottom.setOnClickListener(this);
        rl_home_groom_right_bottom.setOnClickListener(this);

    }

    /**
     * setFlags replaces the whole flag set, so the final call combines both bits, leaving the text
     * struck through and anti-aliased.
     */
    private void setThruText(TextView thruText) {
        thruText.getPaint().setAntiAlias(true);//抗锯齿
        thruText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        thruText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Called when a swipe gesture triggers a refresh.
     */
    @Override
    public void onRefresh() {
        // A swipe reloads only the books, not the ads or the school info; success or failed for
        // the getMainBooks tag stops the spinner.
        presenter.getMainBooks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home_banner:
                SkipActivityUtil.toBindStoreActivity();
                break;
            case R.id.ll_home_centre:
            // The school info screen opens only when both school and grade are empty. With just
            // one of them empty, say a school but no grade, the && test fails and the choiceness
            // screen opens instead.
            case R.id.iv_home_chose: {
                String schoolName = SharedPrefenceUtils.get8String("user_ems", "schoolName", "");
                String gradeName = SharedPrefenceUtils.get8String("user_ems", "gradeName", "");
                if (TextUtils.isEmpty(schoolName) && TextUtils.isEmpty(gradeName)) {
                    SkipActivityUtil.toUserSchoolInfoActivity(1);
                } else {
                    SkipActivityUtil.toChoicenessActivity(1, false);
                }
            }
            break;
            case R.id.ll_home_center_top_more: {
                // The three section rows differ only in the flagId value they store before opening
                // the store screen; each of them clears categoryId first.
                SharedPrefenceUtils.save2Int("user_ems", "flagId", 10086);
                SharedPrefenceUtils.save2String("user_ems", "categoryId", "");
                SkipActivityUtil.toStoreActivity();
            }
            break;
            case R.id.rl_home_groom_left:
                // Each tile opens the book at its fixed slot in bookIds; this left tile of the top
                // section uses slot 0.
                SkipActivityUtil.toGoodsDetailsActivity(bookIds[0], 1);
                break;
            case R.id.rl_home_groom_right_t:
                SkipActivityUtil.toGoodsDetailsActivity(bookIds[1], 1);
                break;
            case R.id.rl_home_groom_right_b:
                SkipActivityUtil.toGoodsDetailsActivity(bookIds[2], 1);
                break;
            case R.id.ll_home_center_mi_more: {
                SharedPrefenceUtils.save2Int("user_ems", "flagId", 10087);
                SharedPrefenceUtils.save2String("user_ems", "categoryId", "");
                SkipActivityUtil.toStoreActivity();
            }
            break;
            case R.id.rl_home_groom_left_mi:
                SkipActivityUtil.toGoodsDetailsActivity(bookIds[3], 1);
                break;
            case R.id.rl_home_groom_right_mi:
                SkipActivityUtil.toGoodsDetailsActivity(bookIds[4], 1);
                break;

            case R.id.ll_home_center_bottom_more: {
                SharedPrefenceUtils.save2Int("user_ems", "flagId", 10088);
                SharedPrefenceUtils.save2String("user_ems", "categoryId", "");
                SkipActivityUtil.toStoreActivity();
            }
            break;
            case R.id.rl_home_groom_left_bottom:
                SkipActivityUtil.toGoodsDetailsActivity(bookIds[5], 1);
                break;
            case R.id.rl_home_groom_right_bottom:
                SkipActivityUtil.toGoodsDetailsActivity(bookIds[6], 1);
                break;
        }
    }

    /**
     * Left empty, so no progress dialog appears while presenter calls run.
     */
    @Override
    public void showDialog() {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void success(Object... action) {
        // action[0] is a tag ending in "&". The book reply carries the top, middle and bottom
        // lists in action[1] to action[3].
        if (action[0].toString().equals("getMainBooks" + "&")) {
            refresh_layout.setRefreshing(false);
            ArrayList<BookInfo> bookInfos1 = (ArrayList<BookInfo>) action[1];
            ArrayList<BookInfo> bookInfos2 = (ArrayList<BookInfo>) action[2];
            ArrayList<BookInfo> bookInfos3 = (ArrayList<BookInfo>) action[3];
            // All three sections need enough books, at least 3, 2 and 2. Lists of 3, 2 and 1, for
            // example, hide the whole refresh layout and show the tip view instead.
            if (bookInfos1.size() >= 3 && bookInfos2.size() >= 2 && bookInfos3.size() >= 2) {
                if (bookIds == null) {
                    bookIds = new String[7];
                }
                ll_home_center_tip.setVisibility(View.GONE);
                refresh_layout.setVisibility(View.VISIBLE);

                // Only the first three books of the top list fill tiles; any further books are
                // ignored.
                for (int i = 0; i < bookInfos1.size(); i++) {
                    if (i < 3) {
                        bookIds[i] = bookInfos1.get(i).bookId;
                        setBookNamePriceImage(bookInfos1.get(i).coverImg, imageViewTop[i], bookInfos1.get(i).bookName, textViewTop[i], bookInfos1.get(i).salePrice, bookInfos1.get(i).price, tvPriceTop[i], tvBooksTop[i]);
                    }
                }
                // The middle and bottom sections use the first two books of each list, which the
                // size check above guarantees exist.
                bookIds[3] = bookInfos2.get(0).bookId;
                bookIds[4] = bookInfos2.get(1).bookId;
                bookIds[5] = bookInfos3.get(0).bookId;
                bookIds[6] = bookInfos3.get(1).bookId;

                // These loops run over the two tile slots rather than the list sizes, so extra
                // books in these lists never reach the screen.
                for (int i = 0; i < imageViewMiddle.length; i++) {
                    setBookNamePriceImage(bookInfos2.get(i).coverImg, imageViewMiddle[i], bookInfos2.get(i).bookName, textViewMiddle[i], bookInfos2.get(i).salePrice, bookInfos2.get(i).price, tvPriceMiddle[i], tvBooksMiddle[i]);
                }
                for (int i = 0; i < imageViewBottom.length; i++) {
                    setBookNamePriceImage(bookInfos3.get(i).coverImg, imageViewBottom[i], bookInfos3.get(i).bookName, textViewBottom[i], bookInfos3.get(i).salePrice, bookInfos3.get(i).price, tvPriceBottom[i], tvBooksBottom[i]);
                }


            } else {
                ll_home_center_tip.setVisibility(View.VISIBLE);
                refresh_layout.setVisibility(View.GONE);
            }
        } else if (action[0].toString().equals("getAdList" + "&")) {
            // The ad reply's list goes to pictureCarousel, which decides between the carousel and
            // the static banner.
            ArrayList<AdInfo> infoArrayList = (ArrayList<AdInfo>) action[1];
            pictureCarousel(infoArrayList);
        } else if (action[0].toString().equals("getCustomerBasicsInfo" + "&")) {
            UserSchoolBasicInfo userSchoolBasicInfo = (UserSchoolBasicInfo) action[1];
            userSchoolInfo(userSchoolBasicInfo);
        }
    }


    /**
     * Reconciles the server's school and grade with the county stored on this device. The server's
     * school is kept when the stored and server counties match under the same containment rule as
     * onResume, or, with no county on either side, when the city codes are equal. On every other
     * path except a null reply, the choice is cleared and the server's county is stored as
     * areaCodeCountyAgo.
     */
    private void userSchoolInfo(UserSchoolBasicInfo userSchoolBasicInfo) {
        if (userSchoolBasicInfo != null) {
            if (userSchoolBasicInfo.gradeName != null && !userSchoolBasicInfo.gradeName.equals("") && userSchoolBasicInfo.schoolName != null && !userSchoolBasicInfo.schoolName.equals("")) {
                //之前选择的
                String codeCounty = SharedPrefenceUtils.get8String("user_ems", "areaCodeCountyAgo", "").replace(" ", "");
                // No county is stored locally yet.
                if (codeCounty.length() == 0) {//之前账号没有选择过县
                    if (userSchoolBasicInfo.areaCodeCounty != null) {
                        userSchoolBasicInfo.areaCodeCounty = userSchoolBasicInfo.areaCodeCounty.replace(" ", "");
                    }
                    // The server has no county either, so the city codes decide, and they must
                    // match exactly after stripping spaces.
                    if (userSchoolBasicInfo.areaCodeCounty == null || userSchoolBasicInfo.areaCodeCounty.equals("")) {
                        String codeCity = SharedPrefenceUtils.get8String("user_ems", "areaCode", "").replace(" ", "");
                        if (userSchoolBasicInfo.areaCode != null) {
                            userSchoolBasicInfo.areaCode = userSchoolBasicInfo.areaCode.replace(" ", "");
                        }
                        if (userSchoolBasicInfo.areaCode == null || !codeCity.equals(userSchoolBasicInfo.areaCode)) {
                            tv_home_grade.setText("请选择");
                            tv_home_school.setText("请选择");
                            clearInfo();
                            // Stores the server's county, which on this path is null or empty.
                            SharedPrefenceUtils.save2String("user_ems", "areaCodeCountyAgo", userSchoolBasicInfo.areaCodeCounty);
                        } else {
                            tv_home_grade.setText(userSchoolBasicInfo.gradeName);
                            tv_home_school.setText(userSchoolBasicInfo.schoolName);
                            // A kept choice is also written to preferences, so onResume's offline
                            // path can show it later.
                            SharedPrefenceUtils.save2String("user_ems", "schoolName", userSchoolBasicInfo.schoolName);
                            SharedPrefenceUtils.save2String("user_ems", "gradeName", userSchoolBasicInfo.gradeName);
                        }
                    } else {
                        // The server has a county but this device has none stored, which counts as
                        // a change of area.
                        tv_home_grade.setText("请选择");
                        tv_home_school.setText("请选择");
                        clearInfo();
                        SharedPrefenceUtils.save2String("user_ems", "areaCodeCountyAgo", userSchoolBasicInfo.areaCodeCounty);

                    }
                } else {//之前账号有选择县
                    // A county is stored locally, so it is compared with the server's county.
                    if (userSchoolBasicInfo.areaCodeCounty != null) {
                        String serverCodeCounty = userSchoolBasicInfo.areaCodeCounty.replace(" ", "");
                        if (serverCodeCounty.length() > 0) {//登录账号之前选择过县
                            // Neither code contains the other, as with "330102" and "330106", so
                            // the area differs. "3301" against "330102" would keep the school.
                            if (!codeCounty.contains(serverCodeCounty) && !serverCodeCounty.contains(codeCounty)) {
                                tv_home_grade.setText("请选择");
                                tv_home_school.setText("请选择");
                                clearInfo();
                                // Saves the server's county as received, with spaces left in,
                                // while comparisons strip them.
                                SharedPrefenceUtils.save2String("user_ems", "areaCodeCountyAgo", userSchoolBasicInfo.areaCodeCounty);
                            } else {
                                tv_home_grade.setText(userSchoolBasicInfo.gradeName);
                                tv_home_school.setText(userSchoolBasicInfo.schoolName);
                                SharedPrefenceUtils.save2String("user_ems", "schoolName", userSchoolBasicInfo.schoolName);
                                SharedPrefenceUtils.save2String("user_ems", "gradeName", userSchoolBasicInfo.gradeName);
                            }
                        } else {//线上没有选县信息
                            // The server reports only blanks for the county, so there is nothing
                            // to match against.
                            tv_home_grade.setText("请选择");
                            tv_home_school.setText("请选择");
                            clearInfo();
                            SharedPrefenceUtils.save2String("user_ems", "areaCodeCountyAgo", userSchoolBasicInfo.areaCodeCounty);
                        }
                    } else {
                        tv_home_grade.setText("请选择");
                        tv_home_school.setText("请选择");
                        clearInfo();
                        SharedPrefenceUtils.save2String("user_ems", "areaCodeCountyAgo", userSchoolBasicInfo.areaCodeCounty);
                    }
                }
            } else {
                // The server lacks a school or grade, so the placeholders are shown.
                tv_home_grade.setText("请选择");
                tv_home_school.setText("请选择");
                clearInfo();
                SharedPrefenceUtils.save2String("user_ems", "areaCodeCountyAgo", userSchoolBasicInfo.areaCodeCounty);
            }
        } else {
            // A null reply clears the shown and stored choice but leaves areaCodeCountyAgo as it
            // was.
            tv_home_grade.setText("请选择");
            tv_home_school.setText("请选择");
            clearInfo();
        }
    }


    //清除年级学校值
    private void clearInfo() {
        // Clears the four school and grade keys but no area code, which is why callers reset
        // areaCodeCountyAgo separately.
        SharedPrefenceUtils.save2String("user_ems", "schoolLevel", "");
        SharedPrefenceUtils.save2String("user_ems", "gradeCode", "");
        SharedPrefenceUtils.save2String("user_ems", "schoolName", "");
        SharedPrefenceUtils.save2String("user_ems", "gradeName", "");
    }

    /**
     * Builds a new carousel from each non-empty ad list, taking one picPath per page and replacing
     * adInfos. A single ad stops the loop and hides the dots. A null or empty list hides the pager
     * and dots and shows the static banner.
     */
    private void pictureCarousel(ArrayList<AdInfo> adArrayList) {
        if (adArrayList != null && adArrayList.size() > 0) {
            adInfos = adArrayList;
            urls = new String[adArrayList.size()];
            for (int i = 0; i < adArrayList.size(); i++) {
                urls[i] = adArrayList.get(i).picPath;
            }
            // The first ad's url is passed along with the picture addresses and the dot container.
            adViewpagerUtil = new AdViewpagerUtil(getContext(), vp_home_pager, linear_home_dot, 8, 8, urls,adInfos.get(0).url);
            adViewpagerUtil.setOnAdItemClickListener(this);
            adViewpagerUtil.initVps();
            // Dots show only when there is more than one page to page through.
            if (urls.length > 1) {
                linear_home_dot.setVisibility(View.VISIBLE);
            } else {
                adViewpagerUtil.stopLoopViewPager();
                linear_home_dot.setVisibility(View.GONE);
            }
            vp_home_pager.setVisibility(View.VISIBLE);
            iv_home_banner.setVisibility(View.GONE);
        } else {
            vp_home_pager.setVisibility(View.GONE);
            linear_home_dot.setVisibility(View.GONE);
            iv_home_banner.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Covers are cached in memory and on disk, and a failed load or empty address shows the
     * default picture.
     */
    private void setImageLoad() {
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//是否缓存到内存
                .cacheOnDisk(true)//是否缓存到本地磁盘
                .showImageOnFail(R.drawable.default_picture)//显示图片失败时显示的图片
                .showImageForEmptyUri(R.drawable.default_picture)//uri地址为空时显示在ImageView也就是加载图片时的默认图片
                .build();
    }

    /**
     * Fills one book tile. The cover loads only for a non-empty address; otherwise the ImageView
     * keeps what it showed. With a sale price of "19.9" and a list price of "29.9", the tile shows
     * ￥19.9 with a crossed-out ￥29.9. Equal prices, or a list price alone, show one price and hide
     * the crossed-out view.
     */
    private void setBookNamePriceImage(String coverImg, ImageView imageView, String bookName, TextView textName, String salePrice, String price, TextView textPrice, TextView textBooks) {
        if (!TextUtils.isEmpty(coverImg)) {
            ImageLoader.getInstance().displayImage(coverImg.trim(), imageView, mOptions);
        }
        textName.setText(bookName);
        if (TextUtils.isEmpty(salePrice) && !TextUtils.isEmpty(price)) {
            textPrice.setText("￥" + price);
            textBooks.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(salePrice) && TextUtils.isEmpty(price)) {
            textPrice.setText(getString(R.string.nownoprovice));
            textBooks.setVisibility(View.GONE);
        } else if (salePrice.equals(price)) {
            textPrice.setText("￥" + price);
            textBooks.setVisibility(View.GONE);
        } else {
            textPrice.setText("￥" + salePrice);
            textBooks.setText("￥" + price);
            textBooks.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void failed(Object... obj) {
        // A failed book request stops the refresh spinner, and every failure shows obj[1] as a
        // toast.
        if (obj[0].toString().equals("getMainBooks" + "&")) {
            refresh_layout.setRefreshing(false);
        }
        ToastTools.toast8ShortTime(obj[1].toString());
    }

    @Override
    public void failed(int code) {
        // Code -1 reports a lost network and code 0 a server timeout; any other code shows
        // nothing.
        switch (code) {
            case -1: {
                ToastTools.toast8ShortTime("网络已断开，请检查网络!");
            }

            break;
            case 0: {
                ToastTools.toast8ShortTime("连接服务器超时");
            }
            break;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // position is the page index within adInfos. An ad with a non-empty url opens that address
        // through an ACTION_VIEW intent; otherwise the click falls back to the bind-store screen,
        // like the static banner.
        if (adInfos != null && adInfos.size() > 0 && adInfos.get(position).url.length() > 0) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(adInfos.get(position).url);
            intent.setData(content_url);
            startActivity(intent);
        } else {
            SkipActivityUtil.toBindStoreActivity();
        }
    }

    /**
     * Drops the per-section view arrays along with the destroyed view; initImageTextArr builds
     * them again when a new view is created.
     */
    @Override
    public void onDestroyView() {
        imageViewTop = null;
        imageViewMiddle = null;
        imageViewBottom = null;
        textViewTop = null;
        textViewMiddle = null;
        textViewBottom = null;
        tvPriceTop = null;
        tvPriceMiddle = null;
        tvPriceBottom = null;

        tvBooksTop = null;
        tvBooksMiddle = null;
        tvBooksBottom = null;
        super.onDestroyView();
    }

}
