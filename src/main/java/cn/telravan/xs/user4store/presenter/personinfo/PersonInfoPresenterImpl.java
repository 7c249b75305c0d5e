/*
 * Sits between the view and PersonInfoModelImpl. Each request first checks connectivity: offline,
 * it passes an int flag to the view; online, it shows the progress dialog and hands the call to
 * the model. Model results return through success and failed, which dismiss the dialog before
 * forwarding. destroy() only detaches the model from this presenter; the view reference stays set.
 */
package cn.telravan.xs.user4store.presenter.personinfo;

import cn.telravan.xs.user4store.assisutils.DeviceUtils;
import cn.telravan.xs.user4store.bean.UserInfo;

public class PersonInfoPresenterImpl implements PersonInfoModel,PersonInfoPresenter {
	private IPersonInfo view;
	private PersonInfoModelImpl model;
	
	public PersonInfoPresenterImpl(IPersonInfo view) {
		super();
		this.view = view;
		this.model = new PersonInfoModelImpl(this);
	}

	@Override
	public void getPersionInfo() {		
		if (!DeviceUtils.isNetworkAvailable()) {
			if (view != null) {
				view.failed(0);
			}
		}else{
			if (view != null) {
				view.showDialog();
			}
			if (model != null) {
				model.getPersionInfo();
			}
		}
	}

	@Override
	public void submitPersionInfo(UserInfo userInfo) {
		if (!DeviceUtils.isNetworkAvailable()) {
			if (view != null) {
				// An offline submit reports flag 1, while an offline fetch reports 0.
				view.failed(1);
			}
		}else{
			if (view != null) {
				view.showDialog();
			}
			if (model != null) {
				model.submitPersionInfo(userInfo);
			}
		}
	}

	@Override
	public void cancelNetWork() {
		if (model != null) {
			model.cancelNetWork();
		}
	}

	@Override
	public void destroy() {
		if (model != null) {
			model.destroy();
		}
	}

	@Override
	public void success(Object... objects) {
		if (view != null) {
			view.dismissDialog();
			view.success(objects);
		}
	}

	@Override
	public void failed(Object... objects) {
		if (view != null) {
			view.dismissDialog();
			view.failed(objects);
		}
	}
	
	@Override
	public void failed(int flag) {
		if (view != null) {
			view.dismissDialog();
			view.failed(flag);
		}
	}
	
}
