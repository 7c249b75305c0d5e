/*
 * Connects the loading view to LoadingModelImpl. getcommGuide shows the dialog before asking the
 * model, and the model's replies and progress values are forwarded to the view. Success and failed
 * close the dialog before passing their arguments on.
 */
package cn.telravan.xs.user4store.presenter.loading;

public class LoadingPresenterImpl implements LoadingPresenter, LoadingModel {

    private ILoading view;
    private LoadingModelImpl model;

    public LoadingPresenterImpl(ILoading view) {
        this.view = view;
        model = new LoadingModelImpl(this);
    }

    @Override
    public void progress(int state,long current,long total) {
        if (view != null) {
            view.progress(state,current,total);
        }
    }

    @Override
    public void success(Object... action) {
        if (view != null) {
            view.dismissDialog();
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

    @Override
    public void getcommGuide() {
        if (view != null) {
            view.showDialog();
        }
        if (model != null) {
            model.getcommGuide();
        }
    }

    @Override
    public void cancelNetWork() {
        // Success and failed are the only other places in this class that close the dialog, so
        // cancelling closes it here.
        if (view != null) {
            view.dismissDialog();
        }
        if (model != null) {
            model.cancelNetWork();
        }
    }

    @Override
    public void destroy() {
        if (model != null) {
            model.destroy();
        }
        // The model and view are dropped after model.destroy, so every later call here is a no-op
        // behind the null checks.
        model = null;
        view = null;
    }
}
