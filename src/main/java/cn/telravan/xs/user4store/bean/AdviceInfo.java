package cn.telravan.xs.user4store.bean;

import java.io.Serializable;

/**
 * @Description: (意见信息实体) 
 */
public class AdviceInfo implements Serializable {

    /**
     serialVersionUID
     **/ 
    private static final long serialVersionUID = -6910128804849359178L;
    /**
     * Every field is a string, including times and the solved flag, so callers parse them
     * themselves.
     */
    public String appName; // 系统 或者 版本
    public String handleResult; //处理结果
    public String handleTime; //处理时间
    public String is_solve; //是否解决
    public String postContent; // 意見内容
    public String postId;   //意见id
    public String postTime; //意见时间
    public String postTitle; // 意见标题
    public String contactWay;
}
