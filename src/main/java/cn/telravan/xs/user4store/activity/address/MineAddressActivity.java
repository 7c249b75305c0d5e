/*
 * Shows the user's shipping addresses and lets them add one or, in mode 1, pick one whose province
 * and city match a given address. initValue reads the mode from the extras, shows the loading
 * dialog and requests the list. MyAddressListAll fills or refreshes the MineAddressAdapter and,
 * after a delete, removes the entry at position. Adding opens EditAddressActivity with request
 * code NEW_ADDRESS and the same mode, and a RESULT_OK coming back triggers a fresh list request.
 */
package cn.telravan.xs.user4store.activity.address;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.adapter.MineAddressAdapter;
import cn.telravan.xs.user4store.bean.MineAddressInfo;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.dialogutils.LoadingTools;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.impl.ComplexConnectImpl;
import cn.telravan.xs.user4store.view.ListViewForScrollView;

import java.util.ArrayList;

public class MineAddressActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener {

    private ImageView top_left;
    private TextView title;
    /**
     * Request codes checked in onActivityResult; both of them reload the whole list on RESULT_OK.
     */
    public static final int NEW_ADDRESS = 0x0a;
    public static final int EDIT_ADDRESS = 0x0b;

    private ListViewForScrollView listview;

    private MineAddressAdapter addressAdapter;

    public HttpConnect httpConnect;

    public Dialog dialog;

    /**
     * Forwarded unchanged to EditAddressActivity. Here, mode 1 enables the city check in
     * onItemClick.
     */
    public int isDingDan = 0;// 表示从哪个页面进来

    private LinearLayout rl_btn_mine;

    private ImageView iv_mine_line;

    public static final String MINEADDRESS_DD_KEY = "DINGDAN";// 从订单列表跳转过来使用的KEY
    public static final String MINEADDRESS_KEY = "address_key";// 传递的实体对象的key
    /**
     * EditAddressActivity reads this key only in its mode 4.
     */
    public static final String MINEADDRESS_KEY_TO = "address_key_to";// 传递的实体对象的key

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mineaddress);
        init();
        initValue();
    }

    private void init() {
        top_left = (ImageView) findViewById(R.id.iv_top_left);
        title = (TextView) findViewById(R.id.title);
        listview = (ListViewForScrollView) findViewById(R.id.lv_mine);
        rl_btn_mine = (LinearLayout) findViewById(R.id.rl_btn_mine);
        iv_mine_line = (ImageView) findViewById(R.id.iv_mine_line);

        top_left.setOnClickListener(this);
        rl_btn_mine.setOnClickListener(this);
        listview.setOnTouchListener(this);

        title.setText(getString(R.string.address));
    }

    /**
     * An empty object in mode 0, otherwise the address passed in. It is forwarded to
     * EditAddressActivity and compared against the chosen item in onItemClick.
     */
    public MineAddressInfo addressInfo;

    private void initValue() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        isDingDan = bundle.getInt(MINEADDRESS_DD_KEY, 0);
        if (isDingDan != 0) {
            addressInfo = (MineAddressInfo) bundle
                    .getSerializable(MINEADDRESS_KEY);
        } else {
            addressInfo = new MineAddressInfo();
        }

        httpConnect = new HttpConnect(new MyAddressListAll());
        // myDialogShow checks isShowing, so a dialog that showProcessDialog has already shown is
        // not shown a second time.
        dialog = LoadingTools.showProcessDialog();
        myDialogShow();
        httpConnect.getUserShoppingAddrListResult();


    }

    @Override
    protected void onDestroy() {
        // Dismisses any open loading dialog before the window goes away.
        myDialogDismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.rl_btn_mine:
                Bundle bundle = new Bundle();
                bundle.putSerializable(MINEADDRESS_KEY, addressInfo);
                bundle.putInt(MINEADDRESS_DD_KEY, isDingDan);
                // Started for a result with NEW_ADDRESS, so a successful save there reloads this
                // list.
                SkipActivityUtil.skipForActivity(EditAddressActivity.class,
                        NEW_ADDRESS, bundle);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On a move, if the adapter reports neither allClosed nor isMove, leftToRight runs and the
        // event is consumed so the list does not scroll. ACTION_UP resets isMove for the next
        // gesture.
        boolean consumed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (addressAdapter != null) {
                    if (!addressAdapter.isAllClosed()) {
                        if (!addressAdapter.isMove) {
                            consumed = true;
                            addressAdapter.leftToRight();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (addressAdapter != null) {
                    addressAdapter.isMove = false;
                }
                break;
        }
        return consumed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case NEW_ADDRESS:
                    myDialogShow();
                    httpConnect.getUserShoppingAddrListResult();
                    break;
                case EDIT_ADDRESS:
                    myDialogShow();
                    httpConnect.getUserShoppingAddrListResult();
                    break;
            }
        }
    }

    /**
     * The index that a successful delete removes from arrayList, so it has to name the deleted row
     * by the time the delete result arrives.
     */
    public int position = 0;

    private ArrayList<MineAddressInfo> arrayList = new ArrayList<>();

    class MyAddressListAll extends ComplexConnectImpl {

        @Override
        public void failure(Object... failure) {
            myDialogDismiss();
            ToastTools.toast8ShortTime(failure[1].toString());
        }

        @Override
        public void success(Object... success) {
            myDialogDismiss();
            if (success[0].equals("getUserShoppingAddrList")) {
                // An empty or null list leaves the adapter and the divider unchanged, so rows
                // shown earlier stay on screen.
                arrayList = (ArrayList<MineAddressInfo>) success[1];
                if (arrayList != null && arrayList.size() > 0) {
                    iv_mine_line.setVisibility(View.VISIBLE);

                    if (addressAdapter == null) {
                        addressAdapter = new MineAddressAdapter(
                                MineAddressActivity.this, arrayList);
                        listview.setAdapter(addressAdapter);
                    } else {
                        addressAdapter.setList(arrayList);
                    }
                }
            } else if (success[0].equals("deleteShoppingAddrParams")) {
                if (addressAdapter != null) {
                    // The entry is removed from the local list before the adapter updates, and the
                    // divider is hidden once the list becomes empty.
                    arrayList.remove(position);
                    addressAdapter.deleteItemAndSlide();
                    if (arrayList.size() == 0) {
                        iv_mine_line.setVisibility(View.GONE);
                    }
                }
            }
        }
    }



    /**
     * 选择地址后，item点击事件
     *
     * @param position
     */
    public void onItemClick(int position) {
        // Only in mode 1 does a tap return a result. The address is accepted when both its
        // province and city descriptions equal those of addressInfo, and its id is returned as
        // "chooseAddrId". Same province with a different city only shows the toast and keeps the
        // screen open.
        if (isDingDan == 1) {
            if (arrayList.get(position).getAreaDescProvince()
                    .equals(addressInfo.getAreaDescProvince())
                    && arrayList
                    .get(position)
                    .getAreaDescCity()
                    .equals(addressInfo
                            .getAreaDescCity())) {
                Intent intent = new Intent();
                intent.putExtra("chooseAddrId", arrayList
                        .get(position)
                        .getShoppingAddressId());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastTools.toast8ShortTime("只可以选择当前书店所在城市的地址，请重新选择！");
            }
        }

    }

    /**
     * Both helpers check the dialog's state first, so repeated calls from overlapping requests do
     * nothing extra.
     */
    private void myDialogShow() {
        if (dialog != null && (!dialog.isShowing())) {
            dialog.show();
        }
    }

    private void myDialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
