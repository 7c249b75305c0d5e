/*
 * Issues the getcommGuide GET request through a given OkHttpHelper, registering the callback first
 * and adding the stored storeId only when one is saved, and the result comes back tagged with
 * code.
 */
package cn.telravan.xs.user4store.okhttp;

import android.text.TextUtils;

import cn.telravan.xs.user4store.connect.UrlConstans;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;

import java.util.HashMap;
import java.util.Map;

public class OkHttpUtils {

    /**
     * 请求 getcommGuide 接口
     *
     * @param helper
     * @param code
     * @param request
     */
    public static void getcommGuide(OkHttpHelper helper, int code, OkHttpHandler.CallBackRequest request) {
        helper.setCallBack(request);

        Map<String, String> map = new HashMap<>();
        String storeId = SharedPrefenceUtils.get8String("user_ems","storeId","");
        if (!TextUtils.isEmpty(storeId)) {
            map.put("storeId", storeId);
        }
        helper.get(code, UrlConstans.getBaseURL("getcommGuide&"), map);
    }
}
