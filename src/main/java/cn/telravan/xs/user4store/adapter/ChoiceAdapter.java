/*
 * Fills a list of category rows, each a JsonHashMapUtils map, with a name, book count, optional
 * remark and up to three book tiles showing cover, title and price. getView inflates
 * item_choiceness_list only when no recycled view is passed, caches its child views in a
 * viewHolder stored as the tag, then rebinds the fields from the row at the given position. Covers
 * load through the shared ImageLoader; a tap on a cover opens a goods-detail screen for that book,
 * and a tap on the more area stores the row's categoryTags in shared preferences and opens the
 * search-result screen. update swaps the whole backing list.
 */
package cn.telravan.xs.user4store.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.assisutils.JsonHashMapUtils;
import cn.telravan.xs.user4store.bean.ChoiceInfo;
import cn.telravan.xs.user4store.commonutils.ImageLoaderConfigUtils;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChoiceAdapter extends BaseAdapter {
    /**
     * Each element is one category row; besides the string keys read in getView, it may hold a
     * list of ChoiceInfo under choiceInfo.
     */
    private ArrayList<JsonHashMapUtils> mList;

    private Context mContext;

    public ChoiceAdapter(ArrayList<JsonHashMapUtils> list, Context context) {
        this.mList = list;
        this.mContext = context;

    }

    /**
     * Replaces the list reference instead of copying into it, then asks the attached list view to
     * redraw, so the caller's list is the one read from here on.
     */
    public void update(ArrayList<JsonHashMapUtils> shoppingInfos) {
        mList = shoppingInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return mList.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the row map itself, the same object getView binds.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;


        // A null convertView means no recycled row is available, so a fresh layout is inflated and
        // its children looked up once; a reused view brings its viewHolder back through the tag,
        // avoiding repeated findViewById calls.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_choiceness_list, null);

            holder.name = (TextView) convertView.findViewById(R.id.Tv_book_reco);
            holder.number = (TextView) convertView.findViewById(R.id.Tv_book_reco1);

            holder.content = (TextView) convertView.findViewById(R.id.textView4);

            holder.more = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);

            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_1);

            holder.imageView1 = (ImageView) convertView.findViewById(R.id.Iv_book1);
            holder.imageView2 = (ImageView) convertView.findViewById(R.id.Iv_book2);
            holder.imageView3 = (ImageView) convertView.findViewById(R.id.Iv_book3);

            holder.bookName1 = (TextView) convertView.findViewById(R.id.bookName1);
            holder.bookName2 = (TextView) convertView.findViewById(R.id.bookName2);
            holder.bookName3 = (TextView) convertView.findViewById(R.id.bookName3);
            holder.price1 = (TextView) convertView.findViewById(R.id.textView5);
            holder.price2 = (TextView) convertView.findViewById(R.id.textView8);
            holder.price3 = (TextView) convertView.findViewById(R.id.textView10);
            holder.onSales1 = (TextView) convertView.findViewById(R.id.textView6);
            holder.onSales2 = (TextView) convertView.findViewById(R.id.textView7);
            holder.onSales3 = (TextView) convertView.findViewById(R.id.textView9);

            holder.bookLayout1 = (RelativeLayout) convertView.findViewById(R.id.RL1);
            holder.bookLayout2 = (RelativeLayout) convertView.findViewById(R.id.RL2);
            holder.bookLayout3 = (RelativeLayout) convertView.findViewById(R.id.RL3);


            // setFlags replaces the paint's whole flag set with anti-aliasing plus strike-through,
            // marking price1 to price3 as the original price; because the paint stays with the
            // view, this is done once at inflation rather than on each bind.
            holder.price1.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.price2.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.price3.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线并加清晰显示

            holder.price1.getPaint().setAntiAlias(true);
            holder.price2.getPaint().setAntiAlias(true);
            holder.price3.getPaint().setAntiAlias(true);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // Everything from here runs on every call, fresh or reused, so each field must be set
        // again here or it keeps the previous row's value.
        final JsonHashMapUtils hashMapUtils = mList.get(position);
        holder.name.setText(hashMapUtils.getString("categoryName"));
        // The total is wrapped as a count; for example total "12" gives "(12本)".
        holder.number.setText("(" + hashMapUtils.getString("total") + "本)");

        // An empty remark hides the text view entirely; a non-empty one is shown after two
        // full-width spaces that indent it like a paragraph.
        if (hashMapUtils.getString("remark").length() > 0) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText("　　" + hashMapUtils.getString("remark"));
        } else {
            holder.content.setVisibility(View.GONE);
        }
        // Only rows that carry a choiceInfo entry touch the book tiles or their click listeners.
        if (hashMapUtils.containsKey("choiceInfo")) {
            // The entry is cast unchecked to a list of ChoiceInfo; a value of another type fails
            // here with a ClassCastException.
            final ArrayList<ChoiceInfo> choiceInfos = (ArrayList<ChoiceInfo>) hashMapUtils.get("choiceInfo");

            // Three or more books fill all three tiles, and any beyond the third are not shown;
            // one or two books fill that many tiles and make the rest INVISIBLE, which keeps their
            // space in the layout; an empty list matches no branch.
            if (choiceInfos.size() >= 3) {
                holder.bookLayout1.setVisibility(View.VISIBLE);
                holder.bookLayout2.setVisibility(View.VISIBLE);
                holder.bookLayout3.setVisibility(View.VISIBLE);

                // The shown price is salesPrice when it is non-empty, else price. For example,
                // salesPrice "" and price "25" give "￥25". Beside a salesPrice, price is struck through.
                if (choiceInfos.get(0).salesPrice.length() > 0) {
                    holder.onSales1.setText("￥" + choiceInfos.get(0).salesPrice);
                } else {
                    holder.onSales1.setText("￥" + choiceInfos.get(0).price);
                }
                // For example, salesPrice "19" and price "25" show "￥19" in onSales1 and a struck
                // "￥25" in price1.
                holder.price1.setText(choiceInfos.get(0).salesPrice.length() > 0 ? "￥" + choiceInfos.get(0).price : "");
                if (choiceInfos.get(1).salesPrice.length() > 0) {
                    holder.onSales2.setText("￥" + choiceInfos.get(1).salesPrice);
                } else {
                    holder.onSales2.setText("￥" + choiceInfos.get(1).price);
                }
                holder.price2.setText(choiceInfos.get(1).salesPrice.length() > 0 ? "￥" + choiceInfos.get(1).price : "");
                if (choiceInfos.get(2).salesPrice.length() > 0) {
                    holder.onSales3.setText("￥" + choiceInfos.get(2).salesPrice);
                } else {
                    holder.onSales3.setText("￥" + choiceInfos.get(2).price);
                }
                holder.price3.setText(choiceInfos.get(2).salesPrice.length() > 0 ? "￥" + choiceInfos.get(2).price : "");


                holder.bookName1.setText(choiceInfos.get(0).bookName);
                holder.bookName2.setText(choiceInfos.get(1).bookName);
                holder.bookName3.setText(choiceInfos.get(2).bookName);

                // A null coverImage skips the load, so that ImageView keeps whatever it last
                // showed; ChoiceImgOption supplies the display options for each cover.
                if (choiceInfos.get(0).coverImage != null) {
                    ImageLoader.getInstance().displayImage(choiceInfos.get(0).coverImage, holder.imageView1, ImageLoaderConfigUtils.ChoiceImgOption());
                }
                if (choiceInfos.get(1).coverImage != null) {
                    ImageLoader.getInstance().displayImage(choiceInfos.get(1).coverImage, holder.imageView2, ImageLoaderConfigUtils.ChoiceImgOption());
                }
                if (choiceInfos.get(2).coverImage != null) {
                    ImageLoader.getInstance().displayImage(choiceInfos.get(2).coverImage, holder.imageView3, ImageLoaderConfigUtils.ChoiceImgOption());
                }

            } else if (choiceInfos.size() == 1) {

                // The single-book case fills tile one with the same price rule as the three-book
                // case and hides tiles two and three.
                holder.bookName1.setText(choiceInfos.get(0).bookName);
                if (choiceInfos.get(0).salesPrice.length() > 0) {
                    holder.onSales1.setText("￥" + choiceInfos.get(0).salesPrice);
                }else {
                    holder.onSales1.setText("￥" + choiceInfos.get(0).price);
                }
                holder.price1.setText(choiceInfos.get(0).salesPrice.length() > 0 ? "￥" + choiceInfos.get(0).price : "");

                if (choiceInfos.get(0).coverImage != null) {
                    ImageLoader.getInstance().displayImage(choiceInfos.get(0).coverImage, holder.imageView1, ImageLoaderConfigUtils.ChoiceImgOption());
                }
                holder.bookLayout1.setVisibility(View.VISIBLE);
                holder.bookLayout2.setVisibility(View.INVISIBLE);
                holder.bookLayout3.setVisibility(View.INVISIBLE);

            } else if (choiceInfos.size() == 2) {

                // The two-book case fills tiles one and two, loading covers before prices, and
                // hides tile three.
                holder.bookName1.setText(choiceInfos.get(0).bookName);
                holder.bookName2.setText(choiceInfos.get(1).bookName);

                if (choiceInfos.get(0).coverImage != null) {
                    ImageLoader.getInstance().displayImage(choiceInfos.get(0).coverImage, holder.imageView1, ImageLoaderConfigUtils.ChoiceImgOption());
                }
                if (choiceInfos.get(1).coverImage != null) {
                    ImageLoader.getInstance().displayImage(choiceInfos.get(1).coverImage, holder.imageView2, ImageLoaderConfigUtils.ChoiceImgOption());
                }


                if (choiceInfos.get(0).salesPrice.length() > 0) {
                    holder.onSales1.setText("￥" + choiceInfos.get(0).salesPrice);
                } else {
                    holder.onSales1.setText("￥" + choiceInfos.get(0).price);
                }
                holder.price1.setText(choiceInfos.get(0).salesPrice.length() > 0 ? "￥" + choiceInfos.get(0).price : "");
                if (choiceInfos.get(1).salesPrice.length() > 0) {
                    holder.onSales2.setText("￥" + choiceInfos.get(1).salesPrice);
                } else {
                    holder.onSales2.setText("￥" + choiceInfos.get(1).price);
                }
                holder.price2.setText(choiceInfos.get(1).salesPrice.length() > 0 ? "￥" + choiceInfos.get(1).price : "");


                holder.bookLayout1.setVisibility(View.VISIBLE);
                holder.bookLayout2.setVisibility(View.VISIBLE);
                holder.bookLayout3.setVisibility(View.INVISIBLE);

            }

            // Listeners are rebuilt on each bind because they capture this row's choiceInfos; each
            // opens the goods-detail screen for the book at its tile index, passing 1 as the
            // second argument.
            holder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkipActivityUtil.toGoodsDetailsActivity(choiceInfos.get(0).bookId, 1);
                }
            });
            holder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkipActivityUtil.toGoodsDetailsActivity(choiceInfos.get(1).bookId, 1);
                }
            });
            holder.imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkipActivityUtil.toGoodsDetailsActivity(choiceInfos.get(2).bookId, 1);
                }
            });

        }


        // The listener captures this row's map, so a reused view's more area acts for the category
        // it now shows.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // categoryTags is written under key categoryTags in the user_ems store before the
                // search screen is opened with an empty first argument and 2.
                SharedPrefenceUtils.save2String("user_ems", "categoryTags", hashMapUtils.getString("categoryTags"));
                SkipActivityUtil.toSearchResultActivity("", 2);
            }
        });


        return convertView;
    }

    /**
     * Holds the looked-up child views of one inflated row so rebinding skips the lookups; price1
     * to price3 show the struck original price and onSales1 to onSales3 the price actually shown.
     */
    class viewHolder {
        public TextView name;
        public TextView number;

        public RelativeLayout more;

        public TextView content;

        public LinearLayout layout;

        public ImageView imageView1;
        public ImageView imageView2;
        public ImageView imageView3;

        public TextView bookName1;
        public TextView bookName2;
        public TextView bookName3;
        public TextView price1;
        public TextView price2;
        public TextView price3;
        public TextView onSales1;
        public TextView onSales2;
        public TextView onSales3;
        public RelativeLayout bookLayout1;
        public RelativeLayout bookLayout2;
        public RelativeLayout bookLayout3;
    }

}
