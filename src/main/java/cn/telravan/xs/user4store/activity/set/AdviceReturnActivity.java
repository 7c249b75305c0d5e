/*
 * Shows the paged feedback list for the shop and store IDs stored under "user_ems" in shared
 * preferences. initValue loads page 1 behind a loading dialog, pull-to-refresh goes back to page
 * 1, and reaching the bottom of the list requests the next page while canUp is set. One
 * HttpConnect sends every request, and adviceCallback sorts the answers by tag: "adlist" replaces
 * or extends the rows, and "deletead" removes the row whose index mHandler stored in
 * deletePosition. The footer view serves both as a loading indicator and as the end-of-list
 * notice.
 */
package cn.telravan.xs.user4store.activity.set;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.adapter.AdviceReturnAdapter;
import cn.telravan.xs.user4store.bean.AdviceInfo;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.commonutils.VariableConstants;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.DialogTools;
import cn.telravan.xs.user4store.dialogutils.LoadingTools;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.impl.SimpleConnectImpl;
import cn.telravan.xs.user4store.interfaces.SingleDialogOK;

import java.util.ArrayList;
import java.util.List;

/***
 * 意见反馈页面
 * 
 * **/
public class AdviceReturnActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener{
	/**
	 * Next page to request. It starts at 1, goes up by one after each non-empty page and is reset
	 * to 1 by onRefresh.
	 */
	private int page = 1;
	/**
	 * A page that returns fewer rows than this is treated as the last one.
	 */
	private int rows = 10;//每次获取的数量
	private TextView title;
	private ListView listView;
	private ImageView top_left;
	private LinearLayout linear_advice_empty;
	private SwipeRefreshLayout refresh_layout;
	private List<AdviceInfo> mList;
	private Dialog dialog;
	/**
	 * True only after a full page has arrived. onScroll clears it as soon as it sends a request,
	 * so more scroll events during loading send no second request.
	 */
	private boolean canUp = false;
	private View footview;
	private TextView msg;
	private ProgressBar pb;
	private AdviceReturnAdapter aReturnAdapter;
	private HttpConnect httpConnect;
	/**
	 * Adapter index kept from the delete request in mHandler until the "deletead" answer, which
	 * removes the row at this index.
	 */
	private int deletePosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advicereturn);
		init();
		initValue();
		setListener();
	}

	@SuppressLint("InflateParams")
	private void init()
	{
		title = (TextView) findViewById(R.id.title);
		top_left = (ImageView) findViewById(R.id.iv_top_left);
		listView = (ListView) findViewById(R.id.lv_ad_list);
		refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		linear_advice_empty = (LinearLayout) findViewById(R.id.linear_advice_empty);
		footview = LayoutInflater.from(MyApplication.mCurrentContext).inflate(R.layout.part_list_footview, null);
		msg = (TextView) footview.findViewById(R.id.msg);
		pb = (ProgressBar) footview.findViewById(R.id.pb);
		mList = new ArrayList<AdviceInfo>();
		aReturnAdapter = new AdviceReturnAdapter(MyApplication.mCurrentContext, mList,mHandler);
		// Adding the footer before setAdapter and removing it right after lets later addFooterView
		// calls work on older Android versions, which only accept footers added before an adapter
		// is set.
		listView.addFooterView(footview);
		listView.setAdapter(aReturnAdapter);
		listView.removeFooterView(footview);
	}

	private void initValue()
	{
		refresh_layout.setColorSchemeColors(VariableConstants.color_re);
		title.setText(getString(R.string.set_feedback_list));
		// The dialog covers only this first load. Refresh and paging use the swipe spinner and the
		// footer instead, and finish hides it.
		dialog = LoadingTools.showProcessDialog();
		httpConnect = new HttpConnect(new adviceCallback());
		dialog.show();
		httpConnect.getAdviceList(page, rows
				,SharedPrefenceUtils.get8String("user_ems", "shopId", "")
				,SharedPrefenceUtils.get8String("user_ems", "storeId", ""));
	}

	private void setListener()
	{
		refresh_layout.setOnRefreshListener(this);
		top_left.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		footview.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left://返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the callback clear the current rows before it adds the answer.
		page = 1;
		httpConnect.getAdviceList(page, rows
				,SharedPrefenceUtils.get8String("user_ems", "shopId", "")
				,SharedPrefenceUtils.get8String("user_ems", "storeId", ""));
	}
	private void hiddenDialog()
	{
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * The adapter sends message 1 with the row position as an Integer. A delete request goes out
	 * only when that row has a non-empty postId.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				deletePosition = (Integer)msg.obj;
				String adid = aReturnAdapter.getList().get(deletePosition).postId;
				if(adid != null && adid.length() != 0)
					httpConnect.deleteAdvice(adid);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String adId = aReturnAdapter.getList().get(position).postId;
		// Entries with is_solve "2" only get a notice dialog whose OK does nothing. Any other
		// value opens the detail page with postId and is_solve.
		if("2".equals(aReturnAdapter.getList().get(position).is_solve)) {
			DialogTools.singleDialog(MyApplication.mCurrentContext, getString(R.string.notice), getString(R.string.advice_has_delete), getString(R.string.sure), new SingleDialogOK() {
				@Override
				public void ensure() {
				}
			});
		}else {
			SkipActivityUtil.toAdviceReturnDetailsActivity(adId,aReturnAdapter.getList().get(position).is_solve);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						 int totalItemCount) {
		// Fires when the last item is visible. For example, a first visible index of 4 plus 6
		// visible items equals 10 in total. An empty list or a cleared canUp skips it.
		if((firstVisibleItem+visibleItemCount == totalItemCount) && (totalItemCount > 0) && canUp){
			if(listView.getFooterViewsCount() == 0){
				listView.addFooterView(footview);
				msg.setText(getString(R.string.list_adding));
				pb.setVisibility(View.VISIBLE);
			}
			//加载数据
			httpConnect.getAdviceList(page, rows
					,SharedPrefenceUtils.get8String("user_ems", "shopId", "")
					,SharedPrefenceUtils.get8String("user_ems", "storeId", ""));
			canUp = false;
		}
	}

	private class adviceCallback extends SimpleConnectImpl{
		@Override
		public void failure(Object... failure) {
			super.failure(failure);
			if(listView.getFooterViewsCount() != 0)
				listView.removeFooterView(footview);
			if(failure.length>1)
				ToastTools.toast8ShortTime(failure[1].toString());
		}

		@Override
		public void finish(Object... finish) {
			super.finish(finish);
			hiddenDialog();
			refresh_layout.setRefreshing(false);
		}

		@Override
		public void success(Object... success) {
			super.success(success);
			if("adlist".equals(success[0])){
				// mList now holds only this page. The rows on screen live in the adapter's list,
				// which is reached through getList.
				mList = (ArrayList<AdviceInfo>)success[1];
				if(page == 1){
					if(aReturnAdapter != null) {
						if(listView.getFooterViewsCount() != 0)
							listView.removeFooterView(footview);
						aReturnAdapter.getList().clear();
						aReturnAdapter.notifyDataSetChanged();
					}
				}
				if(mList != null && mList.size() > 0){
					linear_advice_empty.setVisibility(View.GONE);
					refresh_layout.setVisibility(View.VISIBLE);
					aReturnAdapter.getList().addAll(mList);
					if(listView.getFooterViewsCount() != 0)
						listView.removeFooterView(footview);
					aReturnAdapter.notifyDataSetChanged();
					// With rows at 10, a page of 7 ends paging: canUp stays false and, beyond page
					// 1, the footer shows the no-more message. A page of 10 sets canUp, so the
					// next scroll to the bottom loads more.
					if(mList.size() < rows){
						canUp = false;
						if(page>1){
							if(listView.getFooterViewsCount() == 0){
								listView.addFooterView(footview);
								msg.setText(getString(R.string.list_nomsg));
								pb.setVisibility(View.GONE);
								aReturnAdapter.notifyDataSetChanged();
							}
						}
					}
					else
						canUp = true;
					// The page advances only after a non-empty answer, so a later request asks for
					// the same page again.
					page++;
				}else
				{
					// An empty later page keeps the list and shows the no-more footer. An empty
					// first page replaces the list with the empty layout.
					if (page > 1) {
						linear_advice_empty.setVisibility(View.GONE);
						refresh_layout.setVisibility(View.VISIBLE);
						if(listView.getFooterViewsCount() == 0)
						{
							listView.addFooterView(footview);
							msg.setText(getString(R.string.list_nomsg));
							pb.setVisibility(View.GONE);
							aReturnAdapter.notifyDataSetChanged();
						}
					}else
					{
						linear_advice_empty.setVisibility(View.VISIBLE);
						refresh_layout.setVisibility(View.GONE);
					}
				}
			}
			else if ("deletead".equals(success[0])){
				// Removes the row at the index stored when the delete was requested, then shows
				// the server message from index 1.
				aReturnAdapter.getList().remove(deletePosition);
				aReturnAdapter.notifyDataSetChanged();
				ToastTools.toast8ShortTime(success[1].toString());
			}
		}
	}
}
