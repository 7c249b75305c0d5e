package cn.telravan.xs.user4store.presenter.home;

/**
 * Home screen contract. dismissDialog is always called just before each success or failed that
 * comes from a request.
 */
public interface IHome {

    /**
     * 返回结果
     *
     * @param action 请求动作，方便区分每次不同的请求
     **/
    public void success(Object... action);

    /**
     * 返回结果
     *
     * @param obj  传递的结果
     **/
    public void failed(Object... obj);
    /**
     * 返回结果
     *
     * @param code 校验非法状态码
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
