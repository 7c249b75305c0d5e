/*
 * Fetches and updates the user's profile over HTTP POST and reports each result to the presenter
 * given to the constructor. The first argument of every object-form callback is the request key
 * string, so one success and one failed method on the presenter can tell the two requests apart.
 * Transport failures use the int overload instead. Each response handler checks the presenter
 * field first, so once destroy() clears it, late responses are dropped.
 */
package cn.telravan.xs.user4store.presenter.personinfo;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.assisutils.JsonExtensionUtils;
import cn.telravan.xs.user4store.assisutils.JsonHashMapUtils;
import cn.telravan.xs.user4store.bean.UserInfo;
import cn.telravan.xs.user4store.connect.ConnectParams;
import cn.telravan.xs.user4store.connect.HttpUtils;
import cn.telravan.xs.user4store.connect.UrlConstans;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PersonInfoModelImpl implements PersonInfoModel {
	/**
	 * Cleared by destroy(); every response handler tests it before reporting.
	 */
	private PersonInfoPresenter presenter;

	public PersonInfoModelImpl(PersonInfoPresenter presenter) {
		super();
		this.presenter = presenter;
	}

	@Override
	public void getPersionInfo() {

		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getUserInfo&"), ConnectParams.getPersionInfoParams(), new JsonExtensionUtils() {

			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (presenter == null) {
					return;
				}
				// When the server sets success, only the first element of data is read; absent
				// keys give empty strings, and age defaults to 0.
				if (map.getBoolean("success")) {
					ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
					UserInfo userInfo = new UserInfo();
					userInfo.address =  hashMaps.get(0).getString("address", "");
					userInfo.birthDay =  hashMaps.get(0).getString("birthDay", "");
					userInfo.loginName =  hashMaps.get(0).getString("loginName", "");
					userInfo.nickName =  hashMaps.get(0).getString("nickName", "");
					userInfo.realName =  hashMaps.get(0).getString("realName", "");
					userInfo.sex =  hashMaps.get(0).getString("sex", "");
					userInfo.userId =  hashMaps.get(0).getString("userId", "");
					userInfo.age =  hashMaps.get(0).getInt("age", 0);
					userInfo.picNum =  hashMaps.get(0).getString("picNum", "");
					presenter.success("getUserInfo&", userInfo);
				} else {
					// On a server refusal, the tips text is passed on, or an empty string when the
					// response has no tips.
					presenter.failed("getUserInfo&", map.getString("tips", ""));
				}
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if (presenter != null) {
					// A transport failure on fetch reports flag 0, while the same failure on
					// submit reports 2.
					presenter.failed(0);
				}
			}
		});
	}

	@Override
	public void submitPersionInfo(UserInfo userInfo) {
		try {
			// Age is sent as text, so 25 becomes "25"; address, loginName and userId from the bean
			// are not sent.
			HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("setUserInfo&"), ConnectParams.submitPersionInfoParams(userInfo.nickName,userInfo.sex, userInfo.age+"", userInfo.birthDay, userInfo.realName,userInfo.picNum), new JsonExtensionUtils() {

				@Override
				public void onSuccess(JsonHashMapUtils map) {
					super.onSuccess(map);
					if (presenter == null) {
						return;
					}
					if (map.getBoolean("success")) {
						presenter.success("setUserInfo&");
					} else {
						presenter.failed("setUserInfo&", map.getString("tips", ""));
					}
				}

				@Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					if (presenter != null) {
						presenter.failed(2);
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// A parameter-encoding failure is reported under the same setUserInfo& key as a server
			// refusal, with the exception message as its text.
			presenter.failed("setUserInfo&",e.getMessage());
		}
	}

	@Override
	public void cancelNetWork() {
		// Cancels the requests tied to the current application context and does not interrupt ones
		// already running.
		HttpUtils.getClient().cancelRequests(MyApplication.mCurrentContext, false);
	}

	@Override
	public void destroy() {
		presenter = null;
	}
}
