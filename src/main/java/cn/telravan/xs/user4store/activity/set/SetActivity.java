/*
 * Settings screen with rows for feedback, about, help, cache clearing and update checking. Each
 * row is handled in onClick by opening another screen, emptying the image cache folder, or
 * starting MyVerService. The version label and cache size are filled in init, which runs together
 * with setListener on every onResume, so the size shown is recomputed whenever the screen returns
 * to view. UpdateCallBack turns a versionInfo reply into either a toast or the update dialog.
 */
package cn.telravan.xs.user4store.activity.set;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.assisutils.DeviceUtils;
import cn.telravan.xs.user4store.assisutils.FileUtils;
import cn.telravan.xs.user4store.bean.VersionInfo;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.dialogutils.DialogUpdate;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.impl.SimpleConnectImpl;
import cn.telravan.xs.user4store.service.MyVerService;

public class SetActivity extends BaseActivity implements View.OnClickListener {

	private HttpConnect httpConnect;
	private RelativeLayout RL_advice_return, RL_about_us, RL_help, RL_check_update, RL_del_update;
	private ImageView top_left;
	private TextView title, set_version, set_memory;
	private DialogUpdate dialogUpdate;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
	}

	/**
	 * The view lookups and listeners are redone on each resume rather than once in onCreate.
	 * Repeating them only reassigns the same views and listeners, and it refreshes the cache size.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		init();
		setListener();
	}

	/**
	 * @describe 初始化view的方法
	 */
	private void init() {

		title = (TextView) findViewById(R.id.title);
		set_version = (TextView) findViewById(R.id.set_version);
		top_left = (ImageView) findViewById(R.id.iv_top_left);
		RL_advice_return = (RelativeLayout) findViewById(R.id.RL_advice_return);
		RL_about_us = (RelativeLayout) findViewById(R.id.RL_about_us);
		RL_help = (RelativeLayout) findViewById(R.id.RL_help);
		RL_check_update = (RelativeLayout) findViewById(R.id.RL_check_update);
		RL_del_update = (RelativeLayout) findViewById(R.id.RL_del_update);
		set_memory = (TextView) findViewById(R.id.set_memory);

		title.setText(getString(R.string.set_set));
		set_version.setText("v" + DeviceUtils.getVersion());

		// The size is read from the app's images folder, which is the same path that the
		// clear-cache row empties.
		set_memory.setText(FileUtils.getAutoFileOrFilesSize("/data/data/cn.telravan.xs.user4store/images/"));// 显示文件大小
	}

	/**
	 * @describe view设置监听的方法
	 */
	private void setListener() {

		top_left.setOnClickListener(this);
		RL_advice_return.setOnClickListener(this);
		RL_about_us.setOnClickListener(this);
		RL_help.setOnClickListener(this);
		RL_check_update.setOnClickListener(this);
		RL_del_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.iv_top_left:
				finish();
				break;
			case R.id.RL_help:// 帮助界面
				SkipActivityUtil.toHelpActivity();
				break;
			case R.id.RL_del_update:// 清理缓存

				FileUtils.clearImageAllDisk("/data/data/cn.telravan.xs.user4store/images/", true);

				// The size label is read again right after clearing, so it shows the emptied
				// folder at once instead of waiting for the next resume.
				set_memory.setText(FileUtils.getAutoFileOrFilesSize("/data/data/cn.telravan.xs.user4store/images/"));// 重新显示文件大小

				ToastTools.toast8ShortTime("清理成功");
				break;
			case R.id.RL_advice_return:// 意见反馈
				SkipActivityUtil.toEditAdviceReturnActivity();
				break;
			case R.id.RL_about_us:// 关于我们
				SkipActivityUtil.toAboutActivity();
				break;
			case R.id.RL_check_update:// 检查版本更新
				// closeService is given the service's full class name before the start, and the
				// new start carries showFlag set to true. That name string must stay in step with
				// MyVerService's package.
				closeService(MyApplication.mCurrentContext, "cn.telravan.xs.user4store.service.MyVerService");
				Intent it = new Intent(MyApplication.mCurrentContext, MyVerService.class);
				it.putExtra("showFlag", true);
				startService(it);
				break;
		}
	}

	private class UpdateCallBack extends SimpleConnectImpl {

		@Override
		public void failure(Object... failure) {

			// failure[1] must be present because its text becomes the toast message. The progress
			// dialog is dismissed before the message is shown.
			super.failure(failure);
			dialog.dismiss();
			ToastTools.toast8ShortTime(failure[1].toString());
		}

		@Override
		public void success(Object... success) {

			super.success(success);
			dialog.dismiss();
			// Only versionInfo replies are handled. When isUpdate is false, the toast reports the
			// current version and the method stops. Otherwise the dialog appears only for a formal
			// release whose versionNum, parsed as a float, is above the local version. For
			// example, 2.1 against 2.0 shows the dialog, while 2.0 against 2.0 does not.
			if ("versionInfo".equals(success[0])) {
				VersionInfo info = (VersionInfo) success[1];
				if (!info.isUpdate) {
					ToastTools.toast8ShortTime(getString(R.string.version_is_new) + DeviceUtils.getVersion());
					return;
				}
				if (info != null && Float.parseFloat(info.versionNum) > Float.parseFloat(DeviceUtils.getVersion())
				    && info.isFormal) {
					dialogUpdate.setInfo(info);
					dialogUpdate.show();
				}
			}

		}
	}
}
