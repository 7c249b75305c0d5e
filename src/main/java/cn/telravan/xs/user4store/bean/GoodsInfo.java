/*
 * Serializable product detail for a book: descriptive text, numeric sale and old prices with a
 * discount, its comments and its carousel images. The nested CommentInfo holds one review together
 * with the reviewer's identity and the related shop, store and order keys.
 */
package cn.telravan.xs.user4store.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsInfo implements Serializable {

    public String bookId;
    public String bookName;
    public String author;
    public String press;
    public String bookeasyintro;
    public String introduction;
    public String bookDetail;
    public double salePrice;
    public int discount;
    public double oldPrice;
    public String stock;
    /**
     * Both lists start out empty rather than null, so callers can add to them or iterate over them
     * without a null check.
     */
    public List<CommentInfo> rList = new ArrayList<CommentInfo>(); // 评论集合
    public String rCount; // 大小
    public List<String> corouselImg = new ArrayList<String>(); // 轮播img

    public boolean isReviews; // 是否正在刷新值(用于本地测试数据)

    public static class CommentInfo implements Serializable {
        public String bookId; // 图书id
        public String nickName; // 昵称
        public String loginName; // 登录名
        public String headLogo; // 头像
        public String reviews; // 评论内容
        public String createTime; // 时间
        public String id;

        public String customerId;
        public String shopId;
        public String storeId;
        public String orderCode;
    }
}
