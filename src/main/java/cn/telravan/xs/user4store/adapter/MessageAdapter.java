/*
 * Shows a list of PushInfo notices as swipeable rows using the swipe library's adapter.
 * generateView inflates a row once and attaches a listener that animates the delete label when the
 * row opens, while fillValues runs for each bind and sets the drag edge.
 */
package cn.telravan.xs.user4store.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.bean.PushInfo;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

public class MessageAdapter extends BaseSwipeAdapter {
	private Context context;
	/**
	 * getCount reads this list's size directly, so the list must be non-null while the adapter is
	 * attached.
	 */
	private List<PushInfo> notices;
	private Handler mHandler;
	
	public MessageAdapter(Context context, List<PushInfo> notices, Handler mHandler) {
		this.context = context;
		this.notices = notices;
		this.mHandler = mHandler;
	}
	
	public List<PushInfo> getNotices() {
		return notices;
	}

	/**
	 * Only swaps the reference; the list view redraws after notifyDataSetChanged is called.
	 */
	public void setNotices(List<PushInfo> notices) {
		this.notices = notices;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}
	
	@Override
	public int getSwipeLayoutResourceId(int position) {
	    // Every row uses the same SwipeLayout id, which is how generateView and fillValues find
	    // the same view inside a row.
	    return R.id.swipe;
	  }
	/**
	 * This runs each time a row is bound. The row opens by dragging from the right edge.
	 */
	@Override
    public void fillValues(int position, View convertView) {
        TextView t = (TextView)convertView.findViewById(R.id.tv_title);
        ImageView iv = (ImageView)convertView.findViewById(R.id.iv_notice_image);
        SwipeLayout swipeLayout = ((SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position)));
        TextView tv_create_time = (TextView)convertView.findViewById(R.id.tv_create_time);
        LinearLayout bottom_wrapper = (LinearLayout)convertView.findViewById(R.id.bottom_wrapper);
	    swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflating with a null parent drops the layout params of the XML root; the SuppressLint
		// annotation silences the lint warning about that.
		View v = LayoutInflater.from(context).inflate(R.layout.item_message_list, null);
		// Added once for the row, not at each bind: once open, text_delete plays a 500 ms Tada
		// animation after a 100 ms delay.
		((SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position))).addSwipeListener(new SimpleSwipeListener() {
		  @Override
		  public void onOpen(SwipeLayout layout) {
		    YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.text_delete));
		  }
		});
		return v;
	}
	
}
