/*
 * Serializable store record: contact person and phone, image, name, the six-digit store code
 * members buy with, area text, and open and delete flags as strings.
 */
package cn.telravan.xs.user4store.bean;

import java.io.Serializable;

public class StoreInfo implements Serializable{
    
    /**
     serialVersionUID
     **/
    
    private static final long serialVersionUID = -6940033771474959777L;
    public String storeId;
    public String contacts; // 联系人
    public String contactsTel; // 联系电话
    public String storeImg;
    public String storeName;
    public String codeNumber; // 店铺代码（6位），会员使用该店铺的代码购买商品
    public String area; // 区域名字区域代码(可能错误: 由于后台给数据时已经将其转化为地址名称)
    public String shopId;
    public String isDelete;
    public String isOpen;
    public String areaCodeCounty; // 区域代码
    
    /**
     * These underscore-named area fields are separate from the camelCase areaCodeCounty and
     * areaDescCounty, so a value set in one form is not seen in the other.
     */
    public String area_code_city;
    public String area_code_county;
    public String area_code_province;
    public String areaDescCounty;
    
    
}
