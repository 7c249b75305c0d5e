/*
 * Adapts the async HTTP client's JSON response handler to the app's ConnectCallBack and to a
 * map-based success hook. Start, finish and failure events go to the callback when one was
 * supplied, tagged with the request url. A successful body is logged, converted into a
 * JsonHashMapUtils by JsonUtils and passed to onSuccess(map), which subclasses override to read
 * the result.
 */
package cn.telravan.xs.user4store.assisutils;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.interfaces.ConnectCallBack;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @Description: 加载Json的请求
 */
public class JsonExtensionUtils extends JsonHttpResponseHandler {

    private ConnectCallBack callBack;
    /**
     * Passed to start and finish so that one callback can tell requests apart; it stays null when
     * the handler is built without a url.
     */
    private String url;

    public JsonExtensionUtils(String url, ConnectCallBack callBack) {
        this.url = url;
        this.callBack = callBack;
    }

    public JsonExtensionUtils(ConnectCallBack callBack) {
        this.callBack = callBack;
    }

    public JsonExtensionUtils() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each forward to the callback is guarded, so handlers built without a callback still run.
        if (callBack != null) {
            callBack.start(url);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (callBack != null) {
            callBack.finish(url);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        if (callBack != null) {
            // The callback receives only the raw response text; the status code and throwable are
            // not passed on.
            callBack.failure(responseString);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        LogUtils.i("返回的数据", response.toString());

        JsonUtils jsonUtils = new JsonUtils();
        JsonHashMapUtils map = jsonUtils.fromJson(response.toString());

        if (MyApplication.mCurrentContext != null) {
            onSuccess(map);
        } else {
            onSuccess(map);
        }
    }

    /**
     * Does nothing by default; subclasses override it to use the parsed response.
     */
    public void onSuccess(JsonHashMapUtils map) {
    }

}
