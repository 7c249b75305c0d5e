/*
 * Serializable push message record: ids, title, content, type and push time, with int flags for
 * read and deleted state and a goods push type.
 */
package cn.telravan.xs.user4store.bean;

import java.io.Serializable;

public class PushInfo implements Serializable{

    /**
     serialVersionUID
     **/
    private static final long serialVersionUID = 8023375135181979285L;
    public String messageId;
    public String userId;
    public String content; // 消息内容
    public String type; // 推送消息类型
    public String title;
    public int status; // 是否已读(); 0为未读，1为已读
    public int delete; // 0未删除，1删除
    public String goodsPushType; // 商品的推送类型(0：大字课文;1：理综文综;2：基础版;3:拓展版) // 这是读本身自带的图书
    public String pushTime; // 推送时间
}
