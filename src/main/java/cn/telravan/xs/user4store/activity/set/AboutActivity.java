/*
 * Shows the app's label and version name from DeviceUtils under a titled header whose back arrow
 * closes the screen.
 */
package cn.telravan.xs.user4store.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.assisutils.DeviceUtils;

/**
 * 关于我们：应用名称与版本
 */
public class AboutActivity extends BaseActivity {

	private ImageView top_left;
	private TextView title, tv, version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		top_left = (ImageView) findViewById(R.id.iv_top_left);
		title = (TextView) findViewById(R.id.title);
		tv = (TextView) findViewById(R.id.tv);
		version = (TextView) findViewById(R.id.version);

		title.setText(getString(R.string.set_about_us));
		tv.setText(DeviceUtils.getAppName());
		// Prefixed with v. If the version cannot be read, DeviceUtils returns an empty string and
		// only v is shown.
		version.setText("v" + DeviceUtils.getVersion());
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
