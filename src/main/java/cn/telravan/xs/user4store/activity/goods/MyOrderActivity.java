/*
 * Loads the user's orders page by page through HttpConnect, starting with page 1 in initValue, and
 * shows them in a SwipeMenuListView. OrderConnect fills or extends the adapter, moves the page
 * counter on, and sets isMore from each page's size. Cancel and delete replies change the row
 * saved in orderPosition. A row tap stores the order id in shared preferences and may open
 * OrderDetailActivity. A returning activity can mark an order as state "4". A failed network check
 * on resume shows a refresh image, and a later successful list reply hides it again.
 */
package cn.telravan.xs.user4store.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.activity.order.OrderDetailActivity;
import cn.telravan.xs.user4store.adapter.PurchaseRecordAdapter;
import cn.telravan.xs.user4store.bean.BuyOrder;
import cn.telravan.xs.user4store.commonutils.ActivityLauncherUtils;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.connect.HttpUtils;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.DialogTools;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.impl.ComplexConnectImpl;
import cn.telravan.xs.user4store.interfaces.BothDialogOK;
import cn.telravan.xs.user4store.swipelist.SwipeMenu;
import cn.telravan.xs.user4store.swipelist.SwipeMenuCreator;
import cn.telravan.xs.user4store.swipelist.SwipeMenuItem;
import cn.telravan.xs.user4store.swipelist.SwipeMenuListView;

import java.util.ArrayList;

/**
 * Lists the user's orders in a swipe-menu list. Swipe item 0 cancels an order and item 1 deletes
 * one. Server replies arrive in OrderConnect, keyed by a tag string.
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AbsListView.OnScrollListener, SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    private SwipeMenuListView lvPurchaseRecord;

    private PurchaseRecordAdapter purchaseAdapter;
    /**
     * Starts at 1 and grows by one after each non-empty page reply, so it is the number of the
     * next page to ask for.
     */
    private int pn = 1;                                       // 当前页数
    /**
     * Sent to the server as a string, so page 1 is requested as "10" and "1".
     */
    private final int PAGESIZE = 10;                           // 每页个数
    /**
     * True only when the last page came back full, with 10 rows; a shorter page means the list has
     * ended.
     */
    private boolean isMore = false;                            // 是否是加载更多
    private Context mContext;

    private HttpConnect httpConnect;

    private ImageView iv_wallet_refresh;                    // 网络连接错误的图片
    /**
     * Lets the refresh image react to touches only after a failed network check, until a list
     * reply succeeds.
     */
    private Boolean isFail = false;                            // 链接是否错误
    /**
     * Set to 1 only when the launching intent carries "orderOK" equal to "1"; the back icon then
     * opens the user screen before finishing.
     */
    private int WAY = 0;                                    // 界面跳转方式
    /**
     * Compared with resultCode in onActivityResult. Because it is 0, the value of
     * Activity.RESULT_CANCELED, a started activity that finishes without setting a result also
     * matches.
     */
    public static int EMPLOYREDPACKETRESULT = 0;
    private int orderPosition;
    /**
     * Minimum upward drag in pixels, measured from ACTION_DOWN to ACTION_UP on the refresh image.
     */
    private int TOUCH_DISTANCE = 100;                       // 触摸范围
    private int y = 0;                                      // y点坐标
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);

        init();
        initCreator();
        initValue();
        setListener();
    }

    /**
     * Every row gets two items of the same width, height_52_5, and title size 16. Their order sets
     * the menu index, 0 then 1, that onMenuItemClick switches on.
     */
    private void initCreator() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 设置 SwipeMenuItem
                SwipeMenuItem cancetItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                cancetItem.setBackground(R.color.black_5a5a5a);
                // set item width
                cancetItem.setWidth((int) getResources().getDimension( R.dimen.height_52_5));
                // set item title
                cancetItem.setTitle(R.string.advice__list);
                // set item title fontsize
                cancetItem.setTitleColor(Color.WHITE);
                cancetItem.setTitleSize(16);
                // add to menu
                menu.addMenuItem(cancetItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.red_ff0000);
                // set item width
                float imgwidth = getResources().getDimension(R.dimen.height_52_5);
                deleteItem.setWidth((int) (imgwidth));
                // set item title
                deleteItem.setTitle(R.string.delete);
                // set item title fontsize
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(16);
                // add to menu
                menu.addMenuItem(deleteItem);


            }
        };

        // The creator is set before any adapter exists; the adapter is attached later, in the
        // first non-empty list reply.
        lvPurchaseRecord
                .setMenuCreator(creator);
    }

    private void init() {
        lvPurchaseRecord = (SwipeMenuListView) findViewById(R.id.lv_user_purchase_record);
        iv_wallet_refresh = (ImageView) findViewById(R.id.iv_wallet_refresh);
    }

    private void setListener() {
        findViewById(R.id.iv_top_left).setOnClickListener(this);
        lvPurchaseRecord.setOnScrollListener(this);
        lvPurchaseRecord.setOnMenuItemClickListener(this);
        lvPurchaseRecord.setOnItemClickListener(this);
        iv_wallet_refresh.setOnTouchListener(this);
    }

    private void initValue() {
        mContext = this;
        // With no extras WAY keeps its default of 0. Otherwise the flag is trimmed, so " 1 " gives
        // 1, while "2" or an empty string gives 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String flag = getIntent().getExtras().getString("orderOK", "");                // 跳转过来的标志
            if (flag != null && flag.length() > 0) {
                if (flag.trim().equals("1")) {
                    WAY = 1;
                } else {
                    WAY = 0;
                }
            } else {
                WAY = 0;
            }
        }
        // Replies to every request made through httpConnect go to OrderConnect.
        httpConnect = new HttpConnect(new OrderConnect());
        ((TextView) findViewById(R.id.title)).setText(R.string.mine_order);
        // INVISIBLE rather than GONE, so the title bar keeps the icon's space.
        findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
        // Resetting pn to 1 means the first reply is treated as page 1; it clears any old rows
        // before adding new ones.
        pn = 1;
        httpConnect.getOrderList(PAGESIZE + "", pn + "");
    }

    @Override
    protected void onResume() {
        super.onResume();

        //检测网络用来显示错误图片
        if (!CheckNetwork()) {
            isFail = true;
            iv_wallet_refresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses mContext, which initValue sets to this activity.
        HttpUtils.getClient().cancelRequests(mContext, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                // Only a screen opened with "orderOK" of "1" goes to the user activity; every
                // other case simply finishes.
                if (WAY == 1) {
                    ActivityLauncherUtils.toUserActivity("1");
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        iv_wallet_refresh.setVisibility(View.GONE);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // True when the last row is visible, for example first 5, visible 5, total 10. It is also
        // true for an empty list, where 0 + 0 equals 0. It only clears isMore.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {//判断listview是否滑到了最底部
            if (isMore) {
                isMore = false;
            }
        }

    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {

        // Kept in a field because the delete or cancel reply is applied to this row later in
        // OrderConnect. Another menu action before the reply replaces it.
        orderPosition = position;

        switch (index) {
            case 0:
                // 取消订单
                BuyOrder buyOrder = purchaseAdapter.getList().get(orderPosition);

                // Code "2" refuses a cancel, and code "3", which a successful cancel writes into
                // the row, refuses a second one. Any other code sends the cancel request.
                if (buyOrder.orderStateCode.equals("2")) {
                    Toast.makeText(mContext, getString(R.string.order_donot_cancel), Toast.LENGTH_LONG).show();
                } else if (buyOrder.orderStateCode.equals("3")) {
                    Toast.makeText(mContext, getString(R.string.order_donot_delete_again), Toast.LENGTH_LONG).show();
                } else {
                    httpConnect.cancetOrder(buyOrder.orderId);
                }

                break;
            case 1:

                // Nothing is sent until the user confirms, and cancel does nothing.
                DialogTools.bothDialog(MyApplication.mCurrentContext, getString(R.string.warning), getString(R.string.sure_delete_order), getString(R.string.sure), getString(R.string.cancle), new BothDialogOK() {

                    @Override
                    public void ensure() {
                        // 删除订单
                        BuyOrder buyOrder = purchaseAdapter.getList().get(orderPosition);
                        httpConnect.delOrder(buyOrder.orderId);
                    }

                    @Override
                    public void cancel() {
                    }
                });
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int mPosition, long id) {
        BuyOrder buyOrder = purchaseAdapter.getList().get(mPosition);
        // Every tap saves the order id under "orderId" in "user_ems", even when no screen opens.
        SharedPrefenceUtils.save2String("user_ems", "orderId", buyOrder.orderId);

        // The state text is checked before the code, so a row with text "已支付" and code "4" is
        // still sent with an orderType. Code "4" opens details without an orderType. A row
        // matching none of these opens nothing.
        if ("待支付".equals(buyOrder.orderStateState)) {
            Intent intent = new Intent(MyApplication.mCurrentContext, OrderDetailActivity.class);
            intent.putExtra("orderId", buyOrder.orderId);
            intent.putExtra("byFromDetails", false);
            intent.putExtra("orderType", "待支付");
            startActivity(intent);
        } else if ("已支付".equals(buyOrder.orderStateState)) {
            Intent intent = new Intent(MyApplication.mCurrentContext, OrderDetailActivity.class);
            intent.putExtra("orderId", buyOrder.orderId);
            intent.putExtra("byFromDetails", false);
            intent.putExtra("orderType", "已支付");
            startActivity(intent);
        } else if ("已取消".equals(buyOrder.orderStateState)) {
            Intent intent = new Intent(MyApplication.mCurrentContext, OrderDetailActivity.class);
            intent.putExtra("orderId", buyOrder.orderId);
            intent.putExtra("byFromDetails", false);
            intent.putExtra("orderType", "已取消");
            startActivity(intent);
        } else if ("4".equals(buyOrder.orderStateCode)) {
            Intent intent = new Intent(MyApplication.mCurrentContext, OrderDetailActivity.class);
            intent.putExtra("orderId", buyOrder.orderId);
            intent.putExtra("byFromDetails", false);
            startActivity(intent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every row whose id equals the returned orderId is set to code "4". The list is
        // invalidated even when no data came back.
        if (resultCode == EMPLOYREDPACKETRESULT) {

            if (data != null && data.getExtras() != null) {
                String orderId = data.getExtras().getString("orderId");

                for (int i = 0; i < purchaseAdapter.getList().size(); i++) {

                    if (purchaseAdapter.getList().get(i).orderId.equals(orderId)) {
                        purchaseAdapter.getList().get(i).orderStateCode = "4";
                    }

                }
            }
            purchaseAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.iv_wallet_refresh:
                // Touches are consumed but ignored unless isFail is set.
                if (isFail) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            y = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            int y1 = (int) event.getY();
                            // 点击控件后移动的距离
                            int movedistance = y - y1;
                            if (movedistance >= TOUCH_DISTANCE) {
                                switch (position) {
                                    case 1:

                                        break;
                                }

                            }
                            break;
                    }
                }
                break;
            default:
                break;
        }
        // Returning true consumes all touch events on the view, so the image gets no click
        // handling.
        return true;
    }

    /**
     * Returns false when there is no ConnectivityManager or no active network. Otherwise it
     * returns whether the active network is available.
     */
    public boolean CheckNetwork() {
        /*** 首先检查当前手机有没有连接网络*/
        boolean netstate = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                netstate = info.isAvailable();
            }
        }
        return netstate;
    }

    /**
     * success[0] is the tag string. For "getOrderList", success[1] holds the page as an ArrayList
     * of BuyOrder.
     */
    private class OrderConnect extends ComplexConnectImpl {

        @Override
        public void success(Object... success) {
            super.success(success);

            if ("getOrderList".equals(success[0])) {

                // The error image is hidden and isFail cleared for every list reply, even an empty
                // one.
                iv_wallet_refresh.setVisibility(View.GONE);
                isFail = false;

                ArrayList<BuyOrder> list = (ArrayList<BuyOrder>) success[1];
                // A null or empty page changes nothing else: the adapter, pn and isMore stay as
                // they were.
                if (list != null && list.size() != 0) {
                    // On page 1 an existing adapter is emptied first, so a fresh page 1 replaces
                    // the rows instead of adding to them.
                    if (pn == 1 && purchaseAdapter != null) {
                        purchaseAdapter.getList().clear();
                        purchaseAdapter.notifyDataSetChanged();
                    }
                    // On the first load the reply list itself becomes the adapter's data. Later
                    // pages are appended with addElement.
                    if (purchaseAdapter == null) { // 第一次加载
                        purchaseAdapter = new PurchaseRecordAdapter(mContext, list);
                        lvPurchaseRecord.setAdapter(purchaseAdapter);
                    } else {
                        purchaseAdapter.addElement(list);
                        purchaseAdapter.notifyDataSetChanged();
                    }
                    // For example, a full page 1 of 10 rows leaves pn at 2 and isMore true, while
                    // a page of 7 rows sets isMore false.
                    pn++;
                    if (list.size() < PAGESIZE) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }
                }
            } else if ("delete".equals(success[0])) {
                // Removes whatever row sits at orderPosition when the reply arrives, so the list
                // must not change between request and reply.
                purchaseAdapter.getList().remove(orderPosition);
                purchaseAdapter.notifyDataSetChanged();
                ToastTools.toast8ShortTime("删除成功");
            } else if ("cancel".equals(success[0])) {
                ToastTools.toast8ShortTime("订单取消成功");
                // Code "3" and the text "已取消" make a later tap open details as cancelled and make
                // a second cancel show the refusal toast.
                purchaseAdapter.getList().get(orderPosition).orderStateCode = "3";
                purchaseAdapter.getList().get(orderPosition).orderStateState = "已取消";
                purchaseAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void failure(Object... failure) {
            super.failure(failure);

            // The toast shows failure[1] only when failure[0] is a non-empty value, so a failure
            // must carry at least two elements to be shown.
            if (failure != null && failure[0] != null && failure[0].toString().length() > 0) {
                ToastTools.toast8ShortTime(failure[1].toString());
            }
        }
    }
}
