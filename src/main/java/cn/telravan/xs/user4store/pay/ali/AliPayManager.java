/*
 * Builds the unsigned order string for Alipay's mobile.securitypay.pay service from a
 * RechargeRecordInfo, using the fixed PARTNER and SELLER values and the notify address from
 * UrlConstans.PAY_KEY_RESULT.
 */
package cn.telravan.xs.user4store.pay.ali;

import cn.telravan.xs.user4store.bean.RechargeRecordInfo;
import cn.telravan.xs.user4store.connect.UrlConstans;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝(mobile.securitypay.pay)订单信息
 */
public class AliPayManager {
	/** 合作者身份ID与收款支付宝账号：未填写 */
	private static final String PARTNER = "YOUR_ALI_PARTNER";
	private static final String SELLER = "YOUR_ALI_SELLER";

	/**
	 * 订单信息，每项写成key="value"并以&连接；调用方在后面接上&sign="..."与sign_type
	 */
	public static String getNewOrderInfo(RechargeRecordInfo info) throws UnsupportedEncodingException {
		return "partner=\"" + PARTNER + "\""
				+ "&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + info.tradoNO + "\""
				+ "&subject=\"" + info.subject + "\""
				+ "&body=\"" + info.body + "\""
				+ "&total_fee=\"" + info.totalFee + "\""
				+ "&notify_url=\"" + URLEncoder.encode(UrlConstans.PAY_KEY_RESULT, "utf-8") + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
	}
}
