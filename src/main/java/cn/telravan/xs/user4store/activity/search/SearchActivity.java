/*
 * Search entry screen: the user types a keyword, taps a listed book or presses the editor action,
 * and search() stores the word under book_ems/bookName and then either returns it to the caller or
 * opens the results screen. The "from" extra picks the route: 3 and 4 hand the keyword back
 * through setResult, 1 and 2 open SearchResultActivity with that code, and any other value just
 * finishes. On start, initValue reads the extras and may ask HttpConnect for recommended books;
 * the reply arrives in recBookCallBack and is appended to the list adapter. The back button and
 * back key also use "from" to decide what result to return or which screen to open.
 */
package cn.telravan.xs.user4store.activity.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.adapter.SearchHistoryAdapter;
import cn.telravan.xs.user4store.bean.BookInfo;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.impl.ComplexConnectImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements
		View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

	private ImageView top_left, top_right;

	private EditText key_input;
	private ImageView delete;
	private ListView listView;
	private RelativeLayout searchBox;
	private SearchHistoryAdapter searchAdapter;
	private List<BookInfo> mList;
	private String searchName = "";

	private int flag;
	/**
	 * Caller code from the intent, 0 by default; it selects how search() and the back paths leave
	 * this screen.
	 */
	private int from;
	/**
	 * Keyword passed in by the caller and prefilled into the input; empty when none is given.
	 */
	private String fromKeyWord;
	/**
	 * Stored navigation target read from user_ems; only consulted when from is 2, to pick the
	 * screen the back button opens.
	 */
	private String toFlag;
	HttpConnect httpconnect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		init();
		initValue();
		setListener();
	}

	@SuppressLint("InflateParams")
	private void init() {
		httpconnect = new HttpConnect(new recBookCallBack());
		listView = (ListView) findViewById(R.id.listview);

		top_left = (ImageView) findViewById(R.id.top_left);
		top_right = (ImageView) findViewById(R.id.top_right);
		delete = (ImageView) findViewById(R.id.delete);
		key_input = (EditText) findViewById(R.id.key_input);

		searchBox = (RelativeLayout) findViewById(R.id.searchBox);
	}

	private void initValue() {
		if(getIntent()!=null){
			flag = getIntent().getExtras().getInt("searchFlag", 0);
			from = getIntent().getExtras().getInt("from", 0);
			toFlag = SharedPrefenceUtils.get8String("user_ems", "toFlag", "");
			fromKeyWord=getIntent().getExtras().getString("keyWord", "");
		}


		// The adapter starts on this empty list; recBookCallBack later appends into
		// searchAdapter.getList() because it reassigns mList itself.
		mList = new ArrayList<BookInfo>();
		searchAdapter = new SearchHistoryAdapter(mList, MyApplication.mCurrentContext);
		listView.setAdapter(searchAdapter);

		String categoryId = SharedPrefenceUtils.get8String("user_ems", "categoryId", "");

		// Recommendations are fetched only outside resource mode and only while no categoryId is
		// stored. With isSelect set, the stored isSelectAll must also be true; otherwise the
		// stored gradeCode must be empty or isTuijian set. Example: isResoures false, isSelect
		// false, gradeCode "" and categoryId "" leads to getRecBookList().
		if(!MyApplication.isResoures){

		if (MyApplication.isSelect) {

			if (SharedPrefenceUtils.get8Boolean("user_ems", "isSelectAll", false)) {
				if(categoryId.length() == 0){
					httpconnect.getRecBookList();
				}
			}

		} else {
			if (SharedPrefenceUtils.get8String("user_ems", "gradeCode", "").equals("") || MyApplication.isTuijian){
				if(categoryId.length() == 0){
					httpconnect.getRecBookList();
				}
			}

		}

		}

		key_input.setText(fromKeyWord);
		// Puts the cursor after the prefilled keyword.
		key_input.setSelection(key_input.getText().length());

		// The text watcher is only attached later in setListener, so it never saw this prefill and
		// the delete icon state is set by hand here.
		if(key_input.getText().length()==0){
			delete.setVisibility(View.GONE);
		}
		searchName = key_input.getText().toString();
	}

	private void setListener() {

		top_left.setOnClickListener(this);
		delete.setOnClickListener(this);
		top_right.setOnClickListener(this);
		key_input.setOnEditorActionListener(this);
		key_input.addTextChangedListener(new EditTextWatch());
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete: // 删除内容
			// Clearing the text fires EditTextWatch, whose afterTextChanged hides the delete icon
			// again.
			key_input.setText("");
			key_input.clearFocus();
			break;
		case R.id.top_left: // 返回
			// With from 3 an empty keyword is returned, then control falls through to the shared
			// clear-and-finish code below the if chain.
			if(from==3){

				Intent data = new Intent();
				data.putExtra("keyWord", "");
				setResult(RESULT_OK, data);
			}else if(from==2){
				SharedPrefenceUtils.save2String("book_ems", "bookName", "");
				if(toFlag.equals("1")){
					SkipActivityUtil.toChoicenessActivity(1, false);
				}else if(toFlag.equals("3")){
					SkipActivityUtil.toShopMall(2, 2);
				}else if(toFlag.equals("4")){
					SkipActivityUtil.toStoreActivity();
				}

			}else if(from==4){
				if(key_input.getText().length()==0){
					SharedPrefenceUtils.save2String("book_ems", "bookName", "");
					Intent data = new Intent();
					data.putExtra("keyWord", "");
					setResult(RESULT_OK, data);
					finish();
					break;
				}else{
					Intent data = new Intent();
					data.putExtra("keyWord", key_input.getText().toString().trim());
					setResult(RESULT_OK, data);
					finish();
					break;
				}

			}
			// All other paths clear the stored keyword before closing.
			SharedPrefenceUtils.save2String("book_ems", "bookName", "");
			finish();
			break;
		case R.id.top_right: // 搜索结果
			// Trimming makes whitespace-only input count as empty, which shows a hint instead of
			// searching.
			String result = key_input.getEditableText().toString().trim();
			if (result.length() == 0) {
				ToastTools.toast8ShortTime(getString(R.string.search_tips));
			} else {
				key_input.clearFocus();
				// Stores flag 1 under book_ems before every search, as the editor action and the
				// list tap also do.
				SharedPrefenceUtils.save2Int("book_ems", "flag", 1);
				search(result);
			}
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// An Enter key press reports IME_NULL; unlike the top-right button this text is not
		// trimmed, so only a fully empty field is ignored. Returning false leaves the event to
		// default handling.
		if (actionId == EditorInfo.IME_NULL
				&& key_input.getEditableText().toString().length() != 0) {
			key_input.clearFocus();
			SharedPrefenceUtils.save2Int("book_ems", "flag", 1);
			search(key_input.getEditableText().toString());
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		key_input.clearFocus();
		SharedPrefenceUtils.save2Int("book_ems", "flag", 1);
		// Searches with the name of the book at the tapped position in the adapter's list.
		search(searchAdapter.getList().get(position).bookName);
	}

	private class EditTextWatch implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any change shows the icon; afterTextChanged hides it again if the field ended up
			// empty.
			delete.setVisibility(View.VISIBLE);
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				delete.setVisibility(View.GONE);
				key_input.setSelection(key_input.getText().length());
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only with from 3 and an empty field does back return an empty keyword and finish here;
		// the key event is still passed to the default handler afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK && from==3){
			if(key_input.getText().length()==0){
				SharedPrefenceUtils.save2String("book_ems", "bookName", "");
				Intent data = new Intent();
				data.putExtra("keyWord", "");
				setResult(RESULT_OK, data);
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores the keyword first so it is saved whatever route follows. With from 3 or 4 it goes
	 * back in the result intent with flag1 and flag2 both 2; with from 1 or 2 the result screen
	 * opens with that code; every path ends in finish().
	 */
	private void search(String keyWord){
		SharedPrefenceUtils.save2String("book_ems", "bookName", keyWord);

		if(from==3){
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("flag1",2);
			intent.putExtra("flag2",2);
			intent.putExtra("keyWord",keyWord);

			setResult(RESULT_OK, intent);
			finish();
		}else if(from==4){
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("flag1",2);
			intent.putExtra("flag2",2);
			intent.putExtra("keyWord",keyWord);

			setResult(RESULT_OK, intent);
			finish();
		}else{
			if(from==1){
				SkipActivityUtil.toSearchResultActivity(keyWord, 1);
			}else if(from==2){
				SkipActivityUtil.toSearchResultActivity(keyWord, 2);
			}
			finish();
		}

	}

	/** 图书推荐列表 */
	private class recBookCallBack extends ComplexConnectImpl {
		@Override
		public void failure(Object... failure) {
			super.failure(failure);
			// The server message is shown only when a second argument exists and its text is not
			// empty.
			if (failure != null && failure.length > 1 && failure[1].toString().length() > 0) {
				ToastTools.toast8ShortTime(failure[1].toString());
			}
		}

		@Override
		public void success(Object... success) {
			super.success(success);
			// Only replies tagged "recbook" are handled; a non-empty list is appended to what the
			// adapter already holds and the view is refreshed.
			if ("recbook".equals(success[0])) {
				mList = (List<BookInfo>) success[1];
				if (mList != null && mList.size() > 0) {
					searchAdapter.getList().addAll(mList);
					searchAdapter.notifyDataSetChanged();


				}
			}

		}
	}
}
