/*
 * Serializable plain record of an e-book for sale, with list and sale prices next to its cover,
 * introduction and link fields.
 */
package cn.telravan.xs.user4store.bean;

import java.io.Serializable;

/** 电子书信息实体类  **/
public class BookInfo implements Serializable {

    /**
     serialVersionUID
     **/
    private static final long serialVersionUID = 6341638739109141171L;
    public String bookId;
    public String bookName;
    public String bookAuthor;
    /**
     * Both prices are strings, so callers must parse them before doing arithmetic.
     */
    public String price; // 原价
    public String salePrice; // 销售价
    public String pressName;
    public String coverImg; // 封面
    public String bookIntroduction; // 短介绍
    public String bookUrl; // 图书url

    public String shortName;
    public String totalRow;
    public String count; //单品再店铺用途)
}
