package cn.telravan.xs.user4store.presenter.loading;

/**
 * Loading screen contract. progress passes a status code plus current and total amounts. The other
 * methods follow the same pattern as IHome.
 */
public interface ILoading {

    /**
     * 返回结果
     *
     * @param action 请求动作，方便区分每次不同的请求
     **/
    public void success(Object... action);
    /**
     * 下载进度
     *
     * @param code 当前状态码
     * @param current 当前下载进度
     * @param total 总进度
     **/
    public void progress(int code,long current,long total);
    /**
     * 返回结果
     *
     * @param obj  传递的结果
     **/
    public void failed(Object... obj);
    /**
     * 返回结果
     *
     * @param code  非法验证码
     **/
    public void failed(int code);

    /**
     * 显示加载框
     */
    public void showDialog();

    /**
     * 隐藏加载框
     */
    public void dismissDialog();

}
