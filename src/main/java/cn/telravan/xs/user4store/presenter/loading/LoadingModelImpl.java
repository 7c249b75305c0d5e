/*
 * Fetches the guide data through OkHttpUtils using its own OkHttpHelper and checks the base reply
 * for success. It reports either the parsed list of strings or the tips to the presenter under the
 * tag getcommGuide&. cancelNetWork and destroy act on that same helper.
 */
package cn.telravan.xs.user4store.presenter.loading;

import cn.telravan.xs.user4store.assisutils.JsonAnalysis;
import cn.telravan.xs.user4store.entity.BaseEntity;
import cn.telravan.xs.user4store.okhttp.OkHttpHandler;
import cn.telravan.xs.user4store.okhttp.OkHttpHelper;
import cn.telravan.xs.user4store.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class LoadingModelImpl implements LoadingModel {

    private LoadingPresenter presenter;
    private OkHttpHelper okHttpHelper;
    public LoadingModelImpl(LoadingPresenter presenter) {
        this.presenter = presenter;
        okHttpHelper = new OkHttpHelper();
    }

    /**
     * 获取引导信息
     **/
    @Override
    public void getcommGuide() {
        // The request is sent with code 1, and both callbacks act only when they receive code 1.
        OkHttpUtils.getcommGuide(okHttpHelper, 1, new OkHttpHandler.CallBackRequest() {
            @Override
            public void failed(int code, Object object) {
                if (code == 1 && presenter != null) {
                    presenter.failed("getcommGuide&",object.toString());
                }
            }

            @Override
            public void success(int code, Object object) {
                if (code == 1 && presenter != null) {
                    // The body is parsed twice: once for the success flag and tips, then, only on
                    // success, for the guide strings.
                    BaseEntity base = JsonAnalysis.baseJson(object.toString());
                    if(base.isSuccess()){
                        ArrayList<String> strings = JsonAnalysis.jsonJuide(object.toString());
                        presenter.success("getcommGuide&",strings);
                    }else{
                        presenter.failed("getcommGuide&",base.getTips());
                    }
                }
            }
        });
    }

    @Override
    public void cancelNetWork() {
        if (okHttpHelper != null) {
            okHttpHelper.cancel();
        }
    }

    @Override
    public void destroy() {
        // The presenter is cleared first, so later callbacks report nothing. The helper is then
        // destroyed and dropped, which turns later cancelNetWork calls into no-ops.
        presenter = null;
        if (okHttpHelper != null) {
            okHttpHelper.destroy();
            okHttpHelper = null;
        }
    }
}
