package cn.telravan.xs.user4store.presenter.home;

/**
 * Model-to-presenter callbacks. The first vararg of success and failed is the action string.
 */
public interface HomePresenter{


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
     * @param code 校验非法状态码
     **/
    public void failed(int code);
}
