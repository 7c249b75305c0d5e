/*
 * Sends GET and POST requests through one OkHttpClient and hands each outcome back through an
 * OkHttpHandler, so callbacks run on the looper of the thread that built the helper instead of
 * OkHttp's worker threads. get and post build a Request carrying the common parameters from
 * OkHttpParams, and requestServer enqueues it. The enqueue callback turns network errors and HTTP
 * statuses into success or failed messages tagged with the caller's code. Register a callback with
 * setCallBack before sending, since after destroy later results are discarded.
 */
package cn.telravan.xs.user4store.okhttp;

import android.os.Message;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpHelper {

    private OkHttpClient okHttpClient;
    /**
     * Created with the helper, so it binds to the constructing thread's looper, and that thread
     * must have one.
     */
    private OkHttpHandler httpHandler = new OkHttpHandler();
    /**
     * Holds only the most recently enqueued call, because each request overwrites it, so cancel
     * reaches only that call.
     */
    private Call call;

    public OkHttpHelper() {
        defaultOkHttp();
    }

    /*
     * OkHttpClient 默认设置
     */
    public void defaultOkHttp() {
        okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(5L, TimeUnit.SECONDS)
            .writeTimeout(20L, TimeUnit.SECONDS)
            .readTimeout(20L,TimeUnit.SECONDS)
            .build();
    }

    /**
     * 设置连接时间
     * @param connectTimeout
     */
    public void setConnectTimeout(long connectTimeout){
        // Replaces the whole client, so calls already enqueued keep the old timeouts and are
        // outside the new dispatcher that cancelAll uses.
        okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .writeTimeout(20L,TimeUnit.SECONDS)
            .readTimeout(20L,TimeUnit.SECONDS)
            .build();
    }

    /**
     * 设置回调
     * @param callBack
     */
    public void setCallBack(OkHttpHandler.CallBackRequest callBack) {
        if (httpHandler != null) {
            httpHandler.setCallback(callBack);
        }
    }

    /**
     * get 请求
     * @param url
     * @param map
     */
    public void get(final int code, final String url,final Map<String,String> map){

        // The encoded query is appended directly to url, so url has to supply whatever separator
        // comes before it.
        Request request = new Request.Builder()
                .url(url + OkHttpParams.getMap(map))
                .build();

        requestServer(code,request);

    }

    /**
     * post提交
     * @param code
     * @param url
     * @param map
     */
    public void post(final int code,final String url,final Map<String,String> map){

        RequestBody body = OkHttpParams.postMap(map);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        requestServer(code,request);
    }


    /**
     * 发送请求
     * @param code
     * @param request
     */
    private void requestServer(final int code, Request request) {
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Messages about a failed connect become a fixed retry prompt, and a missing
                // exception or message gives an empty error text.
                if (e != null && e.getMessage() != null) {
                    if(e.getMessage().contains("Failed to connect to") ||  e.getMessage().contains("failed to connect to")){
                        failed(code, "连接服务器超时，请重试");
                    }else{
                        failed(code, e.getMessage());
                    }
                }else {
                    failed(code, "");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only 200 counts as success; 404, 500, 502 and 504 get their own texts, and any
                // other status, such as 403, gets the generic text ending in that code.
                if (response.code() == 200) {
                    // The body is read fully into a string on OkHttp's worker thread before it is
                    // posted.
                    String json = response.body().string();
                    success(code, json);
                }else if(response.code() == 404){
                    failed(code,"请求接口不存在");
                }else if(response.code() == 500){
                    failed(code,"服务器内部错误");
                }else if(response.code() == 502){
                    failed(code,"错误网关");
                }else if(response.code() == 504){
                    failed(code,"网络连接超时，请重试!");
                }else{
                    failed(code,"请求失败，错误码：" + response.code());
                }
                response.close();
            }
        });
    }


    /**
     * Both senders drop the result once destroy has cleared httpHandler.
     */
    private void success(int code, String result) {
        if (httpHandler != null) {
            Message message = httpHandler.obtainMessage();
            message.arg1 = code;
            message.obj = result;
            message.what = OkHttpHandler.SUCCESS;
            httpHandler.sendMessage(message);
        }
    }

    private void failed(int code, String error) {
        if (httpHandler != null) {
            Message message = httpHandler.obtainMessage();
            message.arg1 = code;
            message.obj = error;
            message.what = OkHttpHandler.FAILED;
            httpHandler.sendMessage(message);
        }
    }

    /**
     * 取消具体的请求
     */
    public void cancel(){
        if(call != null){
            call.cancel();
        }
    }

    /**
     * 取消所有请求
     */
    public void cancelAll() {

        if (okHttpClient != null) {
            okHttpClient.dispatcher().cancelAll();
        }
    }


    /**
     * 释放资源
     */
    public void destroy() {
        if (httpHandler != null) {
            httpHandler.destory();
            // The callback is cleared first and queued messages are removed, so results that were
            // posted but not yet handled never reach the caller.
            httpHandler.removeCallbacksAndMessages(null);
            httpHandler = null;
        }
        call = null;
        okHttpClient = null;
    }

}
