/*
 * Declares the guide request and the cancel and teardown calls of the loading screen's model.
 */
package cn.telravan.xs.user4store.presenter.loading;

public interface LoadingModel {

    /**
     * 获取引导信息
     **/
    public void getcommGuide();
    /**
     * 取消网络请求
     **/
    public void cancelNetWork();

    /**
     * 销毁此接口
     **/
    public void destroy();
}
