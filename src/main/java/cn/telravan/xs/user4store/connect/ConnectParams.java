/*
 * Builds the form parameter sets that the app's HTTP requests send, with one static factory per
 * server call. Every factory except getVersionParams starts from getCommonParams. getCommonParams
 * gathers the device identity (MAC, IP, version), the fixed app code and system type, and the
 * session and user id. For the session and user id it prefers the in-memory values on
 * MyApplication and falls back to those saved in the user_ems preferences. Each factory then adds
 * call-specific keys, often the shopId and storeId saved in user_ems, so the result depends on
 * what earlier screens stored there.
 */
package cn.telravan.xs.user4store.connect;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.assisutils.DeviceUtils;
import cn.telravan.xs.user4store.assisutils.ImageUtils;
import cn.telravan.xs.user4store.assisutils.StringUtils;
import cn.telravan.xs.user4store.bean.MineAddressInfo;
import cn.telravan.xs.user4store.bean.ShoppingInfo;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;

import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ConnectParams {

	/**
	 * 获取post公共参数
	 */
	public static RequestParams getCommonParams() {
		String address = DeviceUtils.getMacAddress();
		Map<String, String> map = new HashMap<String, String>();
		// The MAC is sent with its colons turned into hyphens, e.g. aa:bb:cc:dd:ee:ff becomes
		// aa-bb-cc-dd-ee-ff.
		map.put("mac", address.replace(":", "-"));
		map.put("appCode", "jl-xs-userapp");
		map.put("ip", DeviceUtils.getLocalIP());
		// A null or empty in-memory session falls back to the session persisted in user_ems, with
		// an empty string as the last default, so requests built before the app state is restored
		// still carry the saved session.
		if (MyApplication.session != null && !MyApplication.session.equals("")) {
			map.put("S", MyApplication.session);
		} else {
			map.put("S",
					SharedPrefenceUtils.get8String(
							"user_ems", "session", ""));
		}
		// userId follows the same in-memory-then-stored fallback and ends at an empty string when
		// neither is set.
		if (MyApplication.getCurrentUserId() != null
				&& !MyApplication.getCurrentUserId().equals("")) {
			map.put("userId", MyApplication.getCurrentUserId());
		} else {
			map.put("userId",
					SharedPrefenceUtils.get8String(
							"user_ems", "userId", ""));
		}
		map.put("androidver", DeviceUtils.getVersion());
		map.put("sysType", "01");
		// The whole map becomes the RequestParams, so later put calls in the factories below
		// replace these keys or add new ones.
		return new RequestParams(map);
	}

	/**
	 * 注册生成游客用户信息
	 */
	public static RequestParams getUnRegParams()
			throws UnsupportedEncodingException {
		RequestParams paramss = getCommonParams();
		// Guest registration sends no userId, so the key inherited from the common set is removed,
		// while the session and device fields stay.
		paramss.remove("userId");
		// saveGuestInfo runs before the two reads below, so the visitor_uuid and visitor_password
		// read from local_config are whatever it has left there.
		MyApplication.saveGuestInfo();
		paramss.put("username", SharedPrefenceUtils.get8String(
				"local_config", "visitor_uuid", ""));
		paramss.put("password", SharedPrefenceUtils.get8String(
				"local_config", "visitor_password", ""));
		return paramss;
	}

	/**
	 * 登录接口参数
	 */
	public static RequestParams getLoginParams() {
		RequestParams paramss = getCommonParams();
		// Credentials come only from user_ems (mobile as username, pw as password), so login
		// relies on them having been saved earlier, and a missing entry is sent as an empty
		// string.
		paramss.put("username", SharedPrefenceUtils.get8String(
				"user_ems", "mobile", ""));
		paramss.put("password",
				SharedPrefenceUtils.get8String("user_ems",
						"pw", ""));
		return paramss;
	}

	/**
	 * 推送消息请求参数
	 */
	public static RequestParams pushListParams(String pushTime) {
		RequestParams para = ConnectParams.getCommonParams();
		para.put("pushTime", pushTime);
		return para;
	}

	/**
	 * 删除推送消息请求参数
	 */
	public static RequestParams delectMsgParams(String messageId) {
		RequestParams para = ConnectParams.getCommonParams();
		para.put("messageId", messageId);
		return para;
	}

	/**
	 * 检测版本更新请求参数
	 */
	public static RequestParams getVersionParams() {
		// This set is built from an empty RequestParams rather than getCommonParams, so it differs
		// from the common set: the session comes only from memory with no stored fallback, no
		// androidver key is sent, and the app version goes under versionNum.
		RequestParams para = new RequestParams();
		para.put("versionNum", DeviceUtils.getVersion());
		para.put("mac", DeviceUtils.getMacAddress().replace(":", "-"));
		para.put("appCode", "jl-xs-userapp");
		para.put("ip", DeviceUtils.getLocalIP());
		para.put("S", MyApplication.session);
		// userId falls back to an empty string only when it is null or the literal text "null"; an
		// empty id passes through unchanged.
		if (MyApplication.getCurrentUserId() != null
				&& !"null".equals(MyApplication.getCurrentUserId())) {
			para.put("userId", MyApplication.getCurrentUserId());
		} else {
			para.put("userId", "");
		}
		para.put("sysType", "01");
		return para;
	}

	/**
	 * 获取商品订单的请求参数
	 */
	public static RequestParams getOrderListParams(String pagesize, String pn) {
		RequestParams paramss = getCommonParams();
		// The arguments cross over: pn becomes page and pagesize becomes rows, e.g.
		// getOrderListParams("10", "2") asks for page 2 of 10 rows.
		paramss.put("page", pn);
		paramss.put("rows", pagesize);
		paramss.put("sysId", "15");
		paramss.put("shopId", SharedPrefenceUtils.get8String(
				"user_ems", "shopId", ""));
		paramss.put("storeId", SharedPrefenceUtils.get8String(
				"user_ems", "storeId", ""));
		return paramss;
	}

	/**
	 * 获取用户学校信息
	 */
	public static RequestParams getUserSchoolInfoParams() {
		return getCommonParams();
	}

	/**
	 * 删除订单请求参数
	 */
	public static RequestParams delOrderParams(String orderId) {
		RequestParams paramss = getCommonParams();
		paramss.put("orderId", orderId);
		paramss.put("sysId", "13");
		return paramss;
	}

	/**
	 * 取消订单
	 */
	public static RequestParams cancetOrderParams(String orderId) {
		// This builds exactly the same keys as delOrderParams and getOrderGoodsListParams, so the
		// three differ only in where the caller sends them.
		RequestParams paramss = getCommonParams();
		paramss.put("orderId", orderId);
		paramss.put("sysId", "13");
		return paramss;
	}

	/**
	 * 订单商品列表请求参数
	 */
	public static RequestParams getOrderGoodsListParams(String orderId) {
		RequestParams paramss = getCommonParams();
		paramss.put("orderId", orderId);
		paramss.put("sysId", "13");
		return paramss;
	}

	/**
	 * 支付请求参数
	 */
	public static RequestParams getPayParams(String totalfee, String orderId) {
		RequestParams paramss = getCommonParams();
		paramss.put("totalfee", totalfee);
		paramss.put("orderId", orderId);
		// receiveSrc and virtualCurrency are always sent with fixed values, "0" and empty.
		paramss.put("receiveSrc", "0");
		paramss.put("virtualCurrency", "");
		paramss.put("loginName", SharedPrefenceUtils.get8String(
				"user_ems", "loginName", ""));
		return paramss;
	}

	public static RequestParams submitOrderParams(ArrayList<ShoppingInfo> buyInfos) {
		RequestParams paramss = getCommonParams();
		// add appends another value under the same key rather than replacing it, so the request
		// carries parallel lists. For example, two cart items yield goodsId, normId and count
		// twice each, in list order.
		for (ShoppingInfo info : buyInfos) {
			paramss.add("goodsId", info.getGoodId());
			// normId is sent empty for items that have none, so each item's values stay in step.
			paramss.add("normId", info.getNormId() != null ? info.getNormId() : "");
			paramss.add("count", info.getGoodsCount());
		}
		// Receiver phone, address and name come from MyApplication.userInfo, not from the list, so
		// userInfo must be loaded before an order is built.
		paramss.put("telNo", MyApplication.userInfo.mobile);
		paramss.put("sendAddress", MyApplication.userInfo.address);
		paramss.put("receiverName", MyApplication.userInfo.realName);
		paramss.put("sysId", "13");
		return paramss;

	}

	/**
	 * 问答列表请求参数
	 */
	public static RequestParams getQAListParams(int page, int rows) {

		RequestParams paramss = getCommonParams();
		paramss.put("page", String.valueOf(page));
		paramss.put("rows", String.valueOf(rows));
		paramss.put("sysId", "15");
		return paramss;

	}

	/**
	 * 问答详情请求参数
	 */
	public static RequestParams getQAInfoParams(String qaId) {

		RequestParams paramss = getCommonParams();
		paramss.put("qaId", qaId);
		paramss.put("sysId", "15");
		return paramss;

	}

	public static RequestParams getAdviceListParams(int page, int rows,
			String shopId, String storeId) {
		RequestParams paramss = getCommonParams();
		paramss.put("page", String.valueOf(page));
		paramss.put("rows", String.valueOf(rows));
		paramss.put("sysId", "15");

		return paramss;

	}

	public static RequestParams getAdListParams(int page, int rows,
			String shopId, String storeId) {
		RequestParams paramss = getCommonParams();
		paramss.put("page", String.valueOf(page));
		paramss.put("rows", String.valueOf(rows));
		paramss.put("sysId", "15");
		// Here the shop and store ids come from the caller rather than from user_ems.
		paramss.put("shopId", shopId);
		paramss.put("storeId", storeId);
		return paramss;

	}

	public static RequestParams getAdviceDetailsParams(String adId) {
		RequestParams paramss = getCommonParams();
		paramss.put("adviceId", adId);
		paramss.put("sysId", "15");
		return paramss;

	}

	public static RequestParams deleteAdvicsParams(String adId) {
		RequestParams paramss = getCommonParams();
		paramss.put("adviceId", adId);
		paramss.put("sysId", "15");
		return paramss;

	}

	public static RequestParams submitAdvicsParams(String adviceContent)
			throws UnsupportedEncodingException {
		RequestParams paramss = getCommonParams();
		// Free-text fields are percent-encoded as UTF-8 before they are added, so non-ASCII text
		// such as Chinese store or user names travels in encoded form; ids, phone and device
		// fields are added as they are.
		paramss.put("adviceContent",
				URLEncoder.encode(adviceContent, "utf-8"));
		paramss.put("sysId", "15");
		paramss.put("appName",
				URLEncoder.encode(DeviceUtils.getAppName(), "utf-8"));
		paramss.put("appVersion", DeviceUtils.getVersion());
		paramss.put("storeId", SharedPrefenceUtils.get8String(
				"user_ems", "storeId", ""));
		paramss.put("storeName", URLEncoder.encode(
				SharedPrefenceUtils.get8String("user_ems",
						"storeName", ""), "utf-8"));
		paramss.put("userName", URLEncoder.encode(
				SharedPrefenceUtils.get8String("user_ems",
						"userName", ""), "utf-8"));
		paramss.put("loginName", URLEncoder.encode(
				SharedPrefenceUtils.get8String("user_ems",
						"loginName", ""), "utf-8"));
		paramss.put("shopId", SharedPrefenceUtils.get8String(
				"user_ems", "shopId", ""));
		paramss.put("telNo", SharedPrefenceUtils.get8String(
				"user_ems", "mobile", ""));
		paramss.put("language", Locale.getDefault().getLanguage());
		paramss.put("country", Locale.getDefault().getCountry());
		paramss.put("network", DeviceUtils.getNetworkType());
		// appBuildVersion and versionNum both carry the platform SDK level here, whereas
		// getVersionParams uses versionNum for the app version.
		paramss.put("appBuildVersion", Build.VERSION.SDK_INT);
		paramss.put("mobileModel", Build.MODEL);
		// deviceModel carries one of two fixed Chinese labels, chosen by the root check and
		// encoded like the other text fields.
		if (DeviceUtils.isRootSystem()) {
			paramss.put("deviceModel",
					URLEncoder.encode("root系统", "utf-8"));
		} else {
			paramss.put("deviceModel",
					URLEncoder.encode("未root系统", "utf-8"));
		}
		paramss.put("versionNum", Build.VERSION.SDK_INT);
		paramss.put("sysName", "android os");
		// getDeviceId requires the READ_PHONE_STATE permission.
		TelephonyManager telephonyManager = (TelephonyManager) MyApplication.mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		paramss.put("deviceId", telephonyManager.getDeviceId());
		// deviceName carries the manufacturer, while mobileModel above carries the model.
		paramss.put("deviceName", Build.MANUFACTURER);
		paramss.put("currentModel", "android");
		return paramss;

	}

	public static RequestParams bindShoppingParams(String storeCode) {
		RequestParams paramss = getCommonParams();
		paramss.put("storeCode", storeCode);
		paramss.put("sysId", "15");
		return paramss;

	}

	public static RequestParams bindShoppingbyId(String shopId) {
		RequestParams paramss = getCommonParams();
		// The caller's value is sent under the storeId key.
		paramss.put("storeId", shopId);
		paramss.put("sysId", "15");
		return paramss;

	}

	public static RequestParams getPersionInfoParams() {
		RequestParams paramss = getCommonParams();
		paramss.put("sysId", "15");
		return paramss;

	}

	public static RequestParams submitPersionInfoParams(String nickName,
			String sex, String age, String birthDay, String realName,
			String picNum) throws UnsupportedEncodingException {
		RequestParams paramss = getCommonParams();

		// Each profile field is added only when it is non-empty, so the server receives only the
		// fields the user supplied; sysId is always added.
		if (!StringUtils.isEmpty(nickName)) {
			paramss.put("nickName",
					URLEncoder.encode(nickName, "utf-8"));
		}
		if (!StringUtils.isEmpty(sex)) {

			paramss.put("sex", sex);

		}
		if (!StringUtils.isEmpty(age)) {

			paramss.put("age", age);

		}
		if (!StringUtils.isEmpty(birthDay)) {

			paramss.put("birthDay", birthDay);

		}
		if (!StringUtils.isEmpty(realName)) {

			paramss.put("realName", URLEncoder.encode(realName, "utf-8"));
			// realName is also saved locally as userName when the parameters are built, before any
			// request is sent, so the stored name changes even if the update later fails.
			SharedPrefenceUtils.save2String("user_ems",
					"userName", realName);

		}
		if (!StringUtils.isEmpty(picNum)) {
			// The picture argument is turned into the picImg value by ImageUtils.getImgStr.
			paramss.put("picImg", ImageUtils.getImgStr(picNum));
		}
		paramss.put("sysId", "15");
		return paramss;

	}

	/**
	 * @param bookId
	 * @param flag
	 *            0:详情界面获取 1：二维码导购，二维码界面获取
	 */
	public static RequestParams getGoodsDetailsParams(String bookId, int flag) {
		RequestParams paramss = getCommonParams();
		// flag 0 sends the id as bookId, and any other value, e.g. 1, sends it as codeNum; the
		// saved shop and store ids are added in both cases.
		if (flag == 0) {
			paramss.put("bookId", bookId);
		} else {
			paramss.put("codeNum", bookId);
		}
		paramss.put("shopId", SharedPrefenceUtils.get8String(
				"user_ems", "shopId", ""));
		paramss.put("storeId", SharedPrefenceUtils.get8String(
				"user_ems", "storeId", ""));
		return paramss;

	}

	public static RequestParams addToShippingCartParams(String bookCode) {
		RequestParams para = getCommonParams();
		para.put("bookId", bookCode);
		para.put("storeId", SharedPrefenceUtils.get8String(
				"user_ems", "storeId", ""));

		para.put("shopId", SharedPrefenceUtils.get8String(
				"user_ems", "shopId", ""));
		para.put("sysId", "15");
		return para;

	}

	public static RequestParams getStoreInfoParams() {
		return getCommonParams();

	}

	public static RequestParams getRecBookListParams() {
		RequestParams para = getCommonParams();
		para.put("shopId", SharedPrefenceUtils.get8String(
				"user_ems", "shopId", ""));

		para.put("storeId", SharedPrefenceUtils.get8String(
				"user_ems", "storeId", ""));
		// categoryId comes from user_ems like the shop and store ids, so the recommendation list
		// follows whatever category was last saved.
		para.put("categoryId", SharedPrefenceUtils.get8String(
				"user_ems", "categoryId", ""));
		para.put("sysId", "15");
		return para;

	}

	public static RequestParams getGoodBookRecoedParams() {

		RequestParams paramss = getCommonParams();
		paramss.put("shopId", SharedPrefenceUtils.get8String(
				"user_ems", "shopId", ""));
		paramss.put("storeId", SharedPrefenceUtils.get8String(
				"user_ems", "storeId", ""));
		paramss.put("sysId", "15");
		return paramss;
	}

	public static RequestParams getOnSalesTodayParams() {

		RequestParams paramss = getCommonParams();
		paramss.put("shopId", SharedPrefenceUtils.get8String(
				"user_ems", "shopId", ""));
		paramss.put("storeId", SharedPrefenceUtils.get8String(
				"user_ems", "storeId", ""));
		paramss.put("sysId", "15");
		return paramss;
	}

	public static RequestParams getRecomForYouParams() {

		RequestParams paramss = getCommonParams();
		// Only shopId is added here, without storeId.
		paramss.put("shopId", SharedPrefenceUtils.get8String(
				"user_ems", "shopId", ""));
		paramss.put("sysId", "15");
		return paramss;
	}

	public static RequestParams getShoppingCartNum() {
		RequestParams para = getCommonParams();
		para.put("sysId", "15");
		para.put("page", "1");
		// Page 1 with 9999 rows asks for the whole cart at once, so a single response covers up to
		// 9999 entries.
		para.put("rows", "9999");
		para.put("shopId", SharedPrefenceUtils.get8String(
				"user_ems", "shopId", ""));

		para.put("storeId", SharedPrefenceUtils.get8String(
				"user_ems", "storeId", ""));

		return para;

	}

	public static RequestParams getMainbooksParams() {
		RequestParams para = getCommonParams();
		para.put("sysId", "15");
		para.put("shopId", SharedPrefenceUtils.get8String(
				"user_ems", "shopId", ""));

		para.put("storeId", SharedPrefenceUtils.get8String(
				"user_ems", "storeId", ""));
		return para;

	}

	public static RequestParams getSameCodeBooks(String booksId) {
		RequestParams para = getCommonParams();
		// The given id is sent as orderCodeNumber, together with only the saved storeId.
		para.put("orderCodeNumber", booksId);
		para.put("storeId", SharedPrefenceUtils.get8String(
				"user_ems", "storeId", ""));
		para.put("sysId", "15");
		return para;

	}

	public static RequestParams getCommentsNumberParams() {
		RequestParams para = getCommonParams();
		para.put("storeId", SharedPrefenceUtils.get8String(
				"user_ems", "storeId", ""));
		para.put("shopId", SharedPrefenceUtils.get8String(
				"user_ems", "shopId", ""));
		// bookId is read from user_ems rather than passed in, so the book is the one last saved
		// there.
		para.put("bookId", SharedPrefenceUtils.get8String(
				"user_ems", "bookId", ""));
		return para;

	}

	public static RequestParams getChoiceBooksParams() {
		RequestParams para = getCommonParams();
		para.put("storeId", SharedPrefenceUtils.get8String(
				"user_ems", "storeId", ""));
		para.put("shopId", SharedPrefenceUtils.get8String(
				"user_ems", "shopId", ""));
		para.put("gradeCode", SharedPrefenceUtils.get8String(
				"user_ems", "gradeCode", ""));
		// A fixed row value of 3 is sent, and courses and category are read from the selectCourse
		// and category1 preference keys.
		para.put("row", 3);
		para.put("courses", SharedPrefenceUtils.get8String(
				"user_ems", "selectCourse", ""));
		para.put("tags", SharedPrefenceUtils.get8String(
				"user_ems", "tags", ""));
		para.put("category", SharedPrefenceUtils.get8String(
				"user_ems", "category1", ""));
		para.put("schoolId", SharedPrefenceUtils.get8String(
				"user_ems", "schoolId", ""));

		return para;

	}

	public static RequestParams getInfoByCodeNumParams(String num) {

		RequestParams para = getCommonParams();
		// Codes starting with "PS" are sent without storeId and shopId, e.g. "PS0001" yields only
		// codeNum, while any other code also carries the saved store and shop.
		if (!num.startsWith("PS")) {
			para.put("storeId", SharedPrefenceUtils.get8String(
					"user_ems", "storeId", ""));

			para.put("shopId", SharedPrefenceUtils.get8String(
					"user_ems", "shopId", ""));
		}
		para.put("codeNum", num);
		return para;

	}

	public static RequestParams getNearbyShopInfoParams() {

		RequestParams para = getCommonParams();
		// Index 0 of MyApplication.jingwei is sent as lng and index 1 as lat, both converted to
		// Double.
		para.put("lng", Double.valueOf(MyApplication.jingwei[0]));
		para.put("lat", Double.valueOf(MyApplication.jingwei[1]));
		return para;

	}

	public static RequestParams getNearbyShopInfoParams(String ip) {

		RequestParams para = getCommonParams();
		// put replaces the ip taken from getCommonParams with the caller's address, so only the
		// given ip is sent.
		para.put("ip", ip);
		return para;

	}

	public static RequestParams addOrUpdateShoppingAddrParams(
			MineAddressInfo info, boolean isUpdate) {
		RequestParams para = getCommonParams();
		// Name and area description texts are URL-encoded, while codes, phone and flags go as the
		// bean returns them.
		para.put("loginName", URLEncoder.encode(info.getLoginName()));
		para.put("receiverName", URLEncoder.encode(info.getReceiverName()));
		para.put("telNo", info.getTelNo());
		para.put("areaCodeProvince", info.getAreaCodeProvince());
		para.put("areaDescProvince",
				URLEncoder.encode(info.getAreaDescProvince()));
		para.put("areaCodeCity", info.getAreaCodeCity());
		para.put("areaDescCity", URLEncoder.encode(info.getAreaDescCity()));
		para.put("areaCodeCounty", info.getAreaCodeCounty());
		para.put("areaDescCounty", URLEncoder.encode(info.getAreaDescCounty()));
		para.put("address", URLEncoder.encode(info.getAddress()));
		para.put("isDefault", info.getIsDefault());
		para.put("addressType", info.getAddressType());
		// shoppingAddressId is added only when isUpdate is true; otherwise the request carries no
		// address id.
		if (isUpdate) {
			para.put("shoppingAddressId", info.getShoppingAddressId());
		}
		return para;

	}

	public static RequestParams getUserShoppingAddrListParams() {

		return getCommonParams();

	}

	public static RequestParams deleteShoppingAddrParams(
			String shoppingAddressId) {
		RequestParams para = getCommonParams();
		para.put("shoppingAddressId", shoppingAddressId);
		return para;

	}

	public static RequestParams delShoppingCart(String shppingCartId) {
		RequestParams para = getCommonParams();
		// The cart entry id goes together with the saved storeId, and no shopId is sent.
		para.put("shppingCartId", shppingCartId);
		para.put("storeId", SharedPrefenceUtils.get8String(
				"user_ems", "storeId", ""));
		return para;

	}

	/**
	 * 导购参数，仅在已保存店铺时附带storeId
	 */
	public static RequestParams getcommGuide() {
		RequestParams params = getCommonParams();
		String storeId = SharedPrefenceUtils.get8String(
				"user_ems", "storeId", "");
		if (!storeId.equals("")) {
			params.put("storeId", storeId);
		}
		return params;

	}

	public static RequestParams getHelpInfoParams() {

		return getCommonParams();

	}

	public static RequestParams getHelpDetailParams(String qaId) {
		RequestParams para = getCommonParams();
		para.put("qaId", qaId);
		return para;

	}

	public static RequestParams getCheckGoodsStockParams(String goodsId) {
		RequestParams para = getCommonParams();
		para.put("storeId", SharedPrefenceUtils.get8String(
				"user_ems", "storeId", ""));
		// Stock is checked for the given goodsId against the saved storeId only.
		para.put("goodsId", goodsId);
		return para;

	}
}
