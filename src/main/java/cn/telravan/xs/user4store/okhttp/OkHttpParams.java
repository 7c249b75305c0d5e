/*
 * Builds request parameters by merging a caller's map with common fields (mac, appCode, ip, S,
 * userId, androidver, sysType). The result is rendered either as a URL-encoded query string for
 * GET or as a form body for POST.
 */
package cn.telravan.xs.user4store.okhttp;

import android.text.TextUtils;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.assisutils.DeviceUtils;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class OkHttpParams {

    /**
     * 公共参数
     *
     * @return
     */
    private static Map<String,String> baseParams() {
        String address = DeviceUtils.getMacAddress();
        String version = DeviceUtils.getVersion();
        String ip = DeviceUtils.getLocalIP();

        Map<String, String> map = new HashMap<String, String>();
        // Colons become dashes, so 00:11:22 turns into 00-11-22.
        map.put("mac", address.replace(":","-"));
        map.put("appCode", "jl-xs-userapp");
        map.put("ip", ip);

        // The session and user id prefer the in-memory values on MyApplication and fall back to
        // stored preferences, which default to an empty string.
        if (TextUtils.isEmpty(MyApplication.session)) {
            map.put("S", SharedPrefenceUtils.get8String("user_ems","session",""));
        }else {
            map.put("S", MyApplication.session);
        }

        if(TextUtils.isEmpty(MyApplication.getCurrentUserId())){
            map.put("userId", SharedPrefenceUtils.get8String("user_ems","userId",""));
        }else{
            map.put("userId", MyApplication.getCurrentUserId());
        }
        map.put("androidver", version);
        map.put("sysType", "01");
        return map;
    }


    /**
     * 设置get请求中的公共参数 ？之后的参数
     * @param currMap
     * @return
     */
    public static String getMap(Map<String, String> currMap) {
        Map<String, String> map = formatMap(currMap, baseParams());
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Only values are URL-encoded and keys go in as they are, so {a=1, b=x y} becomes
                // a=1&b=x+y& in the map's iteration order.
                sb.append(entry.getKey())
                        .append("=")
                        .append(formatCharSet(entry.getValue().toString()))
                        .append("&");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        String result = sb.toString();
        // Strips the trailing ampersand; the common fields guarantee at least one entry, so there
        // is always one to find.
        return result.substring(0, result.lastIndexOf("&"));
    }

    public static RequestBody postMap(Map<String, String> currMap) {
        Map<String, String> map = formatMap(currMap, baseParams());
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Values are added unencoded, and FormBody.Builder.add does the form encoding.
            builder.add(entry.getKey().toString(), entry.getValue().toString());
        }
        return builder.build();
    }

    private static Map<String, String> formatMap(Map<String, String> currMap, Map<String, String> baseMap) {
        if (currMap == null) {
            currMap = new HashMap<String, String>();
        }
        // A null or empty map yields the common map alone; otherwise the common fields are put
        // into the caller's own map, changing it and overwriting any caller key with the same
        // name.
        if (currMap.size() == 0) {
            currMap = baseMap;
        } else {
            currMap.putAll(baseParams());
        }
        return currMap;
    }

    public static String formatCharSet(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

}
