/*
 * Prints what StringUtils.isVersionUpdate returns for "3.2.1" against "3.2", with the first
 * argument false.
 */
package cn.telravan.xs.user4store.activity;

import cn.telravan.xs.user4store.assisutils.StringUtils;

public class TestJava {
    public static void main(String[] args){
        String newVersion="3.2.1";
        String curVersion="3.2";
        boolean isUpdate = StringUtils.isVersionUpdate(false, newVersion, curVersion);


        System.out.println(isUpdate);
    }
}
