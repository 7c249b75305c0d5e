/*
 * Shows one feedback entry and its handling result. initValue reads the "adId" and "status"
 * extras, hides the result section when status is "0", and requests the details.
 * AdviceDetialsCallback then fills in the content and submission time and, for any other status,
 * the result and handling time, with times reformatted by spliteDate.
 */
package cn.telravan.xs.user4store.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.bean.AdviceInfo;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.impl.ComplexConnectImpl;

/***
 * 意见反馈详情页面
 **/
public class AdviceReturnDetailsActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private TextView ad_title;
	private TextView ad_sbtime;
	private TextView ad_result;
	private TextView ad_hdtime;
	private ImageView top_left;
	private RelativeLayout RL_result;
	HttpConnect httpConnect;
	private String status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advicereturndetails);
		init();
		initValue();
		setListener();
	}

	private void init()
	{
		top_left = (ImageView) findViewById(R.id.iv_top_left);
		title = (TextView) findViewById(R.id.title);
		ad_title = (TextView) findViewById(R.id.advice_title);
		ad_sbtime = (TextView) findViewById(R.id.advice_sbtime);
		ad_result = (TextView) findViewById(R.id.advice_result);
		ad_hdtime = (TextView) findViewById(R.id.advice_hdtime);
		RL_result = (RelativeLayout) findViewById(R.id.RL_result);
	}

	private void initValue()
	{
		title.setText(getString(R.string.advice_details));
		httpConnect = new HttpConnect(new AdviceDetialsCallback());
		String adId=getIntent().getExtras().getString("adId","");
		status=getIntent().getExtras().getString("status","");
		// If the ID or the status is missing or empty, no request is sent and the fields stay
		// blank.
		if(adId != null && adId.length() > 0 && status != null && status.length() > 0){
			if ("0".equals(status)) {
				RL_result.setVisibility(View.GONE);
			}else {
				RL_result.setVisibility(View.VISIBLE);
			}
			httpConnect.getAdviceDetails(adId);
		}
	}

	private void setListener()
	{
		top_left.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left://返回
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 将时间拆分换成中文时间
	 */
	private String spliteDate(String stringTime)
	{
		// Splits input such as "yyyy-MM-dd HH:mm:ss" at the space, the dashes and the colons, and
		// returns "yyyy年MM月dd日 HH:mm" without seconds. Input without a space, or with too few
		// parts, throws ArrayIndexOutOfBoundsException.
		String[] array = stringTime.split(" ");
		String[] date = array[0].split("-");
		String[] time = array[1].split(":");
		return date[0]+"年"+date[1]+"月"+date[2]+"日"+" "+time[0]+":"+time[1];
	}

	private class AdviceDetialsCallback extends ComplexConnectImpl{
		@Override
		public void failure(Object... failure) {
			super.failure(failure);
			// Shows the message at index 1 of the failure arguments when it is non-empty.
			if(failure != null && failure[1].toString().length()>0)
				ToastTools.toast8ShortTime(failure[1].toString());
		}

		@Override
		public void success(Object... success) {
			super.success(success);
			// The detail record arrives at index 1 of the success arguments.
			AdviceInfo aInfo = (AdviceInfo)success[1];
			if(aInfo != null){
				ad_title.setText(aInfo.postContent);
				ad_sbtime.setText(spliteDate(aInfo.postTime));
				// Status "0" leaves the result fields unset, which matches the section hidden in
				// initValue.
				if(!"0".equals(status)) {
					ad_result.setText(aInfo.handleResult);
					if(aInfo.handleTime != null && aInfo.handleTime.length() != 0)
						ad_hdtime.setText(spliteDate(aInfo.handleTime));
				}
			}
		}
	}
}
