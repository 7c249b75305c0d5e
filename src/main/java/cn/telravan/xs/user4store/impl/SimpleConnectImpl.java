/*
 * Lightweight connection callback that only shows a short toast when no network is available at
 * start; the finish, failure and success hooks do nothing, so no dialog or state is involved.
 */
package cn.telravan.xs.user4store.impl;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.assisutils.DeviceUtils;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.interfaces.ConnectCallBack;

public class SimpleConnectImpl implements ConnectCallBack {

    @Override
    public void start(Object... start) {
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastTools.toast8ShortTime(MyApplication.mCurrentContext.getString(R.string.cannot_use_internet));
        }
    }


    @Override
    public void finish(Object... finish) {
    }

    @Override
    public void failure(Object... failure) {
    }

    @Override
    public void success(Object... success) {
    }
}
