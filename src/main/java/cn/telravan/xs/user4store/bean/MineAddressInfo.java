/*
 * Serializable shopping address record: the receiver's name and phone, a free-text address, and
 * province, city and county each held as a code plus a description, with ids, type, default flag
 * and login name. It is filled either through the all-field constructor or through the no-argument
 * constructor plus setters. The county and city description getters turn a missing value into an
 * empty string; the other getters return fields as stored.
 */
package cn.telravan.xs.user4store.bean;

import java.io.Serializable;

/**
 * (我的地址信息)实体类
 */

public class MineAddressInfo implements Serializable {
    private String createTime;
    private String areaDescCounty;
    private String areaCodeCity;
    private int addressType;
    private String areaDescProvince;
    private String areaCodeProvince;
    private String areaCodeCounty;
    private int isDefault;
    private String address;
    private int shoppingAddressId;
    private int userId;
    private String receiverName;
    private String areaDescCity;
    private String telNo;
    private String loginName;

    /**
     * Leaves every String null and every int 0 until the setters run.
     */
    public MineAddressInfo() {
    }

    /**
     * Takes all fifteen fields in declaration order and stores them as given, without checks.
     */
    public MineAddressInfo(String createTime, String areaDescCounty,
                           String areaCodeCity, int addressType, String areaDescProvince,
                           String areaCodeProvince, String areaCodeCounty, int isDefault,
                           String address, int shoppingAddressId, int userId,
                           String receiverName, String areaDescCity, String telNo,
                           String loginName) {
        super();
        this.createTime = createTime;
        this.areaDescCounty = areaDescCounty;
        this.areaCodeCity = areaCodeCity;
        this.addressType = addressType;
        this.areaDescProvince = areaDescProvince;
        this.areaCodeProvince = areaCodeProvince;
        this.areaCodeCounty = areaCodeCounty;
        this.isDefault = isDefault;
        this.address = address;
        this.shoppingAddressId = shoppingAddressId;
        this.userId = userId;
        this.receiverName = receiverName;
        this.areaDescCity = areaDescCity;
        this.telNo = telNo;
        this.loginName = loginName;
    }


    public String getCreateTime() {
        return createTime;
    }


    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    public String getAreaDescCounty() {
        // A real null and the four-letter text "null" both give ""; any other value, such as
        // "Haidian", is returned unchanged.
        return areaDescCounty != null && !areaDescCounty.equals("null") ? areaDescCounty : "";
    }


    public void setAreaDescCounty(String areaDescCounty) {
        // Stores the raw value; the mapping to an empty string happens only when it is read.
        this.areaDescCounty = areaDescCounty;
    }


    public String getAreaCodeCity() {
        return areaCodeCity;
    }


    public void setAreaCodeCity(String areaCodeCity) {
        this.areaCodeCity = areaCodeCity;
    }

    public int getAddressType() {
        return addressType;
    }


    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }


    public String getAreaDescProvince() {
        // Unlike the county and city getters, this returns null or "null" unchanged, so joining it
        // into an address needs its own check.
        return areaDescProvince;
    }


    public void setAreaDescProvince(String areaDescProvince) {
        this.areaDescProvince = areaDescProvince;
    }


    public String getAreaCodeProvince() {
        return areaCodeProvince;
    }


    public void setAreaCodeProvince(String areaCodeProvince) {
        this.areaCodeProvince = areaCodeProvince;
    }


    public String getAreaCodeCounty() {
        return areaCodeCounty;
    }


    public void setAreaCodeCounty(String areaCodeCounty) {
        this.areaCodeCounty = areaCodeCounty;
    }


    public int getIsDefault() {
        return isDefault;
    }


    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }


    public String getAddress() {
        return address;
    }


    public void setAddress(String address) {
        this.address = address;
    }


    public int getShoppingAddressId() {
        return shoppingAddressId;
    }


    public void setShoppingAddressId(int shoppingAddressId) {
        this.shoppingAddressId = shoppingAddressId;
    }


    public int getUserId() {
        return userId;
    }


    public void setUserId(int userId) {
        this.userId = userId;
    }


    public String getReceiverName() {
        return receiverName;
    }


    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }


    public String getAreaDescCity() {
        // Follows the same rule as getAreaDescCounty: null or the text "null" becomes "", and
        // every other value passes through.
        return areaDescCity != null && !areaDescCity.equals("null") ? areaDescCity : "";
    }


    public void setAreaDescCity(String areaDescCity) {
        this.areaDescCity = areaDescCity;
    }


    public String getTelNo() {
        return telNo;
    }


    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }


    public String getLoginName() {
        return loginName;
    }


    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

}
