/*
 * Serializable result of an app version check: version number, whether an update is needed and
 * whether it is forced, a description, a download path, and a formal-build flag.
 */
package cn.telravan.xs.user4store.bean;

import java.io.Serializable;

public class VersionInfo implements Serializable {

    /**
     * serialVersionUID
     **/
    private static final long serialVersionUID = -5256080604790688715L;

    public String versionNum;
    public boolean isUpdate; // 是否需要更新，true:需要
    public boolean isCoercion; // 是否是强制更新
    public String memo; // 描述
    public String path;  // 下载地址
    public boolean isFormal; // 是否是正式版
}
