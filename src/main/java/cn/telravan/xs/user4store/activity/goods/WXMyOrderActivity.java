/*
 * Shows the signed-in user's orders in a paged list whose rows swipe open to offer cancel and
 * delete. The first page is requested when the screen is created, and a further page is requested
 * each time the list is scrolled to its end while the last page was full. Every request goes
 * through one HttpConnect, and its results come back to OrderConnect, which changes the adapter's
 * rows. Those callbacks share state with the touch and menu handlers: the page counter pn, the
 * isMore gate, the isFail flag and orderPosition, the row last swiped. Tapping a row stores its
 * order id and opens OrderDetailActivity with the status it matched.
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

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.activity.order.OrderDetailActivity;
import cn.telravan.xs.user4store.adapter.PurchaseRecordAdapter;
import cn.telravan.xs.user4store.bean.BuyOrder;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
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
 * @Description: 我的订单
 */
public class WXMyOrderActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AbsListView.OnScrollListener, SwipeMenuListView.OnMenuItemClickListener,
        AdapterView.OnItemClickListener, View.OnTouchListener {
    /**
     * Minimum upward drag, in the units of MotionEvent.getY, between press and release on the
     * refresh image before a reload starts; y holds the Y of the press.
     */
    private int TOUCH_DISTANCE = 100;
    private int y = 0;
    private Context mContext;
    private SwipeMenuListView lvPurchaseRecord;
    /**
     * Read only by the switch in onTouch, where case 0 handles the order list.
     */
    private int position = 0;
    private ImageView iv_wallet_refresh;
    private HttpConnect httpConnect;
    /**
     * Row index from the last swipe-menu click, read later by the delete dialog and by the cancel
     * and delete success callbacks, so it must still point at the same row when the response
     * arrives.
     */
    private int orderPosition;
    private PurchaseRecordAdapter purchaseAdapter = null;
    /**
     * Next page number to request, starting at 1; it goes up by one after each non-empty page, so
     * two pages of ten rows leave it at 3.
     */
    private int pn = 1;
    private final int PAGESIZE = 10;
    /**
     * True only when the last page came back full; onScroll uses it as a one-shot gate for the
     * next request.
     */
    private boolean isMore = false;
    /**
     * Set when onResume finds no usable network, which turns on the drag-to-reload gesture; a
     * successful list load clears it.
     */
    private Boolean isFail = false;
    public static int EMPLOYREDPACKETRESULT = 0;
    /**
     * Becomes 1 only when the "orderOK" extra, trimmed, equals "1"; every other value, or no
     * extras at all, leaves 0.
     */
    private int WAY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        // init must run first, because initCreator and setListener use the views it looks up;
        // initValue then sends the first page request.
        init();
        initCreator();
        initValue();
        setListener();
    }

    /**
     * 创建订单列表的侧滑菜单
     */
    private void initCreator() {
        // Builds two items per row in a fixed order, so index 0 is cancel and index 1 is delete,
        // matching the switch in onMenuItemClick.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 创建取消菜单
                SwipeMenuItem cancetItem = new SwipeMenuItem(getApplicationContext());
                // 设置背景
                cancetItem.setBackground(R.color.black_5a5a5a);
                // 设置宽度
                cancetItem.setWidth((int) getResources().getDimension(R.dimen.height_52_5));
                // 设置标题
                cancetItem.setTitle(R.string.advice__list);
                // 设置标题颜色
                cancetItem.setTitleColor(Color.WHITE);

                cancetItem.setTitleSize(16);
                // 添加菜单项
                menu.addMenuItem(cancetItem);
                // 为订单创建删除菜单
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // 设置背景
                deleteItem.setBackground(R.color.red_ff0000);
                // 设置宽度
                float dimension = getResources().getDimension(R.dimen.height_52_5);
                deleteItem.setWidth((int) dimension);
                // 设置标题
                deleteItem.setTitle(R.string.delete);
                // 设置标题颜色
                deleteItem.setTitleColor(Color.WHITE);
                // 设置字体大小
                deleteItem.setTitleSize(16);
                // 添加菜单项
                menu.addMenuItem(deleteItem);

            }
        };
        lvPurchaseRecord.setMenuCreator(creator);
    }

    /**
     * 初始化
     */
    private void init() {
        lvPurchaseRecord = (SwipeMenuListView) findViewById(R.id.lv_user_purchase_record);
        iv_wallet_refresh = (ImageView) findViewById(R.id.iv_wallet_refresh);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        findViewById(R.id.iv_top_left).setOnClickListener(this);
        lvPurchaseRecord.setOnScrollListener(this);
        lvPurchaseRecord.setOnMenuItemClickListener(this);
        lvPurchaseRecord.setOnItemClickListener(this);
        iv_wallet_refresh.setOnTouchListener(this);
    }

    private void initValue() {
        mContext = this;

        // Without extras WAY keeps its field default of 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String flag = getIntent().getExtras().getString("orderOK", "");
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
        // OrderConnect receives the results of every request sent through this HttpConnect, so all
        // requests share one handler.
        httpConnect = new HttpConnect(new OrderConnect());
        ((TextView) findViewById(R.id.title)).setText(R.string.mine_order);
        findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
        pn = 1;
        // Page size and page number are sent as strings; this requests page 1.
        httpConnect.getOrderList(PAGESIZE + "", pn + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only shows the refresh image when there is no network; it sends no request itself.
        if (!CheckNetwork()) {
            isFail = true;
            iv_wallet_refresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending for this context so their callbacks do not touch views of
        // a destroyed activity.
        HttpUtils.getClient().cancelRequests(mContext, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                SkipActivityUtil.toUserActivity("1");
                this.finish();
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
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Holds once the last row is on screen, for example first 5 plus 5 visible equals 10
        // total. onScroll fires many times there, so isMore is cleared right after the request and
        // only a full page sets it again.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (isMore) {
                httpConnect.getOrderList(PAGESIZE + "", pn + "");
                isMore = false;
            }
        }
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Kept in a field because the cancel and delete results arrive later in OrderConnect.
        orderPosition = position;
        switch (index) {

            case 0:
                // 取消订单
                BuyOrder buyOrder = purchaseAdapter.getList().get(orderPosition);
                // Status code "2" or "3" only shows a toast; any other code sends the cancel
                // request for that order's id.
                if (buyOrder.orderStateCode.equals("2")) {
                    ToastTools.toast8LongTime(getString(R.string.order_donot_cancel));
                } else if (buyOrder.orderStateCode.equals("3")) {
                    ToastTools.toast8LongTime(getString(R.string.order_donot_delete_again));
                } else {
                    httpConnect.cancetOrder(buyOrder.orderId);
                }
                break;
            // Delete asks for confirmation first, and the row is read again from orderPosition
            // when it is confirmed.
            case 1:
                // 删除订单
                DialogTools.bothDialog(MyApplication.mCurrentContext, getString(R.string.warning),
                        getString(R.string.sure_delete_order), getString(R.string.sure), getString(R.string.cancle),
                        new BothDialogOK() {

                            @Override
                            public void ensure() {
                                BuyOrder buyOrder = purchaseAdapter.getList().get(orderPosition);
                                httpConnect.delOrder(buyOrder.orderId);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
        }
    }

    // 点击订单传过去具体的订单Id
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int mPosition, long id) {
        // mPosition 是当前显示item的脚标
        BuyOrder buyOrder = purchaseAdapter.getList().get(mPosition);
        // The order id is saved to preferences before any branch, so it is stored even when no
        // detail screen opens.
        SharedPrefenceUtils.save2String("user_ems", "orderId", buyOrder.orderId);
        // The status text is tested first, then code "4"; a row matching none of them opens
        // nothing, and the code "4" branch sends no orderType extra.
        if ("待支付".equals(buyOrder.orderStateState)) {
            Intent intent = new Intent(MyApplication.mCurrentContext,
                    OrderDetailActivity.class);
            intent.putExtra("orderId", buyOrder.orderId);
            intent.putExtra("byFromDetails", false);
            intent.putExtra("orderType", "待支付");
            startActivity(intent);
        } else if ("已支付".equals(buyOrder.orderStateState)) {
            Intent intent = new Intent(MyApplication.mCurrentContext,
                    OrderDetailActivity.class);
            intent.putExtra("orderId", buyOrder.orderId);
            intent.putExtra("byFromDetails", false);
            intent.putExtra("orderType", "已支付");
            startActivity(intent);
        } else if ("已取消".equals(buyOrder.orderStateState)) {
            Intent intent = new Intent(MyApplication.mCurrentContext,
                    OrderDetailActivity.class);
            intent.putExtra("orderId", buyOrder.orderId);
            intent.putExtra("byFromDetails", false);
            intent.putExtra("orderType", "已取消");
            startActivity(intent);
        } else if ("4".equals(buyOrder.orderStateCode)) {
            Intent intent = new Intent(MyApplication.mCurrentContext,
                    OrderDetailActivity.class);
            intent.putExtra("orderId", buyOrder.orderId);
            intent.putExtra("byFromDetails", false);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Marks every row whose orderId equals the returned one with code "4"; the adapter is
        // invalidated even when no data came back.
        if (resultCode == EMPLOYREDPACKETRESULT) {
            if (null != data && data.getExtras() != null) {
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
                // The gesture works only after a network failure: the press records Y, and the
                // release compares the upward distance. Pressing at 400 and releasing at 280 gives
                // 120, which is at least 100, so the list reloads.
                if (isFail) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        y = (int) event.getY();
                    } else if (action == MotionEvent.ACTION_UP) {
                        // 向上滑动足够距离时重新加载
                        if (y - event.getY() >= TOUCH_DISTANCE) {
                            switch (position) {
                                case 0:
                                    // Reloads page 1 only while pn is still 1, that is, before any
                                    // page has loaded.
                                    if (pn == 1) {
                                        httpConnect.getOrderList(PAGESIZE + "", "1");
                                    }
                                    break;
                            }
                        }
                    }
                }
                break;
        }
        // Returning true consumes every touch on the image, which it needs in order to receive
        // ACTION_UP after ACTION_DOWN.
        return true;
    }

    /**
     * Returns true only when an active network exists and reports itself available, and false when
     * the service or the network info is missing.
     */
    public boolean CheckNetwork() {
        boolean flag = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null)
                flag = info.isAvailable();
        }
        return flag;
    }

    /**
     * Callbacks carry a tag string at index 0 that names which request finished.
     */
    private class OrderConnect extends ComplexConnectImpl {

        @Override
        public void success(final Object... success) {
            super.success(success);
            // For the list request, index 1 holds the page of orders.
            if ("getOrderList".equals(success[0])) {
                iv_wallet_refresh.setVisibility(View.GONE);
                isFail = false;
                ArrayList<BuyOrder> list = (ArrayList<BuyOrder>) success[1];
                // A null or empty page leaves the rows, pn and isMore untouched; isMore is already
                // false there, so scrolling asks for nothing more.
                if (list == null || list.size() == 0) {
                } else {
                    // When page 1 arrives and an adapter already exists, as after a reload, the
                    // old rows are cleared so they are not shown twice.
                    if (pn == 1 && purchaseAdapter != null) {
                        purchaseAdapter.getList().clear();
                        purchaseAdapter.notifyDataSetChanged();
                    }
                    // The first non-empty page creates the adapter around the returned list; later
                    // pages are appended to it.
                    if (purchaseAdapter == null) {
                        purchaseAdapter = new PurchaseRecordAdapter(mContext, list);
                        lvPurchaseRecord.setAdapter(purchaseAdapter);
                    } else {
                        purchaseAdapter.addElement(list);
                        purchaseAdapter.notifyDataSetChanged();
                    }
                    pn++;
                    // A short page, for example 7 rows against 10, means no further page; a full
                    // page of 10 allows one more request.
                    if (list.size() < PAGESIZE)
                        isMore = false;
                    else
                        isMore = true;
                }
            } else if ("delete".equals(success[0])) {
                // The row is removed locally only after the server confirms the delete, using the
                // index saved when the menu was clicked.
                purchaseAdapter.getList().remove(orderPosition);
                purchaseAdapter.notifyDataSetChanged();
                ToastTools.toast8ShortTime("删除成功");
            }else if ("cancel".equals(success[0])) {
                ToastTools.toast8ShortTime("订单取消成功");
                // Sets code "3" and the same status text that onItemClick checks for a cancelled
                // order, so tapping the row afterwards opens it as cancelled.
                purchaseAdapter.getList().get(orderPosition).orderStateCode = "3";
                purchaseAdapter.getList().get(orderPosition).orderStateState = "已取消";
                purchaseAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void failure(Object... failure) {
            super.failure(failure);
            // When the tag at index 0 is non-empty, the message at index 1 is shown in a toast.
            if (failure != null && failure[0] != null
                    && failure[0].toString().length() > 0) {
                ToastTools.toast8ShortTime(failure[1].toString());
            }
        }
    }

}
