package cn.telravan.xs.user4store.presenter.home;

/**
 * Network calls for the home screen. Results are not returned; they arrive later through the
 * HomePresenter callbacks.
 */
public interface HomeModel {

    /**
     * 首页获取教案信息
     * 
     **/
    public void getMainBooks();

    /**
     * 获取看点广告
     * 
     * @param page
     *            页数
     * @param rows
     *            每页数量
     * @param shopId
     *            机构id
     * @param storeId
     *            门店id
     **/
    public void getAdList(int page, int rows, String shopId, String storeId);
    /**
     * 获取学生基础信息
     * 
     **/
    public void getCustomerInfo();

    /**
     * 取消网络请求
     **/
    public void cancelNetWork();

    /**
     * 销毁此接口
     **/
    public void destroy();
}
