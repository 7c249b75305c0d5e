/*
 * Serializable plain record of one advertisement: its id, name, click url, display order and
 * picture path, all held as strings.
 */
package cn.telravan.xs.user4store.bean;

import java.io.Serializable;

/**
 * 广告信息实体类
 */
public class AdInfo implements Serializable {

    /**
     serialVersionUID
     **/
    private static final long serialVersionUID = 4507898167313124693L;
    public String adId; // 广告id
    public String adName;
    public String url; // 点击的url
    public String order;
    public String picPath;
}
