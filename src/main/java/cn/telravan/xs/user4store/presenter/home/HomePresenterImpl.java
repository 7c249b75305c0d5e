/*
 * Sits between the home view and HomeModelImpl. A call from the view first checks for a network,
 * then shows the loading dialog and goes to the model. The model's replies come back through
 * success and failed, which close the dialog and pass the same arguments on to the view.
 */
package cn.telravan.xs.user4store.presenter.home;

import cn.telravan.xs.user4store.assisutils.DeviceUtils;

public class HomePresenterImpl implements HomePresenter, HomeModel{

    private IHome view;
    private HomeModelImpl model;

    public HomePresenterImpl(IHome view) {
        this.view = view;
        model = new HomeModelImpl(this);
    }

    @Override
    public void getMainBooks() {
        // When offline, the view gets failed(-1) at once and no dialog is shown; a request that
        // was sent but failed in transport arrives later as failed(0).
        if (!DeviceUtils.isNetworkAvailable()) {
            if(view!=null){
                view.failed(-1);
            }
            return;
        }
        if(view!=null){
            view.showDialog();
        }
        if(model != null){
            model.getMainBooks();
        }
    }

    @Override
    public void getAdList(int page, int rows, String shopId, String storeId) {
        if (!DeviceUtils.isNetworkAvailable()) {
            if(view!=null){
                view.failed(-1);
            }
            return;
        }
        if(view!=null){
            view.showDialog();
        }
        if(model != null){
            model.getAdList(page, rows,shopId,storeId);
        }
    }

    @Override
    public void getCustomerInfo() {
        if (!DeviceUtils.isNetworkAvailable()) {
            if(view!=null){
                view.failed(-1);
            }
            return;
        }
        if(view!=null){
            view.showDialog();
        }
        if(model != null){
            model.getCustomerInfo();
        }
    }

    @Override
    public void cancelNetWork() {
        if(model != null){
            model.cancelNetWork();
        }
    }

    /**
     * Clears only the model's presenter reference. The view is kept, so direct calls made after
     * this still reach it.
     */
    @Override
    public void destroy() {
        if(model != null){
            model.destroy();
        }
    }
    @Override
    public void success(Object... action) {
        if (view != null) {
            view.dismissDialog();
            // The argument array is passed on as it is, so the tag stays at index 0.
            view.success(action);
        }
    }

    @Override
    public void failed(Object... obj) {
        if (view != null) {
            view.dismissDialog();
            view.failed(obj);
        }
    }

    @Override
    public void failed(int code) {
        if (view != null) {
            view.dismissDialog();
            view.failed(code);
        }
    }
}
