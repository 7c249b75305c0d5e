package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment SDK's PayTask (billing; not rebuilt here). It never pays: pay answers
 * the result of a payment the user cancelled (resultStatus 6001), unless a test sets {@link #answer}.
 */
public class PayTask {

	/** What pay answers. */
	public static String answer = "resultStatus={6001};memo={用户中途取消};result={}";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return answer;
	}
}
