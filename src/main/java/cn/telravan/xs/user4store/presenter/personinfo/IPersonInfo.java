package cn.telravan.xs.user4store.presenter.personinfo;

public interface IPersonInfo {
	/**
	 * 成功获取网络连接
	 * @param objects
	 */
	void success(Object...objects);
	
	/**
	 * 获取网络连接失败
	 * @param objects
	 */
	void failed(Object...objects);
	
	/**
	 * 显示进度dialog
	 */
	void showDialog();
	
	/**
	 * 取消进度dialog
	 */
	void dismissDialog();
	
	/**
	 * 无网络提示
	 */
	void failed(int flag);
}
