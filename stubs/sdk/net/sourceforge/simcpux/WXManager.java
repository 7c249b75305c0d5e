package net.sourceforge.simcpux;

import android.util.Xml;

import cn.telravan.xs.user4store.assisutils.DeviceUtils;
import cn.telravan.xs.user4store.bean.RechargeRecordInfo;
import cn.telravan.xs.user4store.connect.UrlConstans;

import com.tencent.mm.sdk.modelpay.PayReq;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Small working replacement, written from its caller (pay.OrderPayCallBack), for the WeChat pay helper:
 * the unified-order XML body, reading the XML answer, and the pay request for the WeChat SDK. Both are
 * signed with MD5 over the sorted parameters and the merchant key text; the ids and the key are the
 * placeholders the code holds, no key is made.
 */
public class WXManager {
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String MCH_ID = "YOUR_WX_MCH_ID";
	private static final String API_KEY = "YOUR_WX_API_KEY";

	/** Unified-order request body for the order; total_fee in fen from the yuan amount. */
	public static String genProductArgs(RechargeRecordInfo info) {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", APP_ID);
		params.put("body", info.body);
		params.put("mch_id", MCH_ID);
		params.put("nonce_str", nonce());
		params.put("notify_url", UrlConstans.PAY_KEY_RESULT);
		params.put("out_trade_no", info.tradoNO);
		params.put("spbill_create_ip", DeviceUtils.getLocalIP());
		params.put("total_fee", new BigDecimal(info.totalFee).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString());
		params.put("trade_type", "APP");
		params.put("sign", sign(params));
		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : params.entrySet()) {
			xml.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append('>');
		}
		return xml.append("</xml>").toString();
	}

	/** The children of the root element, name to text; null when the text is not XML. */
	public static Map<String, String> decodeXml(String content) {
		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					xml.put(parser.getName(), parser.nextText());
				}
			}
			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/** The pay request for a prepay id. */
	public static PayReq genPayReq(String prepayId) {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = MCH_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = nonce();
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", req.appId);
		params.put("noncestr", req.nonceStr);
		params.put("package", req.packageValue);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("timestamp", req.timeStamp);
		req.sign = sign(params);
		return req;
	}

	private static String nonce() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** MD5 (upper-case hex) of the sorted non-empty k=v pairs joined by & followed by &key=API_KEY. */
	private static String sign(Map<String, String> sorted) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			if (e.getValue() != null && e.getValue().length() > 0) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		sb.append("key=").append(API_KEY);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
