/*
 * Keeps one progress dialog in the static myDialog, built on MyApplication.mCurrentContext. The
 * no-argument showProcessDialog only creates it, leaving showing to the caller and an earlier
 * dialog open; the message version dismisses the previous dialog first, then shows.
 */
package cn.telravan.xs.user4store.dialogutils;

import android.app.Dialog;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;

public class LoadingTools {
    private static Dialog myDialog;

    public static Dialog showProcessDialog() {
        myDialog = new Dialog(MyApplication.mCurrentContext, R.style.dialog);
        myDialog.setContentView(R.layout.part_processdialog_style1);//自定义进度条
        return myDialog;
    }

    public static Dialog showProcessDialog(String msg) {
        dismiss();
        myDialog = new Dialog(MyApplication.mCurrentContext, R.style.dialog);
        myDialog.setContentView(R.layout.part_processdialog_style1);//自定义进度条
        if (msg != null && msg.length() > 0) {
            ((TextView) myDialog.findViewById(R.id.dialog_text)).setText(msg);
        }
        myDialog.show();
        return myDialog;
    }

    public static void dismiss() {
        if (myDialog != null) {
            if (myDialog.isShowing()) myDialog.dismiss();
        }
    }

    /**
     * Only drops the reference; a dialog still on screen stays there unless dismiss runs first.
     */
    public static void onDestroy() {
        myDialog = null;
    }


}
