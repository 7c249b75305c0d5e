/*
 * Update prompt that lists release notes and, on confirm, downloads the new APK while a separate
 * progress dialog tracks it. setInfo must run before any button is pressed: it stores the download
 * path, picks the buttons through setIsForce and adds the memo text. updateApp starts an
 * APKDownloadThread that reports to the handler with error, cancel, progress and finished
 * messages. The handler then updates the progress views, installs the APK, or kills the process.
 */
package cn.telravan.xs.user4store.dialogutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.bean.VersionInfo;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.commonutils.VariableConstants;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.thread.APKDownloadThread;

import java.io.File;
import java.util.List;

public class DialogUpdate extends Dialog implements
        View.OnClickListener {

    private Context mContext;
    /**
     * Only the first entry is read, as the text color of every release-note line.
     */
    int[] colors = {R.color.video_bg};
    private LinearLayout linear_update_content;
    private Button btn_update_cancel, btn_update_at, btn_update_at_once;
    private View.OnClickListener clickListener;
    private HttpConnect httpConnect;
    private APKDownloadThread downloadThread;

    private TextView tv;
    private Dialog myDialog;
    private ProgressBar progressBar;
    private VersionInfo info;

    private Integer progress;
    /**
     * Created without an explicit Looper, so it binds to the thread constructing the dialog, which
     * must have a Looper (normally the main thread).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // A failed download ends the app whether or not the update was forced: the toast
                // shows, then the process is killed 3000 ms later.
                case VariableConstants.DOWNLOAD_ERROR://下载失败
                    if (myDialog != null) myDialog.dismiss();
                    if (downloadThread != null && downloadThread.isAlive())
                        downloadThread.cancel();
                    ToastTools.toast8LongTime("更新失败,程序即将退出");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //只结束当前进程，非彻底退出，杀死当前主进程
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }, 3000);
                    break;
                case VariableConstants.CANCEL_DOWNLOAD:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    if (downloadThread != null && downloadThread.isAlive())
                        downloadThread.cancel();
                    // Only a forced update kills the process on cancel; an optional one just
                    // closes the progress dialog.
                    if (isForce) android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                case VariableConstants.DOWNLOADING:
                    // msg.obj is the percent as an Integer: 100 shows the finished text, 42 shows
                    // 下载进度：42%, and 0 keeps the 准备下载 text from updateApp.
                    progress = (Integer) msg.obj;
                    progressBar.setProgress(progress);
                    if (progress == 100) tv.setText("下载完成");
                    else
                        if (progress > 0) tv.setText("下载进度：" + String.valueOf(progress) + "%");
                    break;
                case VariableConstants.DOWNLOADED://安装apk
                    if (myDialog != null) myDialog.dismiss();
                    // Finishing casts mContext, so the dialog must be built on an Activity. If the
                    // file is missing, nothing further happens.
                    if (new File(VariableConstants.saveFileName).exists()) {
                        SkipActivityUtil.installApk(MyApplication.mCurrentContext, new File(VariableConstants.saveFileName));
                        ((Activity) mContext).finish();
                    }
                    break;
            }
        }
    };
    private boolean isForce = false;

    public DialogUpdate(Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        setContentView(R.layout.view_update);
        setCancelable(false);
        btn_update_cancel = (Button) findViewById(R.id.btn_update_cancel);
        btn_update_at = (Button) findViewById(R.id.btn_update_at);
        btn_update_at_once = (Button) findViewById(R.id.btn_update_at_once);
        linear_update_content = (LinearLayout) findViewById(R.id.linear_update_content);
        btn_update_cancel.setOnClickListener(this);
        btn_update_at.setOnClickListener(this);
        btn_update_at_once.setOnClickListener(this);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Used only by the cancel button to call getStoreInfo after closing; may stay null.
     */
    public void setHttpConnect(HttpConnect httpConnect) {
        this.httpConnect = httpConnect;
    }

    /**
     * @param datas 要显示的字符串
     */
    public void setData(String datas) {
        if (!TextUtils.isEmpty(datas)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            addText(datas, layoutParams);
        }
    }

    /**
     * @param datas 要显示的字符串集合
     */
    public void setData(List<String> datas) {
        if (datas == null) return;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < datas.size(); i++) {
            addText(datas.get(i), layoutParams);
        }
    }

    /**
     * Each call appends below earlier lines instead of replacing them; spacing is 1.5 times the
     * line height plus 1 px.
     */
    private void addText(String content, LinearLayout.LayoutParams layoutParams) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(14);
        textView.setText(content);
        textView.setLineSpacing(1, 1.5f);
        textView.setTextColor(getContext().getResources().getColor(colors[0]));
        textView.setLayoutParams(layoutParams);
        linear_update_content.addView(textView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update_cancel:
                SharedPrefenceUtils.save2Boolean("user_version", "isVersion", true);
                dismiss();
                if (httpConnect != null)
                    httpConnect.getStoreInfo();
                break;
            case R.id.btn_update_at:
                updateApp();
                break;
            case R.id.btn_update_at_once:
                updateApp();
                break;
        }
    }

    /**
     * myProgressBar must run first because it creates tv and progressBar, and info must already be
     * set or info.path throws NullPointerException. Any file at saveFileName is deleted before the
     * thread starts.
     */
    private void updateApp() {
        this.dismiss();
        //下载.apk并.显示进度条
        myProgressBar();
        File apkFile = new File(VariableConstants.saveFileName);
        if (apkFile.exists()) {
            apkFile.delete();
        }
        tv.setText("准备下载");
        downloadThread = new APKDownloadThread(info.path, handler);
        downloadThread.start();
    }

    private void myProgressBar() {
        // Non-cancelable, so the back key cannot hide progress mid-download; the handler dismisses
        // it on error, cancel or completion.
        myDialog = new Dialog(mContext, R.style.dialog);
        myDialog.setContentView(R.layout.part_simpleprogress);
        progressBar = (ProgressBar) myDialog.findViewById(R.id.progressBar);
        tv = (TextView) myDialog.findViewById(R.id.progress);
        myDialog.setCancelable(false);
        myDialog.show();
    }

    public void setInfo(VersionInfo info) {
        this.info = info;
        this.setIsForce(info.isCoercion);
        this.setData(info.memo);
    }

    /**
     * A forced update shows only the at-once button, so the user cannot decline; otherwise cancel
     * and later buttons show.
     */
    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
        if (isForce) {
            btn_update_cancel.setVisibility(View.GONE);
            btn_update_at.setVisibility(View.GONE);
            btn_update_at_once.setVisibility(View.VISIBLE);

        } else {
            btn_update_cancel.setVisibility(View.VISIBLE);
            btn_update_at.setVisibility(View.VISIBLE);
            btn_update_at_once.setVisibility(View.GONE);
        }
    }
}
