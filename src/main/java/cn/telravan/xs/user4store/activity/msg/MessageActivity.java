/*
 * Lists push notices kept in local SQLite and lets the user delete them. initValue fills the
 * ListView from SQLiteUtils, or shows the empty-state view when there are none, and hands mHandler
 * to the adapter. A message with what 1 and a row index deletes that notice in three places at
 * once: on the server through HttpConnect, in SQLite and in the adapter. The server's answer
 * reaches MsgCallBack, which switches to the empty-state view once the adapter holds no notices
 * and shows the returned text.
 */
package cn.telravan.xs.user4store.activity.msg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.adapter.MessageAdapter;
import cn.telravan.xs.user4store.bean.PushInfo;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.db.SQLiteUtils;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.impl.SimpleConnectImpl;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

	private ImageView top_left;
	private TextView title;
	private ListView listView;
	private RelativeLayout RL_no_msg;
	
	private List<PushInfo> list;
	HttpConnect httpConnect;
	MessageAdapter messageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		init();
		initValue();
		setListener();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("InflateParams")
	private void init() {
		// HttpConnect is created with MsgCallBack so the results of later deletions arrive there.
		httpConnect=new HttpConnect(new MsgCallBack());
		top_left=(ImageView) findViewById(R.id.iv_top_left);
		title=(TextView) findViewById(R.id.title);
		RL_no_msg = (RelativeLayout) findViewById(R.id.RL_no_msg);
		listView=(ListView) findViewById(R.id.listview);

	}
	private void initValue() {
		title.setText(getString(R.string.msg_message));
		// The stored notices are used only when non-null and non-empty; getAllNotice is queried
		// again to fill the list itself.
		if(SQLiteUtils.getInstance().getAllNotice()!=null && SQLiteUtils.getInstance().getAllNotice().size()>0){
			listView.setVisibility(View.VISIBLE);
			list = SQLiteUtils.getInstance().getAllNotice();
		}else{
			RL_no_msg.setVisibility(View.VISIBLE);
			// An empty ArrayList keeps the adapter and the handler from receiving a null list.
			list=new ArrayList<PushInfo>();
		}
		messageAdapter = new MessageAdapter(MyApplication.mCurrentContext,list,mHandler);
		listView.setAdapter(messageAdapter);
		
	}
	private void setListener() {
		top_left.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}
	private Handler mHandler=new Handler(){
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				// obj must be an Integer row index. The same index reads from list and removes
				// from the adapter's notices, so both must keep the same order.
				int i = (Integer)message.obj;
				String messageId = list.get(i).messageId;
				// A null or empty id leaves everything unchanged: no request is sent and no row is
				// removed.
				if(messageId != null && messageId.length() != 0){
					httpConnect.deletePushMsg(messageId);
					SQLiteUtils.getInstance().deleteNotice(messageId+"");
					// The row is removed right away, before the server answers.
					messageAdapter.getNotices().remove(i);
					messageAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};
	
	private class MsgCallBack extends SimpleConnectImpl{
		@Override
		public void failure(Object... params) {
			super.failure(params);
			// Failures without params, or whose first value is null or empty, are silently
			// dropped; otherwise params[1] is the toast text.
			if(params==null || params[0]==null || params[0].toString().length()<=0){
				return;
			}
			ToastTools.toast8ShortTime(params[1].toString());
		}
		@Override
		public void success(Object... params) {
			super.success(params);
			// params[0] names the request. For deletePush, deleting the last notice leaves size 0,
			// and the empty view replaces the list.
			if(params[0].equals("deletePush")){//删除推送的接口
				if(messageAdapter.getNotices().size() == 0){
					listView.setVisibility(View.GONE);
					RL_no_msg.setVisibility(View.VISIBLE);
				}
				ToastTools.toast8ShortTime(params[1].toString());
			}else if(params[0].equals("msg_goodsId")){

			}
		}
	}
}
