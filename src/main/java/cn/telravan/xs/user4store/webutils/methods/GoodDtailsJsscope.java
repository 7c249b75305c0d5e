/*
 * Answers two calls from the product-details web page: one opens a zoomable image gallery and the
 * other plays a video, both by casting the WebView's context to GoodsDetailsActivity. If any
 * expected JSON key is missing, getString or getInt throws, the exception is printed and the
 * activity is never called.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.webkit.WebView;

import cn.telravan.xs.user4store.activity.goods.GoodsDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodDtailsJsscope extends BaseJsScope{

    public static void  resumeImg(WebView webView,JSONObject jsonObject){
        try {
            List<String> imgUrl=new ArrayList<>();
            int index=jsonObject.getInt("index");
            String type=jsonObject.getString("type");
            String url=jsonObject.getString("url");
            // A comma-separated url becomes several gallery entries, so "a.jpg,b.jpg" with index 1
            // opens two images starting at the second. A url with no comma becomes one entry.
            if(url.contains(",")){
              String[] urls=url.split(",");
                for(String str:urls){
                    imgUrl.add(str);
                }
            }else {
                imgUrl.add(url);
            }
            ((GoodsDetailsActivity)webView.getContext()).showZoom(imgUrl,index);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Only url reaches the activity, but title, type and coverImg must also be present, or the
     * JSONException skips showVideo.
     */
    public static void playVideo(WebView webView,JSONObject jsonObject){
        try {
            List<String> imgUrl=new ArrayList<>();
            String title=jsonObject.getString("title");
            String type=jsonObject.getString("type");
            String coverImg=jsonObject.getString("coverImg");
            String url=jsonObject.getString("url");

            ((GoodsDetailsActivity)webView.getContext()).showVideo(url);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
