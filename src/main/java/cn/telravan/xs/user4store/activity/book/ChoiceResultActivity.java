/*
 * Shows a book list fetched from the server, with header buttons labelled from the saved
 * "user_ems" course, category and rank values, and a badge for the shopping-cart count. onCreate
 * builds the views, an adapter over an empty list and two HttpConnect objects, then asks for the
 * books. The answer reaches ChoiceCallBack, which either fills the list or shows the empty layout.
 * Each onResume asks for the cart count again and starts a 400 ms badge loop that onPause cancels.
 * Both callbacks and the loop share MyApplication.goodsNum, which decides the badge text and
 * whether the badge is visible.
 */
package cn.telravan.xs.user4store.activity.book;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.adapter.ChoiceAdapter;
import cn.telravan.xs.user4store.assisutils.JsonHashMapUtils;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.impl.ComplexConnectImpl;
import cn.telravan.xs.user4store.impl.SimpleConnectImpl;

import java.util.ArrayList;

// 选书帮-结果列表
public class ChoiceResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private ImageView top_left, top_right;
    private Button function;
    private TextView title, badgeView;
    private HttpConnect httpConnect;
    private HttpConnect cartNumConnect;
    private Button subject;
    private Button subjectLevel;
    private Button goBack;
    private LinearLayout noGoodslLayout;

    /**
     * Replaced by the list each successful book response carries. The adapter was built over the
     * first, empty list, so later lists reach it only through update().
     */
    private ArrayList<JsonHashMapUtils> mChoiceInfos;
    private ChoiceAdapter mAdapter;
    private ListView mListView;

    /**
     * Created with the activity on the main thread, so its posts run there; onPause clears every
     * callback it holds.
     */
    private Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choiceness1);
        init();
        setListener();
    }

    private void init() {
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.main_mall);
        badgeView = (TextView)findViewById(R.id.badgeView);
        top_left = (ImageView) findViewById(R.id.iv_top_left);
        top_right = (ImageView) findViewById(R.id.iv_top_right2);
        noGoodslLayout = (LinearLayout) findViewById(R.id.nogoods_layout);
        subject = (Button) findViewById(R.id.button1);
        subjectLevel = (Button) findViewById(R.id.button2);
        function = (Button) findViewById(R.id.button3);
        goBack = (Button) findViewById(R.id.button4);
        subject.setText(SharedPrefenceUtils.get8String("user_ems", "courses", ""));
        function.setText(SharedPrefenceUtils.get8String("user_ems", "category", ""));

        mChoiceInfos = new ArrayList<JsonHashMapUtils>();
        mListView = (ListView) findViewById(R.id.listView1);
        mAdapter = new ChoiceAdapter(mChoiceInfos, this);
        mListView.setAdapter(mAdapter);

        // The two connections have separate callbacks. httpConnect loads the book list and toasts
        // failures; cartNumConnect fetches the cart count and ignores failures.
        httpConnect = new HttpConnect(new ChoiceCallBack());
        cartNumConnect = new HttpConnect(new CartNumCallBack());
        // The book request goes out once per creation; returning to the screen refreshes only the
        // cart count.
        httpConnect.getChoiceBooks();
        if (SharedPrefenceUtils.get8String("user_ems", "CourseRankName", "").equals(getString(R.string.quanbu))) {
            subjectLevel.setVisibility(View.GONE);
        } else {
            subjectLevel.setVisibility(View.VISIBLE);
            subjectLevel.setText(SharedPrefenceUtils.get8String("user_ems", "CourseRankName", ""));
        }
    }

    private void setListener() {
        top_left.setOnClickListener(this);
        top_right.setOnClickListener(this);
        goBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both the count request and the loop restart here, because the loop may have ended on a
        // zero count or been cancelled by onPause.
        cartNumConnect.getShoppingCartNum();
        updateNum();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the badge loop; onResume starts it again.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.iv_top_right2:
                // Users who are not authenticated are sent to login with argument 2 instead of to
                // the cart.
                if (MyApplication.authentication()) {
                    SkipActivityUtil.toShippingCartActivity();
                } else {
                    SkipActivityUtil.toLoginActivity(2);
                }
                break;
            case R.id.button4:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Polls MyApplication.goodsNum every 400 ms and mirrors it on the badge. It reschedules itself
     * only while the count is non-zero, so the loop ends on the first tick that reads 0, leaving
     * the badge hidden, or when the screen pauses.
     */
    private void updateNum() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mHandler already runs on the main thread, so this inner runnable executes at
                // once, before the reschedule check below.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MyApplication.goodsNum == 0) {
                            badgeView.setVisibility(View.GONE);
                        } else {
                            badgeView.setText(String.valueOf(MyApplication.goodsNum));
                            badgeView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // goodsNum is read again here, after the badge update. For example, a count of 3
                // shows "3" and schedules the next tick 400 ms later. Once a tick reads 0, the
                // badge hides and no tick follows until the next onResume.
                if (MyApplication.goodsNum != 0) {
                    updateNum();
                }
            }
        }, 400);
    }

    /**
     * Handles both "cartnum" and "getChoiceBooks" answers, which it tells apart by the tag in
     * success[0], and toasts failure messages.
     */
    private class ChoiceCallBack extends ComplexConnectImpl
    {
        @Override
        public void failure(Object... failure) {
            super.failure(failure);
            // The toast shows the second failure argument's text. It is skipped when that text is
            // empty or the argument array is null.
            if (failure != null && failure[1].toString().length() > 0) {
                ToastTools.toast8ShortTime(failure[1].toString());
            }
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            if ("cartnum".equals(success[0])) {
                // success[1] must be an Integer here; it is unboxed into the shared count that the
                // badge loop also reads.
                MyApplication.goodsNum = (Integer) success[1];
                if (MyApplication.goodsNum == 0) {
                    badgeView.setVisibility(View.GONE);
                } else {
                    badgeView.setText(String.valueOf(MyApplication.goodsNum));
                    badgeView.setVisibility(View.VISIBLE);
                }
            } else if ("getChoiceBooks".equals(success[0])) {
                mChoiceInfos = (ArrayList<JsonHashMapUtils>) success[1];
                // On an empty result the list hides and the empty layout shows. The adapter is not
                // updated, so it keeps whatever it held before.
                if (mChoiceInfos.size() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    noGoodslLayout.setVisibility(View.GONE);
                    mAdapter.update(mChoiceInfos);
                } else {
                    mListView.setVisibility(View.GONE);
                    noGoodslLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Reacts only to "cartnum" answers; failures go to the superclass and leave the badge
     * unchanged.
     */
    private class CartNumCallBack extends SimpleConnectImpl
    {
        @Override
        public void failure(Object... failure) {
            super.failure(failure);
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            // Sets the badge directly, so a non-zero count that arrives after the loop stopped
            // still shows, but it does not restart the loop.
            if ("cartnum".equals(success[0])) {
                MyApplication.goodsNum = (Integer) success[1];
                if (MyApplication.goodsNum == 0) {
                    badgeView.setVisibility(View.GONE);
                } else {
                    badgeView.setText(String.valueOf(MyApplication.goodsNum));
                    badgeView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
