/*
 * Shows a fixed layout in the MyDialog style and closes on a tap on its image or outside it.
 */
package cn.telravan.xs.user4store.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.telravan.xs.user4store.R;

/**
 * 告诉用户绑定的书店暂未营业的对话框; 点一下它或它外面就关闭(是否营业由调用方判断)
 */
public class NotOnbusinessDialog extends Dialog {

	public NotOnbusinessDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.part_not_on_business_dialog);
		setCanceledOnTouchOutside(true);
		// The view can be found only after setContentView above, so this order is needed.
		findViewById(R.id.Iv_not_on_business).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
