/*
 * Renders the lines of a shopping order: cover image, name, formatted price and quantity. Taps are
 * passed to the host through mHandler as Messages. what 1 (name) and 2 (cover) carry the good id,
 * and what 3 (change button) carries the whole ShoppingInfo. isFlag is fixed at construction and
 * sets whether the change button shows. update swaps in a new list and redraws.
 */
package cn.telravan.xs.user4store.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.assisutils.StringUtils;
import cn.telravan.xs.user4store.bean.ShoppingInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderShoppingAdapter extends BaseAdapter {
	private Context context;
	private List<ShoppingInfo> shoppingInfos;
	/**
	 * Receives the tap messages; a null handler would fail on the first tap.
	 */
	private Handler mHandler;
	private boolean isFlag;

	public OrderShoppingAdapter(Context context,
			List<ShoppingInfo> shoppingInfos, Handler mHandler, boolean isFlag) {
		this.context = context;
		this.shoppingInfos = shoppingInfos;
		this.mHandler = mHandler;
		this.isFlag = isFlag;
	}
	
	public void update(List<ShoppingInfo> shoppingInfos) {
		this.shoppingInfos = shoppingInfos;
		notifyDataSetChanged();
	}
	
	public List<ShoppingInfo> getShoppingInfos() {
		return shoppingInfos;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so update(null) shows an empty list.
		return shoppingInfos != null ? shoppingInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return shoppingInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShoppingViewHolder holder;
		if (convertView == null) {
			holder = new ShoppingViewHolder();
			// Inflated with a null parent, so the layout params of the XML root are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.part_shopping_order_item_new, null);
			holder.magazineCoverImg = (ImageView) convertView.findViewById(R.id.item_shopping_iv);
			holder.magazineName  = (TextView) convertView.findViewById(R.id.item_shopping_tvname);
			holder.itemPrice = (TextView) convertView.findViewById(R.id.item_shopping_tvprice);
			holder.goodsCount  = (TextView) convertView.findViewById(R.id.item_shopping_tvnum);
			holder.changeNum = (TextView) convertView.findViewById(R.id.tv_change);
			convertView.setTag(holder);
		} else {
			holder = (ShoppingViewHolder) convertView.getTag();
		}
		final ShoppingInfo shoppingInfo = shoppingInfos.get(position);
		shoppingInfo.getGoodId();
		// 杂志图片
		String imgUrl = shoppingInfo.getMagazineCoverImg();
		if (StringUtils.isEmpty(imgUrl)) {
			holder.magazineCoverImg.setImageResource(R.drawable.bg_default);
		} else {
			// Universal Image Loader loads the image asynchronously into the view; it must be
			// initialized with a configuration before displayImage runs.
			ImageLoader.getInstance().displayImage(imgUrl, holder.magazineCoverImg);
		}
			
		if (StringUtils.isEmpty(shoppingInfo.getNormName())) {
			holder.magazineName.setText(shoppingInfo.getMagazineName());
		} else {
			holder.magazineName.setText(shoppingInfo.getMagazineName());
		}
		// 杂志价格
		String price = context.getString(R.string.money, shoppingInfo.getItemPrice());
		// If the formatted text has no dot, two decimals are appended: "12" becomes "12.00", while
		// "12.5" stays as it is because it already has a dot.
		if (price.contains(".")) {
			holder.itemPrice.setText(price);
		} else {
			price += ".00";
			holder.itemPrice.setText(price);
		}
		// 购买数量
		String goodsCount = context.getString(R.string.multiplication, shoppingInfo.getGoodsCount());
		holder.goodsCount.setText(goodsCount);

		// Listeners are reset at each bind and capture the final shoppingInfo, so a recycled row
		// sends the item it shows now.
		holder.magazineName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a fresh Message and sends it right away to the handler's queue.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = shoppingInfo.getGoodId();
				mHandler.sendMessage(msg);
			}
		});

		holder.magazineCoverImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = shoppingInfo.getGoodId();
				mHandler.sendMessage(msg);
			}
		});
		holder.changeNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = shoppingInfo;
				mHandler.sendMessage(msg);
			}
		});
		// INVISIBLE keeps the button's space, so rows line up the same whether or not it is shown.
		if (isFlag) {
			holder.changeNum.setVisibility(View.VISIBLE);
		} else {
			holder.changeNum.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter.
	 */
	class ShoppingViewHolder{
		public ImageView magazineCoverImg;
		public TextView magazineName;
		public TextView itemPrice;
		public TextView goodsCount;
		public TextView changeNum;
	}
}
