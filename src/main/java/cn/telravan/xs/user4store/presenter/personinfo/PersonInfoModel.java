/*
 * Declares the model side of the profile screen: fetch the profile, submit changes, cancel pending
 * requests and drop the presenter reference.
 */
package cn.telravan.xs.user4store.presenter.personinfo;

import cn.telravan.xs.user4store.bean.UserInfo;

public interface PersonInfoModel {
	/**
	 * 获取个人信息
	 */
	void getPersionInfo();
	/**
	 * 提交个人信息
	 * @param bean
	 */
	void submitPersionInfo(UserInfo bean);
	/**
	 * 取消网络链接
	 */
	void cancelNetWork();
	/**
	 * 销毁model
	 */
	void destroy();
}
