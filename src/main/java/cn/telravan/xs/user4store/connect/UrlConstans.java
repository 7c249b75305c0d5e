/*
 * Holds the server address prefixes and the action names that are joined to build request URLs for
 * the mobile client. The getBaseURL, getBaseURL_version, getPlatformURL and getLoginURL helpers
 * each join one fixed prefix to the text passed in, adding no separator or encoding. The two exec
 * prefixes end in an m= query parameter, so an action name placed after them becomes that
 * parameter's value. Most action names end with an ampersand so that further name=value pairs can
 * follow at once. Every member is static, so the class is used without an instance.
 */
package cn.telravan.xs.user4store.connect;

public class UrlConstans {
	/**
	 * Prefix for the main request calls. getBaseURL(ACTION_BOOKDETAIL + params) yields this
	 * prefix, then getBookDetail&, then params, all as one string.
	 */
	public static final String BASE_URL = "http://www.bookstore.example/jl-xs-mobile/mobile/exec?m=";//正式
    /**
     * Same exec form as BASE_URL but under the platform path; getBaseURL_version appends its
     * argument to it.
     */
    public static final String BASE_URL_OTHER = "http://www.bookstore.example/ssk-platform-mobile/mobile/exec?m=";//正式
    public static final String BASE_URL_HTTP = "http://www.bookstore-web.example/jlxs/";    //首页上的链接文字点击后链接出来的HTML代码的URL

    public static String getBaseURL(String url) {
        return BASE_URL + url;
    }

    /**
     * Platform root without the exec query, so the text given to getPlatformURL is a relative path
     * rather than an action name.
     */
    public static final String PLATFORM_URL = "http://www.bookstore.example/ssk-platform-mobile/";//正式
    public static String getPlatformURL(String url) {
        return PLATFORM_URL + url;
    }


    public static String getBaseURL_version(String url) {
        return BASE_URL_OTHER + url;
    }


    /**
     * Root of the main path without the exec query; getLoginURL appends its argument as a relative
     * path.
     */
    public static final String LOGIN_URL = "http://www.bookstore.example/jl-xs-mobile/";//正式

    public static String getLoginURL(String url) {
        return LOGIN_URL + url;
    }

    public static final String PAY_KEY_RESULT = "http://www.bookstore.example/";//key返回正式服务器

    /**
     * Has no trailing ampersand, unlike most actions here, so any parameter joined after it needs
     * its own separator; the same holds for delShoppingCart, guestLogin and checkGoodsStock.
     */
    public static final String ACTION_LOGIN = "login";//登录
    public static final String ACTION_AREABYID = "getAreaByIp&";//获得用户的默认省份
    public static final String ACTION_ALI_PAY_PARAM = "getAliPayParam&";//支付宝下单
    public static final String ACTION_WEIXIN_PAY_PARAM = "getWeixinPayParam&";//微信下单
    public static final String ACTION_SHOPPING_CART = "getShoppingCart&";//购物车
    public static final String ACTION_DEL_SHOPPINGCART = "delShoppingCart";//删除购物车
    public static final String ACTION_MAIN_BOOKS = "getMainBooks&";   //九大分类
    public static final String ACTION_MESSAGE = "";                       //消息推送
    public static final String ACTION_USER_SHOPPING_ADDR_LIST = "getUserShoppingAddrList&";//用户的地址列表
    public static final String ACTION_GET_COMM_GUIDE = "getcommGuide&";//获取链接地址
    public static final String ACTION_BOOKS_BY_RECOMMEND = "getBooksByRecommend&";//首页的推荐与模块内容
    public static final String ACTION_GET_HELP_LIST = "getQAList&";//获取帮助列表细项
    public static final String ACTION_BOOKDETAIL = "getBookDetail&";//书籍详情
    public static final String ACTION_AD_LIST = "getAdList&";//获取广告数据
    public static final String ACTION_ADD_TO_SHOPCART = "addToShopCart&";//添加到购物车
    public static final String ACTION_RECOMMENDED_FORYOU = "getRecommendedForYou&";//为您推荐
    public static final String ACTION_RECOMMENDE_BOOKS = "getRecommendedBooks&";//推荐购书（购书推荐）
    public static final String ACTION_SPECIAL_OFFER = "getSpecialOffer&";//商家特价
    public static final String ACTION_BOOK_CLIMB = "bookClimb&";//抓取公共报价
    public static final String ACTION_DELETE_SHOPPING_ADDR = "deleteShoppingAddr&";//删除地址
    public static final String ACTION_ADD_OR_UPDATE_SHOPPINGADDR = "addOrUpdateShoppingAddr&";//增加与修改地址
    public static final String ACTION_STORE_INFO = "getStoreInfo&";//获取门店信息
    public static final String ACTION_ORDER_LIST = "getOrderList&";//获取订单列表
    public static final String ACTION_ORDER_CANCEL_BYID = "orderCancelById&";//取消订单
    public static final String ACTION_BOOK_REVIEWS_LIST = "getBookReviewsList&";//书籍评价
    public static final String ACTION_BOOK_INFO_BYID = "getBookInfoById&";//书籍详情信息
    /**
     * Holds the same value as ACTION_GET_HELP_LIST, so both constants build the same request.
     */
    public static final String ACTION_QA_LIST = "getQAList&";//获取信息列表
    public static final String ACTION_QA_INFO = "getQAInfo&";//获取信息详情
    public static final String ACTION_SUBMIT_ADVICE = "submitAdvice&";//投诉建议
    public static final String ACTION_GUEST_LOGIN = "guestLogin";//游客登录
    public static final String ACTION_INFO_BY_CODENUM = "getInfoByCodeNum&";//获取条形码对应的信息
    public static final String ACTION_CUSTOMER_BASICS_INFO = "getCustomerBasicsInfo&";//用户基本资料信息
    public static final String ACTION_USER_INFO_UPDATE = "setUserInfo&";//更新用户资料信息
    public static final String ACTION_ADVICE_LIST = "getAdviceList&";//建议列表
    public static final String ACTION_ADVICE_INFO = "getAdviceInfo&";//建议详细列表
    public static final String ACTION_USER_INFO = "getUserInfo&";  //会员信息
    public static final String ACTION_DELETE_ADVICE = "deleteAdvice&";//删除投诉建议
    public static final String ACTION_APP_VERSION_UP = "getAppVersionUp&";//获取版本更新信息
    public static final String ACTION_CHECK_GOODS_STOCK = "checkGoodsStock";//检查商品库存状态
    public static final String ACTION_ADDSHOP_CART_BYORDER_CODENUMBER = "addShopCartByOrderCodeNumber&";//根据订单编号加入购物车
    public static final String ACTION_NEARBY_SHOP_INFO = "getNearbyShopInfo&";
    public static final String ACTION_BINDING_SHOP_ID = "bindingShop&";                    //切换门店
    // 批发订单接口
    public static final String ACTION_SUBMIT_WHOLESALE_ORADER = "submitWholesaleOrder&";   //提交批发订单
    public static final String ACTION_DEL_WHOLESLE_ORDER = "delWholesaleOrder&";            //删除批发订单
    /**
     * Holds the same value as ACTION_QA_INFO, so the help detail and the info detail use one
     * server action.
     */
    public static final String ACTION_GET_HELP_INFO = "getQAInfo&";//获取帮助详项
    /**
     * Holds the same value as ACTION_BINDING_SHOP_ID; switching and binding a shop send the same
     * action name.
     */
    public static final String ACTION_BINDING_SHOP = "bindingShop&";//绑定与解绑（切换门店使用）
    public static final String ACTION_WHOLESALE_ORDER_DETAIL = "getWholesaleOrderDetail&"; //获取批发单据详情信息
    public static final String ACTION_DELETE_MSG = "";//删除消息
}
