/*
 * Lists the user's saved addresses and lets a row slide sideways to show edit and delete buttons.
 * The touch listener set in getView measures horizontal drag on the row body and, past 100 pixels,
 * animates the body and its button panel by translationX. The fields down_x, allClosed, holder and
 * isClick are shared by all rows, so only one row is tracked as open at a time. MyClick routes
 * clicks: a row tap goes to the activity unless a swipe just happened, edit opens
 * EditAddressActivity, and delete starts a request through the activity. The context passed in
 * must be a MineAddressActivity, because MyClick casts it.
 */
package cn.telravan.xs.user4store.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.address.EditAddressActivity;
import cn.telravan.xs.user4store.activity.address.MineAddressActivity;
import cn.telravan.xs.user4store.bean.MineAddressInfo;
import cn.telravan.xs.user4store.dialogutils.LoadingTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Address list whose rows slide left to show edit and delete buttons. allClosed being true means no
 * row is slid open, holder is the row being swiped or left open, and isClick false means the next
 * row click is swallowed.
 */
public class MineAddressAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<MineAddressInfo> list;

	/**
	 * Built once from the constructor's context and reused by getView for every inflation.
	 */
	private LayoutInflater inflater;
	/**
	 * 最后触摸的x位置
	 */
	public float down_x = 0;

	/**
	 * 判断ListView中项目是否被移动过
	 */
	public boolean isMove = false;

	private ViewHolder holder;
	/**
	 * 重置
	 */
	private boolean allClosed = true;
	

	/**
	 * 阻止传递
	 */
	private boolean isClick = true;



	public MineAddressAdapter(Context context, ArrayList<MineAddressInfo> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public boolean isAllClosed() {
		return allClosed;
	}

	public void setAllClosed(boolean allClosed) {
		this.allClosed = allClosed;
	}

	/**
	 * Replaces the list and redraws at once, so rows rebind with the new data.
	 */
	public void setList(ArrayList<MineAddressInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflates with the parent but does not attach it, so the row keeps the layout params
			// of its XML root.
			convertView = inflater.inflate(R.layout.activity_mineaddress_item, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MineAddressInfo info = list.get(position);
		viewHolder.tv_mine_item_name.setText(info.getReceiverName());
		viewHolder.tv_mine_item_mobile.setText(info.getTelNo());
		// The parts are joined with no separator: province, city, county, then the street address.
		viewHolder.tv_mine_item_content.setText(info.getAreaDescProvince()
				+ info.getAreaDescCity() + info.getAreaDescCounty()
				+ info.getAddress());
		
		// Only isDefault equal to 1 shows the mark; INVISIBLE rather than GONE keeps the row
		// layout from shifting.
		if (info.getIsDefault() == 1) {
			viewHolder.iv_mine_item_right.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_mine_item_right.setVisibility(View.INVISIBLE);
		}

		// A new MyClick is created at each bind, so a recycled view always carries the position it
		// is bound to now.
		viewHolder.tv_mine_item_update
				.setOnClickListener(new MyClick(this, viewHolder, position));
		viewHolder.tv_mine_item_delete
				.setOnClickListener(new MyClick(this, viewHolder, position));
		viewHolder.rl_mine_item.setOnClickListener(new MyClick(this,
				viewHolder, position));
		viewHolder.rl_mine_item.setLongClickable(true);
		// The final copy lets the anonymous listener capture this row's holder; the field with the
		// same name is the adapter-wide tracked row and is reached as
		// MineAddressAdapter.this.holder.
		final ViewHolder holder = viewHolder;
		viewHolder.rl_mine_item.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					down_x = event.getRawX();
					// A tap while a row is open only closes that row, which may not be the row
					// touched. isClick is cleared so MyClick swallows the click that follows this
					// tap.
					if (!allClosed && MineAddressAdapter.this.holder != null) {
						ObjectAnimator
								.ofFloat(
										MineAddressAdapter.this.holder.rl_mine_item,
										"translationX",
										new float[] { context.getResources().getDimension(R.dimen.mine_address_item_btn160_), 0 })
								.setDuration(500).start();
						ObjectAnimator
								.ofFloat(
										MineAddressAdapter.this.holder.rl_mine_item_right,
										"translationX",
										new float[] {
												context.getResources().getDimension(
														R.dimen.mine_address_item_btn160_),
												context.getResources().getDimension(
														R.dimen.mine_address_item_btn160) })
								.setDuration(500).start();
						MineAddressAdapter.this.holder = null;
						allClosed = true;
						isClick = false;
						// Returning false in every case leaves the event unconsumed, so the click
						// and long-click handling of the row still run.
						return false;
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					isMove = false;
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					// Negative means a leftward drag. For example, a down at 500 and a move to 380
					// gives -120, which opens the row, while a move to 450 gives -50 and does
					// nothing.
					float move_x = event.getRawX() - down_x;
					isMove = true;
					// Each move event, however small, makes this row the tracked one.
					MineAddressAdapter.this.holder = holder;

					// Opening needs every row closed and closing needs one open, so repeated move
					// events in the same gesture fire each animation at most once.
					if ((move_x < -100) && allClosed) {
						allClosed = false;
						// Swallows the click that the same gesture would produce once the finger
						// lifts.
						isClick = false;
						rightToLeft(holder);
					} else if (move_x > 100 && !allClosed) {
						allClosed = true;
						isClick = false;
						if (MineAddressAdapter.this.holder != null) {
							leftToRight(holder);
							MineAddressAdapter.this.holder = null;
						}
					}
					break;
				}
				}
				return false;
			}
		});
		return convertView;
	}

	/**
	 * Public close for the tracked row. It does nothing when no row is open, and it leaves isClick
	 * unchanged.
	 */
	public void leftToRight() {
		if ((holder != null) && !allClosed) {
			ObjectAnimator
					.ofFloat(
							holder.rl_mine_item,
							"translationX",
							new float[] { context.getResources()
									.getDimension(
											R.dimen.mine_address_item_btn160_), 0 })
					.setDuration(500).start();
			ObjectAnimator
					.ofFloat(
							holder.rl_mine_item_right,
							"translationX",
							new float[] {
									context.getResources().getDimension(
											R.dimen.mine_address_item_btn160_),
									context.getResources().getDimension(
											R.dimen.mine_address_item_btn160) })
					.setDuration(500).start();
			holder = null;
			allClosed = true;
		}
	}

	/**
	 * Only animates the row closed. Callers update allClosed and holder themselves.
	 */
	private void leftToRight(ViewHolder holder) {
		ObjectAnimator
				.ofFloat(
						holder.rl_mine_item,
						"translationX",
						new float[] { context.getResources().getDimension(
								R.dimen.mine_address_item_btn160_), 0 })
				.setDuration(500).start();
		ObjectAnimator
				.ofFloat(
						holder.rl_mine_item_right,
						"translationX",
						new float[] {
								context.getResources().getDimension(
										R.dimen.mine_address_item_btn160_),
								context.getResources().getDimension(
										R.dimen.mine_address_item_btn160) })
				.setDuration(500).start();
	}

	/**
	 * Opens the row over 500 ms: the body goes from 0 to btn160_ and the button panel from btn160
	 * to btn160_, both at once. The caller sets allClosed and isClick.
	 */
	private void rightToLeft(ViewHolder holder) {
		ObjectAnimator
				.ofFloat(
						holder.rl_mine_item,
						"translationX",
						new float[] { 0,
								context.getResources().getDimension(
										R.dimen.mine_address_item_btn160_)})
				.setDuration(500).start();
		ObjectAnimator
				.ofFloat(
						holder.rl_mine_item_right,
						"translationX",
						new float[] {
								context.getResources().getDimension(
										R.dimen.mine_address_item_btn160),
								context.getResources().getDimension(
										R.dimen.mine_address_item_btn160_) })
				.setDuration(500).start();
	}

	/**
	 * Needs holder to be non-null, meaning a row was left open. It snaps that row shut in 10 ms so
	 * the redraw after a delete starts from a closed layout, and it leaves holder unchanged.
	 */
	public void deleteItemAndSlide() {
		ObjectAnimator
				.ofFloat(
						holder.rl_mine_item,
						"translationX",
						new float[] { context.getResources().getDimension(
								R.dimen.mine_address_item_btn160_), 0 })
				.setDuration(10).start();
		ObjectAnimator
				.ofFloat(
						holder.rl_mine_item_right,
						"translationX",
						new float[] {
								context.getResources().getDimension(
										R.dimen.mine_address_item_btn160_),
								context.getResources().getDimension(
										R.dimen.mine_address_item_btn160) })
				.setDuration(10).start();
		setAllClosed(true);
		notifyDataSetChanged();
	}

	public static class MyClick implements View.OnClickListener {
		/**
		 * The adapter is read again from this weak reference at each click instead of being held
		 * strongly by the listener.
		 */
		private WeakReference<MineAddressAdapter> weakReference;

		private MineAddressAdapter adapter;

		private ViewHolder viewHolder;

		private int position;

		private MineAddressActivity addressActivity;

		public MyClick(MineAddressAdapter adapter, ViewHolder viewHolder,
				int position) {
			super();
			this.weakReference = new WeakReference<MineAddressAdapter>(adapter);
			this.viewHolder = viewHolder;
			this.position = position;
			// Casts the adapter's context, so building a MyClick fails with ClassCastException
			// under any other activity.
			this.addressActivity = (MineAddressActivity) adapter.context;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_mine_item:
				adapter = weakReference.get();
				// isClick is cleared by a swipe or by a tap that closed a row. The swallowed click
				// sets it back to true, so only one click is absorbed.
				if (adapter.isClick) {
					addressActivity.onItemClick(position);
				} else {
					adapter.isClick = true;
				}
				break;
			case R.id.tv_mine_item_update:// 编辑按钮
				adapter = weakReference.get();
				// Closes the row that holds this button, whichever row the adapter tracks, before
				// the edit screen opens.
				ObjectAnimator
						.ofFloat(
								viewHolder.rl_mine_item,
								"translationX",
								new float[] { adapter.context.getResources().getDimension(
										R.dimen.mine_address_item_btn160_), 0 })
						.setDuration(500).start();
				ObjectAnimator
						.ofFloat(
								viewHolder.rl_mine_item_right,
								"translationX",
								new float[] {
										adapter.context.getResources().getDimension(
												R.dimen.mine_address_item_btn160_),
												adapter.context.getResources().getDimension(
														R.dimen.mine_address_item_btn160) })
						.setDuration(500).start();
				adapter.setAllClosed(true);
				Intent intent = new Intent(adapter.context,
						EditAddressActivity.class);
				Bundle bundle = new Bundle();
				// The whole MineAddressInfo for this position is passed as a Serializable extra.
				bundle.putSerializable("address_key", adapter.list.get(position));
				// 如果参数为1或2则为订单修改地址
				if (addressActivity.isDingDan == 1
						|| addressActivity.isDingDan == 2) {
					// Order editing sends 4 along with the activity's current addressInfo, and
					// plain editing sends 3.
					bundle.putInt("DINGDAN", 4);
					bundle.putSerializable("address_key_to",
							addressActivity.addressInfo);
				} else {
					bundle.putInt("DINGDAN", 3);
				}
				intent.putExtras(bundle);
				// The result comes back to the activity under the request code EDIT_ADDRESS.
				addressActivity.startActivityForResult(intent, MineAddressActivity.EDIT_ADDRESS);
				break;
			case R.id.tv_mine_item_delete:
				adapter = weakReference.get();
				// The dialog and the position are stored in activity fields before the request
				// starts, and the address id is sent as a string.
				addressActivity.dialog = LoadingTools
						.showProcessDialog("");
				addressActivity.position = position;
				addressActivity.httpConnect
						.deleteShoppingAddrParamsResult(String.valueOf(adapter.list.get(position).getShoppingAddressId()));
				break;
			}
		}

	}

	/**
	 * Looks up the row's views once per inflation and is stored as the row's tag for reuse.
	 */
	public static class ViewHolder {
		private LinearLayout ll_item_address;
		private RelativeLayout rl_mine_item;
		private ImageView iv_mine_item;
		private TextView tv_mine_item_name;
		private TextView tv_mine_item_mobile;
		private TextView tv_mine_item_content;
		private ImageView iv_mine_item_right;
		private RelativeLayout rl_mine_item_right;
		private TextView tv_mine_item_update;
		private TextView tv_mine_item_delete;

		public ViewHolder(View convertView) {
			ll_item_address = (LinearLayout) convertView
					.findViewById(R.id.ll_item_address);
			rl_mine_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_mine_item);
			iv_mine_item = (ImageView) convertView
					.findViewById(R.id.iv_mine_item);
			tv_mine_item_name = (TextView) convertView
					.findViewById(R.id.tv_mine_item_name);
			tv_mine_item_mobile = (TextView) convertView
					.findViewById(R.id.tv_mine_item_mobile);
			tv_mine_item_content = (TextView) convertView
					.findViewById(R.id.tv_mine_item_content);
			iv_mine_item_right = (ImageView) convertView
					.findViewById(R.id.iv_mine_item_right);
			rl_mine_item_right = (RelativeLayout) convertView
					.findViewById(R.id.rl_mine_item_right);
			tv_mine_item_update = (TextView) convertView
					.findViewById(R.id.tv_mine_item_update);
			tv_mine_item_delete = (TextView) convertView
					.findViewById(R.id.tv_mine_item_delete);
		}

	}
}
