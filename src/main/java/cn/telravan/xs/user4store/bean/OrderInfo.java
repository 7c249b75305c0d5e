/*
 * Serializable order summary holding name, number, time and payment method, plus a paid flag.
 */
package cn.telravan.xs.user4store.bean;

import java.io.Serializable;

/**
 * 订单信息类
 */
public class OrderInfo implements Serializable{

    public static final long serialVersionUID = 6918516504379630174L;
    public String orderName;//杂志/设备名称
    public String orderId;//订单编号
    public String orderTime;//订单时间
    public String pay;//付款方式 微信/支付宝
    /**
     * A boxed Boolean, so it is null until set, and unboxing it then throws NullPointerException.
     */
    public Boolean isPaied;//是否已经支付，false未支付，true已支付
}
