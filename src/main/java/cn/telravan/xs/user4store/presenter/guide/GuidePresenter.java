/*
 * Callbacks the model uses to report each finished request's outcome.
 */
package cn.telravan.xs.user4store.presenter.guide;

public interface GuidePresenter {

    void success(Object... action);

    void failed(Object... obj);

    void failed(int type);
}
