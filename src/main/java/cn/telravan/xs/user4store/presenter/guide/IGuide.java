/*
 * View contract: it shows and dismisses a dialog and receives the results the presenter forwards.
 */
package cn.telravan.xs.user4store.presenter.guide;

public interface IGuide {
    void success(Object... action);
    void failed(Object... obj);
    void failed(int type);
    void showDialog();
    void dismissDialog();
}
