/*
 * Runs a version check and an optional APK download as a service, with each step carried as a
 * message on mHandler. onStartCommand schedules CHECK_NETWORK. When the device is online, that
 * message leads to CHECK_VERSION, whose HTTP result arrives in ViersionCallback. If the user
 * accepts an update, the callback opens the progress dialog and sends START_DOWNLOAD, and later
 * messages update the dialog, install the saved file or stop the service. Each decline and failure
 * path shown ends in CANCEL_DOWNLOAD or DOWNLOAD_ERROR, which call stopSelf().
 */
package cn.telravan.xs.user4store.service;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.assisutils.DeviceUtils;
import cn.telravan.xs.user4store.assisutils.StringUtils;
import cn.telravan.xs.user4store.bean.VersionInfo;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.commonutils.VariableConstants;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.dialogutils.DialogTools;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.impl.SimpleConnectImpl;
import cn.telravan.xs.user4store.interfaces.BothDialogOK;
import cn.telravan.xs.user4store.interfaces.SingleDialogOK;
import cn.telravan.xs.user4store.thread.APKDownloadThread;

import java.io.File;

/**
 * @描述 版本更新服务 
 */
public class MyVerService extends Service {
	/**
	 * Read from the start intent. When true, it shows the checking dialog and the up-to-date
	 * toast, and it selects installApkOnSet over installApk.
	 */
	private boolean showFlag = false;
	private Dialog myDialog;
	private Dialog myloadDialog;
	/**
	 * Set by ViersionCallback.success; START_DOWNLOAD reads its path, so that message must follow
	 * a successful check.
	 */
	VersionInfo info;
	private int progress;
	private ProgressBar progressBar;
	private TextView tv;
	APKDownloadThread downloadThread;
	HttpConnect httpConnect;
	Context mContext;
	/**
	 * Set to true for a forced update and false for an optional one; it is passed to
	 * installApkOnSet only when showFlag is set.
	 */
	private boolean isMust = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		httpConnect = new HttpConnect(new ViersionCallback());
	}

	// 回调
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		mContext = MyApplication.mCurrentContext;
		// A restart of the sticky service brings no intent: the check then runs silently.
		showFlag = intent != null && intent.getBooleanExtra("showFlag", false);
		// The 200 ms delay runs the check after this call returns; a second start before it fires
		// queues a second check.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(VariableConstants.CHECK_NETWORK);
			}
		}, 200);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myDialog != null) {
			myDialog.dismiss();
		}

		// A running download is cancelled whenever the service is destroyed, whether by one of the
		// stopSelf paths or by the system.
		if (downloadThread != null && downloadThread.isAlive()) {
			downloadThread.cancel();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case VariableConstants.CHECK_NETWORK:

				// 检查网络
				if (!DeviceUtils.isNetworkAvailable()) {
					// While offline, no version request is made; confirming the dialog ends the
					// service through CANCEL_DOWNLOAD.
					DialogTools.singleDialog(MyApplication.mCurrentContext, getString(R.string.system_msg), getString(R.string.cannot_use_internet), getString(R.string.sure), new SingleDialogOK() {
						@Override
						public void ensure() {
							mHandler.sendEmptyMessage(VariableConstants.CANCEL_DOWNLOAD);
						}
					});
				} else {
					mHandler.sendEmptyMessage(VariableConstants.CHECK_VERSION);
				}
				break;
			case VariableConstants.CHECK_VERSION:
				httpConnect.getVersionInfo();
				break;
			case VariableConstants.START_DOWNLOAD:
				// An earlier file at the save path is removed, so the existence check in
				// DOWNLOADED sees only the new download.
				File apkFile = new File(VariableConstants.saveFileName);
				if (apkFile.exists()) {
					apkFile.delete();
				}
				// tv and progressBar come from myProgressBar, which both ensure handlers call
				// before sending START_DOWNLOAD.
				downloadThread = new APKDownloadThread(info.path, mHandler);
				downloadThread.start();
				tv.setText("准备下载");
				break;
			case VariableConstants.DOWNLOADING:
				// msg.obj must be an Integer percentage. For example, 42 shows 下载进度：42%, 100 shows
				// 下载完成, and 0 leaves the preparing text in place.
				progress = (Integer) msg.obj;
				progressBar.setProgress(progress);
				if (progress > 0 && progress != 100) {
					tv.setText("下载进度：" + progress + "%");
				} else if (progress == 100) {
					tv.setText("下载完成");
				}

				break;
			case VariableConstants.DOWNLOADED:

				if (myDialog != null) {
					myDialog.dismiss();
				}
				File file = new File(VariableConstants.saveFileName);
				// Installs only when the file is present; otherwise the dialog closes and the
				// service keeps running.
				if (file.exists()) {
					stopSelf();
					if (showFlag) {
						SkipActivityUtil.installApkOnSet(MyApplication.mCurrentContext, file, isMust);
					} else {
						SkipActivityUtil.installApk(MyApplication.mCurrentContext, file);
					}
				}
				break;
			case VariableConstants.DOWNLOAD_ERROR:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				if ((downloadThread != null) && (downloadThread.isAlive())) {
					downloadThread.cancel();
				}
				stopSelf();
				break;
			case VariableConstants.CANCEL_DOWNLOAD:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				stopSelf();
				break;

			default:
				break;
			}
		}
	};

	// 显示下载进度管
	private void myProgressBar(Context mContext) {
		// Not cancelable, so the back key cannot close it; it closes only on the handler's finish
		// paths or in onDestroy.
		myDialog = new Dialog(mContext, R.style.dialog);
		myDialog.setContentView(R.layout.part_simpleprogress);
		progressBar = (ProgressBar) myDialog.findViewById(R.id.progressBar);
		tv = (TextView) myDialog.findViewById(R.id.progress);
		myDialog.setCancelable(false);
		myDialog.show();
	}

	// 获取版本信息
	private class ViersionCallback extends SimpleConnectImpl {

		@Override
		public void start(Object... params) {
			super.start(params);
			if (showFlag) {
				showDownloadingDialog(mContext, getString(R.string.check_version));
			}
		}

		@Override
		public void finish(Object... params) {
			super.finish(params);
			if (showFlag) {
				dismissProcessDialog();
			}
		}

		@Override
		public void failure(Object... params) {
			super.failure(params);
			mHandler.sendEmptyMessage(VariableConstants.CANCEL_DOWNLOAD);
		}

		@Override
		public void success(Object... params) {
			super.success(params);
			// The VersionInfo is expected at index 1 of the callback parameters.
			info = (VersionInfo) params[1];
			// If info is null, control reaches the final else and the service stops without a
			// prompt; showFlag only adds the toast when the app is up to date.
			if (info != null && !info.isUpdate) {
				if (showFlag) {
					ToastTools.toast8ShortTime(getString(R.string.version_is_new) + DeviceUtils.getVersion());
					mHandler.sendEmptyMessage(VariableConstants.CANCEL_DOWNLOAD);
				} else {
					mHandler.sendEmptyMessage(VariableConstants.CANCEL_DOWNLOAD);
				}
			} else {
				// 需要更新
				if (info != null && info.isUpdate) {
					// 强制更新
					if (info.isCoercion) {
						// A forced update offers only a confirm button, so the dialog here gives
						// no way to decline.
						isMust = true;
						DialogTools.singleDialog(mContext, getString(R.string.warm_prompt), getString(R.string.version_must_update), getString(R.string.sure), new SingleDialogOK() {
							@Override
							public void ensure() {
								myProgressBar(mContext);
								mHandler.sendEmptyMessage(VariableConstants.START_DOWNLOAD);
							}
						});
					} else {
						// 不强制更新
						boolean isNew = StringUtils.isVersionUpdate(true, info.versionNum, DeviceUtils.getVersion());
						// A prompt appears only when isVersionUpdate returns true; otherwise the
						// toast is shown even when showFlag is false.
						if (isNew) {
							isMust = false;
							DialogTools.bothDialog(mContext, getString(R.string.warm_prompt), getString(R.string.version_update), getString(R.string.sure), getString(R.string.cancle), new BothDialogOK() {
								@Override
								public void ensure() {
									myProgressBar(mContext);
									mHandler.sendEmptyMessage(VariableConstants.START_DOWNLOAD);
								}

								@Override
								public void cancel() {
									mHandler.sendEmptyMessage(VariableConstants.CANCEL_DOWNLOAD);
								}
							});
						} else {
							ToastTools.toast8ShortTime(getString(R.string.version_is_new) + DeviceUtils.getVersion());
							mHandler.sendEmptyMessage(VariableConstants.CANCEL_DOWNLOAD);
						}
					}
				} else {
					mHandler.sendEmptyMessage(VariableConstants.CANCEL_DOWNLOAD);
				}
			}
		}
	}

	/**
	 * Each call replaces myloadDialog, and dismissProcessDialog closes only the latest one.
	 */
	public Dialog showDownloadingDialog(Context context, String msg) {
		myloadDialog = new Dialog(context, R.style.dialog);
		myloadDialog.setContentView(R.layout.part_processdialog_style);
		TextView dialog_text = (TextView) myloadDialog.findViewById(R.id.dialog_text);
		dialog_text.setText(msg);
		myloadDialog.setCancelable(false);
		myloadDialog.show();
		return myloadDialog;
	}

	public void dismissProcessDialog() {
		if (myloadDialog != null) {
			myloadDialog.dismiss();
		}
	}

}
