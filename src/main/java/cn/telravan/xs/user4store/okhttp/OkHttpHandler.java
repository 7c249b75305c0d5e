/*
 * Delivers request outcomes on the thread whose looper this handler is bound to: messages whose
 * what is SUCCESS or FAILED go to the registered CallBackRequest, with arg1 as the request code
 * and obj as the payload.
 */
package cn.telravan.xs.user4store.okhttp;

import android.os.Handler;
import android.os.Message;

public class OkHttpHandler extends Handler{
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    /**
     * Null until setCallback is called and again after destory; messages that arrive while it is
     * null are dropped.
     */
    private CallBackRequest callback;

    public interface CallBackRequest {
        /**
         * 成功回调
         * @param obj
         */
        void success(int code,Object obj);
        /**
         * 失败回调
         * @param text
         */
        void failed(int code,Object text);
    }


    public void setCallback(CallBackRequest callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other what value is ignored.
        switch (msg.what){
            case SUCCESS:
                if (null != callback) {
                    callback.success(msg.arg1,msg.obj);
                }
                break;
            case FAILED:
                if (null != callback) {
                    callback.failed(msg.arg1,msg.obj);
                }
                break;
        }
    }

    /**
     * 销毁handler
     */
    public void destory() {
        callback = null;
    }
}
