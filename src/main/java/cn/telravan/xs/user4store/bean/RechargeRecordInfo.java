/*
 * Serializable record of one virtual-currency recharge. It holds the user, amount, recharge type,
 * payment method and time, plus the payment provider's trade number and, for Alipay, the subject,
 * paid amount and description.
 */
package cn.telravan.xs.user4store.bean;

import java.io.Serializable;

/**
 * 充值信息实体
 */
public class RechargeRecordInfo implements Serializable {

    /**
     serialVersionUID
     **/
    private static final long serialVersionUID = 7599907265184657656L;

    public String userId;
    public String recharge;//充值虚拟币数量
    public String rechargeId;//充值类型ID
    public String pay;//支付方式
    public String rechargeTime;//充值时间
    public String tradoNO;//微信:订单ID; 支付宝: 交易订单号
    public String subject;//支付宝:商品名称
    public String totalFee;//支付宝:实际支付金额
    public String body;//支付宝:商品描述

    @Override
    public String toString() {
        // Includes every field, so the printed text shows all the payment details.
        return "RechargeRecordInfo [userId=" + userId + ", recharge=" + recharge + ", rechargeId=" + rechargeId
                + ", pay=" + pay + ", rechargeTime=" + rechargeTime + ", tradoNO=" + tradoNO + ", subject=" + subject
                + ", totalFee=" + totalFee + ", body=" + body + "]";
    }

}
