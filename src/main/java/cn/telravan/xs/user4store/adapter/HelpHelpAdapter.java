/*
 * List adapter for the help center. Each row is one group of HelpInfo entries, titled from the
 * group's first entry and filled with one clickable question view per entry. The question views
 * are rebuilt on every getView, so a recycled row never keeps another group's questions. Tapping a
 * question opens its detail screen through SkipActivityUtil.
 */
package cn.telravan.xs.user4store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.bean.HelpInfo;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;

import java.util.ArrayList;

/**
 * 帮助中心列表：一行一组，组名取自该组第一条的qaTypeName，下面列出该组的问题，点问题进入答案页
 */
public class HelpHelpAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ArrayList<HelpInfo>> helps;

	public HelpHelpAdapter(Context context, ArrayList<ArrayList<HelpInfo>> helps) {
		this.context = context;
		this.helps = helps;
	}

	@Override
	public int getCount() {
		// One row per group. An empty group still gets a row, with a blank title and no questions.
		return helps.size();
	}

	@Override
	public Object getItem(int position) {
		return helps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			// Inflated only when there is no recycled row to reuse.
			convertView = inflater.inflate(R.layout.part_help_item_listview, parent, false);
		}
		ArrayList<HelpInfo> group = helps.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(group.isEmpty() ? "" : group.get(0).getQaTypeName());
		LinearLayout questions = (LinearLayout) convertView.findViewById(R.id.child_listview);
		// A recycled row still holds the previous group's question views, so they are removed
		// first.
		questions.removeAllViews();
		for (final HelpInfo info : group) {
			// Inflated with the container as parent so it gets the right layout params, but not
			// attached; addView below attaches it.
			TextView question = (TextView) inflater.inflate(R.layout.item_help_list, questions, false);
			question.setText(info.getQaQuestion());
			question.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each listener captures its own info, so every question view opens its own
					// entry.
					SkipActivityUtil.tohelpInfoDetailActivity(info);
				}
			});
			questions.addView(question);
		}
		return convertView;
	}
}
