/*
 * Serializable shopping-cart line: product kind, the owning shop and proxy, a magazine's name and
 * cover, unit, package and subtotal prices as strings, package and parent-goods ids, and a
 * selection flag. The quantity is held twice, as the string goodsCount and the int mCount. Each
 * has its own accessors, and setting one does not change the other.
 */
package cn.telravan.xs.user4store.bean;

import java.io.Serializable;

/**
 * 购物车实体信息
 */
public class ShoppingInfo implements Serializable{
    private static final long serialVersionUID = 3826796915004317332L;
    private String kind; // （产品类型）
    private int proxyId; // (代理ID)
    private String shopId; // (店铺id)
    private String shopName; // (店铺名称)
    private String magazineName; // (杂志名称)
    private String magazineCoverImg; // (杂志封面图片)
    private String itemPrice; // (单价)
    private String normPrice; // (套餐价格)
    private String goodsSubtotal; // (小计)
    private String normName; // (套餐名称)
    private String normId; // (套餐记录)
    private String parentGoodsId; // (套餐对应的主商品id)
    private String goodId;   //物品id
    /**
     * Public as well as having accessors, so code can write it directly without going through
     * setGoodsCount.
     */
    public String goodsCount; // 购物车数量
    /**
     * Read and written through getCount and setCount, not through accessors named after the field.
     */
    public int mCount; // 购物车数量
    private String extId;     //额外的id (赠品id/套餐的id)
    /**
     * Starts unselected; only setSelect changes it.
     */
    private boolean select = false;//购物车中物品选中状态

    /**
     * Leaves strings null, ints 0 and select false.
     */
    public ShoppingInfo() {

    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getNormPrice() {
        return normPrice;
    }

    public void setNormPrice(String normPrice) {
        this.normPrice = normPrice;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public int getProxyId() {
        return proxyId;
    }

    public void setProxyId(int proxyId) {
        this.proxyId = proxyId;
    }

    public String getGoodsSubtotal() {
        return goodsSubtotal;
    }

    public void setGoodsSubtotal(String goodsSubtotal) {
        this.goodsSubtotal = goodsSubtotal;
    }

    public String getNormName() {
        return normName;
    }

    public void setNormName(String normName) {
        this.normName = normName;
    }

    public String getNormId() {
        return normId;
    }

    public void setNormId(String normId) {
        this.normId = normId;
    }

    public String getParentGoodsId() {
        return parentGoodsId;
    }

    public void setParentGoodsId(String parentGoodsId) {
        this.parentGoodsId = parentGoodsId;
    }

    /**
     * Returns the int mCount, not the string goodsCount.
     */
    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getMagazineCoverImg() {
        return magazineCoverImg;
    }

    public void setMagazineCoverImg(String magazineCoverImg) {
        this.magazineCoverImg = magazineCoverImg;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    /**
     * Returns the string quantity, which getCount does not read.
     */
    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    @Override
    public String toString() {
        // Leaves out kind, proxyId, shopId, normPrice, normName, normId and parentGoodsId.
        return "ShoppingInfo [select=" + select + ", goodId=" + goodId + ", magazineCoverImg=" + magazineCoverImg
                + ", magazineName=" + magazineName + ", shopName=" + shopName + ", itemPrice=" + itemPrice
                + ", goodsCount=" + goodsCount + ", goodsSubtotal=" + goodsSubtotal + ", extId=" + extId + ", mCount="
                + mCount + "]";
    }


}
