/*
 * Binds a list of AdviceInfo entries to swipeable rows, each showing the post text (cut when long)
 * and a reply icon driven by is_solve. The swipe library calls generateView to inflate
 * item_advice_list and fillValues to fill it for a position, finding the swipe container through
 * getSwipeLayoutResourceId. Tapping the panel revealed from the right edge reports the row's
 * position to the Handler given to the constructor and closes the row.
 */
package cn.telravan.xs.user4store.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.bean.AdviceInfo;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

/**
 * 意见反馈item的适配器
 */
public class AdviceReturnAdapter extends BaseSwipeAdapter {
    Context mContext;
    List<AdviceInfo> mList;

    Handler mHandler;

    public AdviceReturnAdapter(Context context, List<AdviceInfo> list, Handler handler) {
        mContext = context;
        mList = list;
        mHandler = handler;
    }


    /**
     * Hands back the backing list itself, the same one getCount and fillValues read.
     */
    public List<AdviceInfo> getList() {
        return mList;
    }


    @Override
    public int getCount() {
        return mList.size();

    }

    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void fillValues(final int position, View convertView) {


        TextView return_time = (TextView) convertView.findViewById(R.id.return_time);


        TextView return_title = (TextView) convertView.findViewById(R.id.return_title);
        ImageView iv_reply = (ImageView) convertView.findViewById(R.id.iv_reply);
        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));

        // Posts longer than 17 characters show only their first 16; for example a 20-character
        // post shows characters 0 to 15, while a 17-character one is shown whole.
        if (mList.get(position).postContent.length() > 17) {
            return_title.setText(mList.get(position).postContent.subSequence(0, 16));
        } else {
            return_title.setText(mList.get(position).postContent);
        }

        // Only "1" sets the reply icon; "0" and "2" clear what an earlier bind of a reused row set,
        // and any other value leaves the image as it is.
        if ("0".equals(mList.get(position).is_solve)) {
            iv_reply.setImageDrawable(null);
        } else if ("1".equals(mList.get(position).is_solve)) {
            iv_reply.setImageResource(R.drawable.advice_reply);
        } else if ("2".equals(mList.get(position).is_solve)) {
            iv_reply.setImageDrawable(null);
        }


        // bottom_wrapper, looked up next, is the panel this right-edge drag reveals.
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        LinearLayout delete = (LinearLayout) convertView.findViewById(R.id.bottom_wrapper);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The message carries what = 1 and the bound position boxed as an Integer; the
                // listener is rebuilt on each bind, so a reused view reports the position it now
                // shows.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = position;
                mHandler.sendMessage(msg);
                // Closing right after queuing the message leaves the row shut whatever the Handler
                // later does with it.
                swipeLayout.close();

            }
        });

    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_advice_list, null);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }
}
