/*
 * List adapter that shows each BookInfo's bookName as one row. It holds the caller's list itself
 * rather than a copy, so changes made through getList appear after notifyDataSetChanged.
 */
package cn.telravan.xs.user4store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.bean.BookInfo;

import java.util.List;

/**
 * 搜索页的推荐书名列表，一行一个书名。getList返回的就是适配器自己的列表，调用方直接往里加书
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private List<BookInfo> list;
	private Context context;

	public SearchHistoryAdapter(List<BookInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public List<BookInfo> getList() {
		// Returns the live list. Edits should happen on the UI thread and be followed by
		// notifyDataSetChanged.
		return list;
	}

	@Override
	public int getCount() {
		// The row count follows the live list directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when there is none to recycle. A reused row just gets new
			// text below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history_list, parent, false);
		}
		((TextView) convertView.findViewById(R.id.key)).setText(list.get(position).bookName);
		return convertView;
	}
}
