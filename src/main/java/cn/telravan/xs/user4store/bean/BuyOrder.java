/*
 * Serializable order record shared by whole-book purchases and study orders. It holds the paid
 * amount, a state code with its text, a code, and the shopkeeper's contact details.
 */
package cn.telravan.xs.user4store.bean;

import java.io.Serializable;

/**
 * （整本购买/学习通用）订单信息
 */
public class BuyOrder implements Serializable {

    /**
     serialVersionUID
     **/
    private static final long serialVersionUID = -7768235210633020639L;

    public String orderId;
    public String createTime;
    public String payAmount; //  支付的数量
    public String orderStateCode; // 状态代码
    public String orderStateState; // 状态说明
    public String codeUrl;
    public String codeNumber;
    public String shopKeeperName;
    public String shopKeeperTel;
    public boolean isSelf; // 是否是(店铺或者个人)(true:店铺, false:个人)
}
