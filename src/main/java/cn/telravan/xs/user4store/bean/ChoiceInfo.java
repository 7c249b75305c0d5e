/*
 * Serializable plain record of a recommended book, with title and content text, a recommendation
 * count, and original and sale prices as strings.
 */
package cn.telravan.xs.user4store.bean;

import java.io.Serializable;

public class ChoiceInfo implements Serializable {

    /**
     serialVersionUID
     **/
    private static final long serialVersionUID = 3010705724708809357L;

    public String bookId;
    public String bookName;
    public String coverImage; // 封面图片总路径
    public String title;
    public String content;
    public String number; // 推荐数量
    public String price;
    public String salesPrice;
}
