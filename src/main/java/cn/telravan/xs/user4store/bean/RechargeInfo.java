package cn.telravan.xs.user4store.bean;

import java.io.Serializable;

/**
 * @ClassName: RechargeInfo
 * @Description: 充值项信息
 */
public class RechargeInfo implements Serializable {
    private static final long serialVersionUID = -4203335564651089382L;

    public String id; // 充值项id
    public String rmb; // 单位rmb
    public String virtualCurrency; //虚拟币充值
    public String createTime; // 创建时间
}
