/*
 * Hosts the main screen: a pager that does not scroll, holding home, store and resources
 * fragments, plus a bottom tab bar, a search bar and a cart badge. onCreate binds the views, wires
 * clicks to onClick, then in initData builds the pager and starts network requests whose replies
 * arrive in PushListCallBack. showStatus is the one place that resets shared search state in
 * MyApplication and preferences and repaints the tabs, and skipFragment calls it only when the tab
 * index changes. The version check runs first, and this class requests store info after it fails
 * or ends without showing an update dialog.
 */
package cn.telravan.xs.user4store.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.adapter.MyFragmentPagerAdapter;
import cn.telravan.xs.user4store.assisutils.DeviceUtils;
import cn.telravan.xs.user4store.assisutils.LogUtils;
import cn.telravan.xs.user4store.assisutils.StringUtils;
import cn.telravan.xs.user4store.bean.PushInfo;
import cn.telravan.xs.user4store.bean.StoreInfo;
import cn.telravan.xs.user4store.bean.VersionInfo;
import cn.telravan.xs.user4store.commonutils.PermissionCallback;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.commonutils.VariableConstants;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.db.SQLiteUtils;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.DialogUpdate;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.fragment.HomeFragment;
import cn.telravan.xs.user4store.fragment.ResourcesFragment;
import cn.telravan.xs.user4store.fragment.StoreFragment;
import cn.telravan.xs.user4store.impl.SimpleConnectImpl;
import cn.telravan.xs.user4store.view.NoScrollViewPager;
import cn.telravan.xs.user4store.view.NotOnbusinessDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面活动;
 */

public class MyActivity extends BaseActivity implements View.OnClickListener, PermissionCallback {

	private ImageView iv_main_user,iv_main_bar_search,iv_main_home_image, iv_main_resources_image,
			iv_main_bookstore_image, iv_main_bar_delete;

	private EditText et_main_bar_input;

	private TextView tv_main_bar_badge, tv_main_home, tv_main_resources, tv_main_bookstore,
			title;

	private RelativeLayout rl_main_home, rl_main_bookstore, rl_main_mall, rl_main_resources,
			rl_main_scan_and_scan, rl_main_bar;

	private NoScrollViewPager vp_main_pager;

	private LinearLayout ll_main_bar_center;

	private FrameLayout fl_main_bar_frame;

	/**
	 * Pages are in tab order: index 0 home, 1 store, 2 resources; currentIndex, the icon arrays
	 * and onActivityResult all rely on this order.
	 */
	private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
	private MyFragmentPagerAdapter fragmentPagerAdapter;
	private HomeFragment homeFragment;
	private StoreFragment storeFragment;
	private ResourcesFragment resourcesFragment;
	/**
	 * Tab last applied by skipFragment; it starts at 0 because initData paints tab 0 first.
	 */
	private int currentIndex = 0;

	/**
	 * Index 0 is the selected tab text color, index 1 the unselected one.
	 */
	private int[] colors = new int[] { R.color.theme_color, R.color.black_838383, };

	/**
	 * Icons are indexed by tab number, the same as the pager pages.
	 */
	private int[] drawableOff = new int[] { R.drawable.homeoff,
			R.drawable.shop_mall_off, R.drawable.resrcoff, };
	private int[] drawableOn = new int[] { R.drawable.homeon,
			R.drawable.shop_mall_on, R.drawable.resrcon };

	private HttpConnect httpConnect;
	private DialogUpdate dialogUpdate;
	/**
	 * Time of the last back press that showed the exit toast; at 0 the first press always lands in
	 * the toast branch.
	 */
	private long exitTime = (long) 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Order matters: initView fills the fields that initEvent and initData use, and initData
		// creates httpConnect, which onResume calls afterwards.
		initView();

		initEvent();

		initData();

	}

	private void initData() {
		// Pages change only from the tab bar, through showStatus.
		vp_main_pager.setNoScroll(true);
		// The box is not typed into here; a click on it opens the search screen through onClick.
		et_main_bar_input.setFocusable(false);
		et_main_bar_input.clearFocus();

		// 拿到版本推送信息;
		httpConnect = new HttpConnect(new PushListCallBack());
		dialogUpdate = new DialogUpdate(this);
		// Starts the chain handled in PushListCallBack: the version result first, then store info.
		httpConnect.getVersionInfo();// 请求版本信息;

		//显示初始化界面;
		homeFragment=new HomeFragment();
		storeFragment=new StoreFragment();
		resourcesFragment=new ResourcesFragment();
		fragmentsList.add(homeFragment);
		fragmentsList.add(storeFragment);
		fragmentsList.add(resourcesFragment);
		fragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList);
		vp_main_pager.setAdapter(fragmentPagerAdapter);
		// Paints tab 0 directly; currentIndex is already 0, so the two stay in step.
		showStatus(0);
		// 搜索页的toShopMall(2,2)回到书店页(旧主页面的书店页为2),页面的intentFragment用"id"指定页
		int flag1 = getIntent().getIntExtra("flag1", 5), flag2 = getIntent().getIntExtra("flag2", 5);
		// Example: flag1=2 and flag2=2 picks tab 1; otherwise the "id" extra is used, defaulting
		// to 0, and since currentIndex is 0 only a nonzero index causes a repaint.
		skipFragment(flag1 == 2 && flag2 == 2 ? 1 : getIntent().getIntExtra("id", 0));

	}

	/** 页面发来的消息: 10 清空搜索框 */
	@Override
	public void sendMessage(int what) {
		if (what == VariableConstants.MESSAGE_CLEAR) {
			et_main_bar_input.setText("");
		}
	}


	/**
	 * 更新页面,进入该页面默认为主页面;
	 */
	private void showStatus(int flag) {
		// Every tab switch clears these shared flags and the stored search filters, so a new tab
		// does not inherit the previous tab's search state.
		MyApplication.isResoures = false;
		MyApplication.isSelect=false;
		MyApplication.selectedGradeType = "";//重置状态;

		// 清空搜索类型标识,书籍年级,是否全选,图书名称;
		SharedPrefenceUtils.save2Int("user_ems", "flagId", 0);
		SharedPrefenceUtils.save2String("user_ems", "categoryId", "");
		SharedPrefenceUtils.save2Boolean("user_ems", "isSelectAll", true);
		SharedPrefenceUtils.save2String("book_ems", "bookName", "");
		et_main_bar_input.setText("");

		// All three tabs are first drawn unselected; the switch below then highlights only the
		// chosen one.
		tv_main_home.setTextColor(getResources().getColor(colors[1]));
		tv_main_bookstore.setTextColor(getResources().getColor(colors[1]));
		tv_main_resources.setTextColor(getResources().getColor(colors[1]));
		iv_main_home_image.setImageResource(drawableOff[0]);
		iv_main_bookstore_image.setImageResource(drawableOff[1]);
		iv_main_resources_image.setImageResource(drawableOff[2]);

		//判断购物车数量;
		if(MyApplication.goodsNum==0){
			// The badge reads the cached MyApplication.goodsNum; here it is shown on any tab when
			// nonzero, while the cart-count reply shows it only on tab 0.
			tv_main_bar_badge.setVisibility(View.GONE);// 默认为隐藏状态
		}else{
			tv_main_bar_badge.setText(MyApplication.goodsNum + "");
			tv_main_bar_badge.setVisibility(View.VISIBLE);
		}

		// Tab 0 shows the stored store name and hides the search bar; tabs 1 and 2 do the reverse,
		// and tab 2 also sets MyApplication.isResoures. Any other value only moves the pager.
		switch (flag) {
		case 0:
			tv_main_home.setTextColor(getResources().getColor(colors[0]));
			iv_main_home_image.setImageResource(drawableOn[0]);
			title.setVisibility(View.VISIBLE);
			rl_main_bar.setVisibility(View.GONE);
			title.setText(SharedPrefenceUtils.get8String("user_ems","storeName",""));
			break;
		case 1:
			tv_main_bookstore.setTextColor(getResources().getColor(colors[0]));
			iv_main_bookstore_image.setImageResource(drawableOn[1]);
			// 书店页面显示搜索栏;
			title.setVisibility(View.GONE);
			rl_main_bar.setVisibility(View.VISIBLE);
			break;
		case 2:
			MyApplication.isResoures=true;
			tv_main_resources.setTextColor(getResources().getColor(colors[0]));
			iv_main_resources_image.setImageResource(drawableOn[2]);
			title.setVisibility(View.GONE);
			rl_main_bar.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		vp_main_pager.setCurrentItem(flag);

	}

	private void initEvent() {
		// Every listener is this activity, so all clicks reach onClick and are told apart by view
		// id.
		iv_main_user.setOnClickListener(this);//用户页面
		fl_main_bar_frame.setOnClickListener(this);//点击购物车;
		rl_main_bar.setOnClickListener(this);
		rl_main_home.setOnClickListener(this);//点击主页
		rl_main_mall.setOnClickListener(this);// 点击精选
		rl_main_scan_and_scan.setOnClickListener(this);// 扫一扫
		rl_main_bookstore.setOnClickListener(this);// 点击书店
		rl_main_resources.setOnClickListener(this);// 点击资源
		et_main_bar_input.setOnClickListener(this);//点击搜索文本框;
		iv_main_bar_search.setOnClickListener(this);//点击搜索按钮;
	}

	private void initView() {
		iv_main_user = (ImageView) findViewById(R.id.iv_main_user);
		fl_main_bar_frame = (FrameLayout) findViewById(R.id.fl_main_bar_frame);
		tv_main_bar_badge = (TextView) findViewById(R.id.tv_main_bar_badge);
		rl_main_bar = (RelativeLayout) findViewById(R.id.rl_main_bar);
		et_main_bar_input = (EditText) findViewById(R.id.et_main_bar_input);
		iv_main_bar_search = (ImageView) findViewById(R.id.iv_main_bar_search);
		iv_main_bar_delete = (ImageView) findViewById(R.id.iv_main_bar_delete);

		iv_main_home_image = (ImageView) findViewById(R.id.iv_main_home_image);
		tv_main_home = (TextView) findViewById(R.id.tv_main_home);
		iv_main_resources_image = (ImageView) findViewById(R.id.iv_main_resources_image);
		tv_main_resources = (TextView) findViewById(R.id.tv_main_resources);
		iv_main_bookstore_image = (ImageView) findViewById(R.id.iv_main_bookstore_image);
		tv_main_bookstore = (TextView) findViewById(R.id.tv_main_bookstore);

		ll_main_bar_center=(LinearLayout)findViewById(R.id.ll_main_bar_center);
		title = (TextView) findViewById(R.id.title);

		vp_main_pager = (NoScrollViewPager) findViewById(R.id.vp_main_pager);

		// 首页视图
		rl_main_home = (RelativeLayout) findViewById(R.id.rl_main_home);
		// 精选视图
		rl_main_mall = (RelativeLayout) findViewById(R.id.rl_main_mall);
		// 扫一扫视图
		rl_main_scan_and_scan = (RelativeLayout) findViewById(R.id.rl_main_scan_and_scan);
		// 书店视图
		rl_main_bookstore = (RelativeLayout) findViewById(R.id.rl_main_bookstore);
		// 资源视图
		rl_main_resources = (RelativeLayout) findViewById(R.id.rl_main_resources);

	}

	// 切换到指定页面
	private void skipFragment(int index) {
		// Tapping the tab that is already current does nothing, so it does not clear the search
		// box or the stored filters.
		if (currentIndex != index) {
			currentIndex = index;
			showStatus(currentIndex);
		}
	}

	// 重写生命周期方法onResume
	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity to receive permission results each time it returns to the
		// foreground.
		permissionHelper.setCallback(this);
		// MyApplication.skipActivity is reset on every resume, then the cart count is requested;
		// the reply comes back as "cartnum" in PushListCallBack.
		MyApplication.skipActivity = 0;

		//获取购物车数量;
		httpConnect.getShoppingCartNum();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_main_user:
			SkipActivityUtil.toUserActivity();
			break;
		// The bar, the search icon and the box all open the search screen, passing the box's
		// current text.
		case R.id.rl_main_bar://搜索框;
		case R.id.iv_main_bar_search://点击搜索按钮;
		case R.id.et_main_bar_input://点击搜索文本框;
			//1代表搜索全部,3代表来自主页面;
			SkipActivityUtil.toSearchActivity(1,3,et_main_bar_input.getEditableText().toString());
			break;
		// The cart opens only when MyApplication.authentication() returns true; otherwise the
		// login screen opens with argument 1.
		case R.id.fl_main_bar_frame:
			//判断是否登录;
			if(MyApplication.authentication()){
				SkipActivityUtil.toShippingCartActivity();//进入购物车页面;
			}else{
				SkipActivityUtil.toLoginActivity(1);//进入登录页面;
			}

			break;

		// 换内容;
		case R.id.rl_main_home:
			skipFragment(0);
			break;
		case R.id.rl_main_mall:
			// The featured screen needs a stored school or grade; when both are empty, the school
			// info screen opens instead.
			String schoolName = SharedPrefenceUtils.get8String("user_ems","schoolName","");
			String gradeName = SharedPrefenceUtils.get8String("user_ems","gradeName","");
			if(TextUtils.isEmpty(gradeName)&&TextUtils.isEmpty(schoolName)){
				//0代表主页面弹出的;
				SkipActivityUtil.toUserSchoolInfoActivity(0);
			}else{
				SkipActivityUtil.toChoicenessActivity(1,false);//进入精选页面;
			}

			break;
		case R.id.rl_main_scan_and_scan:// 扫一扫,扫描二维码视图
			if (Build.VERSION.SDK_INT < 23) {// API23以下无需动态申请权限
				SkipActivityUtil.toCaptureActivity(2);
				return;
			}
			// On API 23 and above the scanner opens at once if camera permission is held;
			// otherwise a request is made and its answer comes back through permissionSuccess or
			// permissionFailed.
			if (permissionHelper.checkPermission(this,
					Manifest.permission.CAMERA)) {
				SkipActivityUtil.toCaptureActivity(2);
				return;
			}
			permissionHelper.activityPerssion(this,
					new String[] { Manifest.permission.CAMERA });// 申请权限
			break;
		case R.id.rl_main_bookstore:// 点击书店,展示书店视图
			skipFragment(1);
			break;
		case R.id.rl_main_resources:// 点击资源,展示资源视图

			skipFragment(2);
			break;

		default:
			break;
		}
	}

	@Override
	public void permissionFailed(int code) {// 权限被拒绝,允许跳转到设置页面进行设置
		// A denied camera request sends the user to the app's system settings instead of the
		// scanner.
		SkipActivityUtil.startAppSettings(this);
	}

	@Override
	public void permissionSuccess(int code) {
		// A granted request opens the scanner with the same argument 2 as the direct path.
		SkipActivityUtil.toCaptureActivity(2);
	}

	@Override
	protected void onDestroy() {

		// The location client belongs to the application object and may be null; it is stopped
		// before it is destroyed, and super.onDestroy runs last.
		if (((MyApplication) getApplication()).locationClient != null) {
			// 停止定位
			((MyApplication) getApplication()).locationClient.stopLocation();
			// 销毁资源
			((MyApplication) getApplication()).locationClient.onDestroy();

		}
		super.onDestroy();
	}
	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: presses at 10,000 ms and 11,500 ms differ by 1,500, which is not above
			// 2,000, so the app exits; presses 3,000 ms apart only show the toast again and reset
			// exitTime.
			if (System.currentTimeMillis() - exitTime > 2000) {// 2秒内连续点击,可以退出应用,否则弹出Toast
				ToastTools.toast8ShortTime(getString(R.string.exit_click));
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;// 捕捉返回事件,事件不再向下传递
		}
		return super.onKeyDown(keyCode, event);
	}

	// 接受返回的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only OK results are handled, and request code 89 is the only one acted on.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 89:
				if (data != null && data.getExtras() != null) {
					// The keyword is applied only on tabs 1 and 2, where the search bar is
					// visible; on tab 0 the result is ignored.
					if (currentIndex==1||currentIndex==2) {
						String result = data.getStringExtra("keyWord");
						et_main_bar_input.setText(result);
						Fragment fragment = fragmentsList.get(currentIndex);
						// A resumed fragment has onResume called directly so it reloads with the
						// new box text; otherwise the pager is pointed at the current page again.
						if(fragment.isResumed()){
							fragment.onResume();
						}else{
							vp_main_pager.setCurrentItem(currentIndex);
						}

					}
				} else {
					// An OK result with no data or no extras finishes the activity and ends the
					// process.
					finish();
					System.exit(0);
				}
				break;
			default:
				break;
			}
		}
	}

	/** 拿到版本推送信息 **/
	private class PushListCallBack extends SimpleConnectImpl {
		@Override
		public void failure(Object... failure) {
			super.failure(failure);
			if (failure == null || failure.length <= 0) {// 异常处理
				return;
			}
			// The first element names the failed request; for "versionInfo" the second element is
			// toasted and store info is still requested, so a failed version check does not skip
			// the not-open notice.
			if (failure[0] != null && failure[0].toString().equals("pushList")) {// 拿推送的出错消息
				LogUtils.d(getString(R.string.isexit_notread_msg)
						+ SQLiteUtils.getInstance().isExistNotRead());// 判断是否还有未读消息
			} else if (failure[0] != null && failure[0].toString().equals("versionInfo")) {// 拿更新信息的出错信息
				ToastTools.toast8ShortTime(failure[1].toString());
				httpConnect.getStoreInfoMain();
			}else if (failure[0] != null && failure[0].toString().equals("storeinfo")) {// 拿到获取书店信息的出错信息;
				ToastTools.toast8ShortTime(failure[1].toString());
			}
		}

		@Override
		public void success(Object... success) {
			super.success(success);
			// The first element names the request and the second carries its result.
			if ("pushList".equals(success[0].toString())) {// 拿推送的_successs信息
				List<PushInfo> pushList = (List<PushInfo>) success[1];
				SQLiteUtils.getInstance().updateDeleteNptice(pushList);
			}else if("cartnum".equals(success[0].toString())){//购物车数量;
				// The count is cached in MyApplication, which showStatus reads when the tab
				// changes.
				MyApplication.goodsNum=(int) success[1];
				if(MyApplication.goodsNum==0){
					tv_main_bar_badge.setVisibility(View.GONE);
				}else{
					if(currentIndex==0){//当且仅当在首页时，才显示数量;
						tv_main_bar_badge.setText(MyApplication.goodsNum+"");
						tv_main_bar_badge.setVisibility(View.VISIBLE);
					}
				}
			} else if ("versionInfo".equals(success[0].toString())) {// 拿更新信息的success信息
				VersionInfo info = (VersionInfo) success[1];
				// Only formal releases flagged as updates can reach the dialog; anything else goes
				// straight to the store-info request.
				if (info != null && info.isUpdate && info.isFormal) {// 有版本更新且为正式版
					if (!info.isCoercion) {// 不是强制更新的话要进行判断,是否进行跳过对否则版本号不在不提示更新信息;
						// The stored isVersion flag picks the branch. In both branches, when
						// StringUtils.isVersionUpdate returns true for the server versionNum
						// against the installed version, isCoercion is set true and the dialog
						// shows. If the flag is set and that check is false, store info is
						// requested instead; if it is not set, the code falls through to the
						// ordinary dialog below.
						boolean isVersion = SharedPrefenceUtils.get8Boolean("user_version", "isVersion", false);
						if (isVersion){// 如果已经跳过,就只在高于该版本的情况才告知更新;
							if (StringUtils.isVersionUpdate(false, info.versionNum, DeviceUtils.getVersion())) {
								dialogUpdate.setHttpConnect(httpConnect);
								info.isCoercion = true;// 强制更新为true;
								dialogUpdate.setInfo(info);
								dialogUpdate.show();
								return;
							}else{
								httpConnect.getStoreInfoMain();
								return;
							}
						}else{
							if (StringUtils.isVersionUpdate(false, info.versionNum, DeviceUtils.getVersion())) {
								dialogUpdate.setHttpConnect(httpConnect);
								info.isCoercion = true;// 强制更新为true;
								dialogUpdate.setInfo(info);
								dialogUpdate.show();
								return;
							}
						}
					}
					// Reached for forced updates and for non-forced ones not handled above, with
					// isCoercion passed unchanged.
					dialogUpdate.setHttpConnect(httpConnect);
					dialogUpdate.setInfo(info);
					dialogUpdate.show();
				}else{
					httpConnect.getStoreInfoMain();
				}
			} else if ("storeinfo".equals(success[0].toString())) {// 拿到获取书店信息的success信息;
				StoreInfo info = (StoreInfo) success[1];
				if(info!=null ){
					// A null info is ignored; any isOpen other than "1" shows the not-open dialog.
					if(!info.isOpen.equals("1")){//未营业;
						NotOnbusinessDialog onbusinessDialog =new NotOnbusinessDialog(MyActivity.this);//直接推出代表未营业，无需在dialog中判断;
						onbusinessDialog.show();
					}
				}
			}

		}
	}

}
