/*
 * Serves the message pages. gotoNewsInfo saves a message's id, title and type to SharedPreferences
 * and opens the detail screen. getParams later returns that id and type to JS along with store and
 * session data. Two registerCallback overloads exist: one stores a callback on the activity, and
 * the other just invokes the given callback with no arguments.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.webkit.WebView;

import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageJsScope extends BaseJsScope{
    /**
     * 保存消息ID和标题，为消息详情页面做跳转页面准备
     * @param webView
     * @param jsonObject
     */

    public static void gotoNewsInfo(WebView webView, JSONObject jsonObject){

        try {
            SharedPrefenceUtils.save2String("user_ems", "messageTitle", jsonObject.getString("messageTitle"));
            SharedPrefenceUtils.save2String("user_ems", "messageId", jsonObject.getString("messageId"));
            SharedPrefenceUtils.save2String("user_ems", "messageType", jsonObject.getString("messageType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even if parsing failed. In that case the detail screen sees whatever message
        // keys were saved before this call.
        SkipActivityUtil.toMessageDetailActivity(2);
    }

    /*注册常驻的js回调*/
    public static void registerCallback(WebView webView,JsCallback jsCallback){
        // Stored on the BaseActivity so native code can call it again later.
        jsCallback.setPermanent(true);
        BaseActivity activity=(BaseActivity)webView.getContext();
        activity.setJsCallback(jsCallback);
    }

    /**
     * A null callback is ignored. Otherwise it is applied with no arguments.
     */
    public static void registerCallback(JsCallback jsCallback){
        if(jsCallback!=null){
            try {
                jsCallback.apply();
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        }
    }


    public static void getParams(WebView webView,JsCallback jsCallback){
        if(jsCallback!=null){
            try {
                //获取messageId
                String messageId=SharedPrefenceUtils.get8String("user_ems","messageId","");
                String messageType=SharedPrefenceUtils.get8String("user_ems","messageType","");
                String storeId=SharedPrefenceUtils.get8String("user_ems","storeId","");
                String shopId=SharedPrefenceUtils.get8String("user_ems","shopId","");
                String session=SharedPrefenceUtils.get8String("user_ems","session","");
                String userId=SharedPrefenceUtils.get8String("user_ems","userId","");
                // JS receives the arguments in this order. Unsaved keys come back as "", and the
                // last argument is a fixed string.
                jsCallback.apply(messageId,messageType,storeId,shopId,session,userId,"jl-xs-userapp_appstore");
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        }
    }
}
