/*
 * Turns a successful order response into a payment, where the first argument is a tag and the
 * second a RechargeRecordInfo. For the Alipay tag it signs the order string, runs PayTask on a new
 * thread and posts the raw result to the activity as an RQF_PAY message. For the WeChat tag it
 * checks client support, fetches a prepay id in an AsyncTask and then sends a PayReq through the
 * WeChat API. Failures show the second argument as a toast.
 */
package cn.telravan.xs.user4store.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.assisutils.LogUtils;
import cn.telravan.xs.user4store.bean.RechargeRecordInfo;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.impl.ComplexConnectImpl;
import cn.telravan.xs.user4store.pay.ali.AliPayManager;
import cn.telravan.xs.user4store.pay.ali.Rsa;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.Map;

import net.sourceforge.simcpux.Util;
import net.sourceforge.simcpux.WXManager;

public class OrderPayCallBack extends ComplexConnectImpl {
	/**
	 * 支付宝支付结果消息标识
	 */
	public static final int RQF_PAY = 1;
	private BaseActivity mActivity;
	private String TAG="OrderPayCallBack";


	/**
	 * Created once per instance from the activity, and registerApp is called on it just before
	 * each send.
	 */
	private final IWXAPI msgApi;

	public OrderPayCallBack(BaseActivity mActivity) {
		this.mActivity = mActivity;
		msgApi = WXAPIFactory.createWXAPI(mActivity, null);
	}

	@Override
	public void failure(Object... failure) {
		super.failure(failure);
		// The toast shows the second element, so a failure with a non-empty first element must
		// also supply a second one.
		if (failure != null && failure[0] != null) {
			if (failure[0].toString().length() > 0) {
				ToastTools.toast8ShortTime(failure[1].toString());
			}
		}
	}

	@Override
	public void success(Object... success) {
		super.success(success);
		if ("zfb_pay".equals(success[0])) {
			// 支付宝支付
			RechargeRecordInfo rechargeRecordInfo = (RechargeRecordInfo) success[1];
			try {
				String info = AliPayManager.getNewOrderInfo(rechargeRecordInfo);
				String sign = Rsa.sign(info, "YOUR_RSA_PRIVATE_KEY");
				sign = URLEncoder.encode(sign);
				// The signature is URL-encoded and quoted, then appended as
				// info&sign="..."&sign_type="RSA".
				info += "&sign=\"" + sign + "\"&" + getSignType();
				final String orderInfo = info;
				// PayTask.pay blocks until the payment screen finishes, so it runs off the main
				// thread and returns its result by message.
				new Thread() {// 异步处理
					@Override
					public void run() {
						PayTask alipay = new PayTask(mActivity);
						String result = alipay.pay(orderInfo, true);

						Message msg = new Message();
						msg.what = RQF_PAY;
						msg.obj = result;
						mActivity.sendMessage(msg);
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mActivity, mActivity.getString(R.string.pay_error), Toast.LENGTH_SHORT).show();
			}
		}else if ("wx_pay".equals(success[0])) {
			if (!checkWXPAY()) {
				return;
			}
			// 微信支付
			RechargeRecordInfo rechargeRecordInfo = (RechargeRecordInfo) success[1];
			LogUtils.e(TAG, "开始微信支付");
			MyApplication.isCreated = true;
			try {
				getPrePayId(rechargeRecordInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getPrePayId(RechargeRecordInfo rechargeRecordInfo) {   
		GetPrepayIdTask getPrepayId = new GetPrepayIdTask(rechargeRecordInfo);
		getPrepayId.execute();
	}
	
	private void sendPayReq(PayReq req) {
		msgApi.registerApp("YOUR_WX_APP_ID");
		msgApi.sendReq(req);
	}
	

	/**
	 * doInBackground posts the product arguments to the unified-order endpoint and parses the XML
	 * reply into a map. onPostExecute, on the main thread, then either shows a failure toast or
	 * builds and sends a PayReq from prepay_id.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> {

		private RechargeRecordInfo MrechargeRecordInfo; 
		public GetPrepayIdTask(RechargeRecordInfo rechargeRecordInfo) {
            super();
            this.MrechargeRecordInfo = rechargeRecordInfo;
        }

        @Override
		protected void onPreExecute() {
		}
		
		@Override
		protected void onPostExecute(Map<String,String> result) {
			// A null map and a map without prepay_id both mean no payment request can be built.
			if (result == null) {
				LogUtils.i(TAG, "result等于null");
				ToastTools.toast8ShortTime("微信支付出现问题，请重新下单");
			} else {
				try {
					if (result.get("prepay_id") == null) {
						ToastTools.toast8ShortTime("微信支付出现问题，请重新下单");
					} else {
						LogUtils.e(TAG, "prepay_id=" + result.get("prepay_id"));
						sendPayReq(WXManager.genPayReq(result.get("prepay_id")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String,String> doInBackground(Void... params) {
			String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
			String entity = WXManager.genProductArgs(MrechargeRecordInfo);   
			LogUtils.e(TAG, entity + "");
			byte[] buf = Util.httpPost(url, entity);
			// Decoded with the platform default charset.
			String content = new String(buf);
			LogUtils.e(TAG, "预支付返回信息：  " + content);
			Map<String,String> xml = WXManager.decodeXml(content);
			return xml;
		}
	}
	
	private boolean checkWXPAY() {
		// Payment needs a client API level at or above this threshold; below it a dialog explains
		// and the method returns false, so success stops before any request.
		boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
		if (!isPaySupported) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage("您的设备未安装微信客户端或微信版本过低，不支持微信支付！");
			builder.setTitle("提示").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
		return isPaySupported;
	}
	
	
	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
}
