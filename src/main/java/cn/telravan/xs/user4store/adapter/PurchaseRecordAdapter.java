/*
 * Shows the user's purchase records, one BuyOrder per row: order id, creation time, paid amount
 * with a 元 suffix, and a status icon picked from orderStateCode. addElement appends more orders
 * into the same list that getView reads, and views are reused through a tag-held holder.
 */
package cn.telravan.xs.user4store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.bean.BuyOrder;

import java.util.ArrayList;
import java.util.List;

public class PurchaseRecordAdapter extends BaseAdapter{
	
	private ArrayList<BuyOrder> list;
	private Context context;
	
	public PurchaseRecordAdapter(Context context, ArrayList<BuyOrder> list){
		this.list = list;
		this.context = context;
	}
	
	/**
	 * Appends in place to the list given to the constructor and does not call
	 * notifyDataSetChanged, so the rows redraw only after the caller does.
	 */
	public void addElement(List<BuyOrder> data){
		list.addAll(data);
	}
	
	public ArrayList<BuyOrder> getList(){
		return list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the BuyOrder.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout params of the XML root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.part_user_wallet_purchase_record, null);
			holder.tvOrderName = (TextView)convertView.findViewById(R.id.tv_order_name);
			holder.tvOrderPayAmount = (TextView)convertView.findViewById(R.id.tv_order_pay_amount);
			holder.tvOrderTime = (TextView)convertView.findViewById(R.id.tv_order_time);
			holder.iv_pay = (ImageView) convertView.findViewById(R.id.iv_pay_status);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.tvOrderName.setText(list.get(position).orderId);
		holder.tvOrderTime.setText(list.get(position).createTime);
		holder.tvOrderPayAmount.setText(list.get(position).payAmount+"元");
		// The codes are compared as strings with the literal first, so a null code does not throw.
		// "2", "3" and "1" each get their own icon, and any other value, null included, gets
		// enroll_confim.
		if("2".equals(list.get(position).orderStateCode)){
			holder.iv_pay.setImageResource(R.drawable.enroll_haspay);
		}else if("3".equals(list.get(position).orderStateCode)){
			holder.iv_pay.setImageResource(R.drawable.cancel_haspay);
		}else if("1".equals(list.get(position).orderStateCode)){
			holder.iv_pay.setImageResource(R.drawable.enroll_notpay);
		}else{
			holder.iv_pay.setImageResource(R.drawable.enroll_confim);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvOrderName;
		TextView tvOrderPayAmount;
		TextView tvOrderTime;
		ImageView iv_pay;
	}

}
