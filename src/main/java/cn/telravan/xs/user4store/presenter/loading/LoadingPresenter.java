package cn.telravan.xs.user4store.presenter.loading;

/**
 * Callbacks from LoadingModelImpl. progress carries a state with current and total amounts, and
 * the varargs methods start with an action string.
 */
public interface LoadingPresenter {

    /**
     * 返回进度
     *
     * @param state 当前状态码
     * @param current 当前下载进度
     * @param total 总进度
     **/
    public void progress(int state,long current,long total);
    /**
     * 返回成功信息
     *
     * @param action 请求动作，方便区分每次不同的请求
     **/
    public void success(Object... action);

    /**
     * 返回失败信息
     *
     * @param obj 传递的结果
     **/
    public void failed(Object... obj);
    /**
     * 返回失败信息
     *
     * @param code 非法验证码
     **/
    public void failed(int code);
}
