/*
 * Sits between an IGuide view and a GuideModelImpl. Each request method shows the view's dialog
 * and then forwards to the model. Each result callback dismisses the dialog and passes its
 * arguments to the view unchanged. Because it implements GuideModel too, callers drive it with the
 * same calls the model accepts.
 */
package cn.telravan.xs.user4store.presenter.guide;

public class GuidePresenterImpl implements GuideModel, GuidePresenter {

    private IGuide view;
    private GuideModelImpl model;

    public GuidePresenterImpl(IGuide iGuide){
        view = iGuide;
        // The model is given this object as its presenter, so every reply comes back through
        // success or failed below.
        model = new GuideModelImpl(this);
    }

    @Override
    public void bindShoppingById(String shopID) {
        if(view != null) {
            view.showDialog();
        }
        if(model != null) {
            model.bindShoppingById(shopID);
        }
    }

    @Override
    public void getStoreInfo() {
        if(view != null) {
            view.showDialog();
        }
        if(model != null) {
            model.getStoreInfo();
        }
    }

    @Override
    public void doLogin() {
        if(view != null) {
            view.showDialog();
        }
        if(model != null) {
            model.doLogin();
        }
    }

    @Override
    public void unRegUserInfo() {
        if(view != null) {
            view.showDialog();
        }
        if(model != null) {
            model.unRegUserInfo();
        }
    }

    @Override
    public void getNearbyShopInfo() {
        if(view != null) {
            view.showDialog();
        }
        if(model != null) {
            model.getNearbyShopInfo();
        }
    }

    @Override
    public void cancelNetWork() {
        if(view != null) {
            view.showDialog();
        }
        if(model != null) {
            model.cancelNetWork();
        }
    }

    @Override
    public void destroy() {
        // The model's back-reference is cleared first, so replies still pending stop reaching this
        // object. After that, both fields are null and every method here does nothing.
        if(model != null){
            model.destroy();
        }
        view = null;
        model = null;
    }

    @Override
    public void success(Object... action) {
        if(view != null) {
            view.dismissDialog();
            // The arguments pass through as given, so the action tag stays first, for example
            // ("getStoreInfo&", item).
            view.success(action);
        }
    }

    @Override
    public void failed(Object... obj) {
        if(view != null) {
            view.dismissDialog();
            view.failed(obj);
        }
    }

    @Override
    public void failed(int type) {
        if(view != null) {
            view.dismissDialog();
            view.failed(type);
        }
    }
}
