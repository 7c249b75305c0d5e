/*
 * Progress dialog with the part_processdialog_style1 layout, showing a message in dialog_text when
 * one is given. The message is stored before init inflates the layout, so text appears only with
 * the two-argument constructor.
 */
package cn.telravan.xs.user4store.dialogutils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;

public class LoadingDialog extends Dialog {
    /**
     * Static, so each new LoadingDialog overwrites the context shared by all instances.
     */
    private static Context mContext;
    private static Dialog myDialog;
    private static TextView dialog_text;
    private String content;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        init();
    }

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.dialog);
        mContext = context;
        content = msg;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.part_processdialog_style1, null);
        setContentView(view);//自定义进度条
        if (content != null && content.length() > 0) {
            dialog_text = (TextView) view.findViewById(R.id.dialog_text);
            dialog_text.setText(content);
        }
    }

    /**
     * Calling dismiss on a dialog that is not showing is a no-op.
     */
    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
