/*
 * Connection callback that shows a cancellable loading dialog while a request runs and dismisses
 * it when the request ends. start checks connectivity and either toasts an error or shows the
 * dialog. success, finish and failure each dismiss the dialog if it is still showing. The netWork
 * and isCancel flags persist across calls, so one instance follows a single request from start to
 * end.
 */
package cn.telravan.xs.user4store.impl;

import android.app.Dialog;
import android.content.DialogInterface;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.assisutils.DeviceUtils;
import cn.telravan.xs.user4store.connect.HttpUtils;
import cn.telravan.xs.user4store.dialogutils.LoadingTools;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.interfaces.ConnectCallBack;

public class ComplexConnectImpl implements ConnectCallBack {

    private Dialog progressDialog;

    /**
     * Cleared when start finds no network and never set back to true here, so every later call on
     * this instance skips the dialog.
     */
    private boolean netWork = true;

    private boolean isCancel = false; // if cancel the action

    @Override
    public void start(Object... start) {
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastTools.toast8ShortTime(MyApplication.mCurrentContext.getString(R.string.cannot_use_internet));
            netWork = false;
        } else {
            if (netWork) {
                progressDialog = LoadingTools.showProcessDialog("");
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Recorded so failure skips dismissing a dialog the user already
                        // cancelled.
                        isCancel = true;
                        HttpUtils.getClient().cancelRequests(MyApplication.mCurrentContext, true);
                    }
                });
                progressDialog.show();
            }
        }
    }


    @Override
    public void finish(Object... finish) {
        if (netWork) {
            if ((progressDialog != null) && (progressDialog.isShowing())) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void failure(Object... failure) {
        if (netWork) {
            if (!isCancel) {
                if ((progressDialog != null) && (progressDialog.isShowing())) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void success(Object... success) {
        if (netWork) {
            if ((progressDialog != null) && (progressDialog.isShowing())) {
                progressDialog.dismiss();
            }
        }
    }
}
