/*
 * Static helpers that build and show Android dialogs: one- and two-button confirms that forward
 * taps to SingleDialogOK or BothDialogOK, list pickers that report the tapped index to
 * SingleSelectOK, a permission prompt and a login prompt. They also show a progress dialog. The
 * only state kept is that progress dialog, held in the static myDialog, so showDownloadingDialog
 * closes the previous one before replacing it. gotoLogin is built on bothDialog.
 */
package cn.telravan.xs.user4store.dialogutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.interfaces.BothDialogOK;
import cn.telravan.xs.user4store.interfaces.SingleDialogOK;
import cn.telravan.xs.user4store.interfaces.SingleSelectOK;

public class DialogTools {
    /**
     * Last dialog from showDownloadingDialog; dismissProcessDialog dismisses it but keeps the
     * reference, so a repeat call targets the same dialog.
     */
    private static Dialog myDialog;

    /**
     * Cancel finishes the given activity and the settings button opens this app's settings via
     * SkipActivityUtil. Being non-cancelable, the back key cannot skip the choice.
     */
    public static void showMissingPermissionDialog(final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.notice);
        builder.setMessage(R.string.notifyMsg);

        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.popup_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.finish();
                    }
                });

        builder.setPositiveButton(R.string.set_set,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SkipActivityUtil.startAppSettings(context);
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The button runs dialogOK.ensure() and closes the dialog. The returned builder has already
     * produced the shown dialog; calling show() on it again builds a second, separate dialog.
     */
    public static AlertDialog.Builder singleDialog(Context context,
                                                   String titleString, String contentString, String sureBT,
                                                   final SingleDialogOK dialogOK) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(titleString);
        dialog.setMessage(contentString);
        dialog.setPositiveButton(sureBT, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOK.ensure();
            }

        });
        dialog.setCancelable(false);
        dialog.create().show();
        return dialog;
    }

    /**
     * The setCancelable(false) at the end overrides the earlier true, so back and outside taps do
     * not close it and the user leaves through ensure() or cancel().
     */
    public static AlertDialog.Builder bothDialog(Context context,
                                                 String titleString, String contentString, String sureBT,
                                                 String cancleBT, final BothDialogOK dialogOK) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(true);
        dialog.setTitle(titleString);
        dialog.setMessage(contentString);

        dialog.setPositiveButton(sureBT, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOK.ensure();
            }

        });
        dialog.setNegativeButton(cancleBT, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOK.cancel();
            }

        });
        dialog.setCancelable(false);
        dialog.create().show();
        return dialog;
    }

    /**
     * Left cancelable (the builder default), so back or an outside tap closes it without either
     * callback firing.
     */
    public static AlertDialog.Builder bothDialogCancelable(Context context,
                                                  String titleString, String contentString, String sureBT,
                                                  String cancleBT, final BothDialogOK dialogOK) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(titleString);
        dialog.setMessage(contentString);

        dialog.setPositiveButton(sureBT, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOK.ensure();
            }

        });
        dialog.setNegativeButton(cancleBT, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOK.cancel();
            }

        });
        dialog.create().show();
        return dialog;
    }

    //显示圆形进度条
    public static Dialog showDownloadingDialog(Context context, String msg) {
        // Closing the old dialog first, since myDialog is about to be overwritten, keeps this
        // helper from stacking progress dialogs.
        dismissProcessDialog();
        myDialog = new Dialog(context, R.style.dialog);
        myDialog.setContentView(R.layout.part_processdialog_style);
        TextView dialog_text = (TextView) myDialog.findViewById(R.id.dialog_text);
        dialog_text.setText(msg);
        myDialog.setCancelable(false);
        myDialog.show();
        return myDialog;
    }

    //隐藏圆形进度条
    public static void dismissProcessDialog() {
        if (myDialog != null) {
            myDialog.dismiss();
        }
    }

    //需要登陆的情况下，但是没有登陆，会弹出对话框，提示用户进行登陆
    public static void gotoLogin(final Context context, final boolean flag) {
        // Accepting opens login via SkipActivityUtil.toLoginActivity(2). Declining finishes the
        // caller only when flag is true, and then context must be an Activity or the cast throws
        // ClassCastException.
        DialogTools.bothDialog(context,
                context.getString(R.string.warm_prompt), context.getString(R.string.please_login_now),
                context.getString(R.string.login_now),
                context.getString(R.string.login_wait),
                new BothDialogOK() {
                    @Override
                    public void ensure() {
                        SkipActivityUtil.toLoginActivity(2);
                    }

                    @Override
                    public void cancel() {
                        if (flag) ((Activity) context).finish();
                    }
                });

    }

    /**
     * The entry at index select starts checked. Tapping an entry passes its zero-based index to
     * singleSelectOk.ensure and closes the list; e.g. the third item passes 2. The empty cancel
     * listener suffices because AlertDialog closes itself on button taps.
     */
    public static void singleSelectDialog(Context context, String title, String[] array, int select, final SingleSelectOK singleSelectOk) {
        Dialog alertDialog = new AlertDialog.Builder(context).
                setTitle(title).
                setSingleChoiceItems(array, select, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        singleSelectOk.ensure(which);
                        dialog.dismiss();
                    }
                }).setNegativeButton(MyApplication.mContext.getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        alertDialog.show();
    }

    /**
     * No entry is pre-checked; Cancel closes the list without any callback.
     */
    public static void simpleSelectDialog(Context context, String title, String[] array, final SingleSelectOK singleSelectOk) {
        new AlertDialog.Builder(context).
                setTitle(title).setItems(array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                singleSelectOk.ensure(which);
                dialog.dismiss();
            }

        }).setNegativeButton(MyApplication.mContext.getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }
}
