/*
 * Shows a two-choice dialog with the page's message plus an exclamation mark. The first button
 * opens login with argument 2 and the second opens forgot-password; either one finishes the host,
 * which must be a RegistActivity.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.webkit.WebView;

import cn.telravan.xs.user4store.activity.login.RegistActivity;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.dialogutils.DialogTools;
import cn.telravan.xs.user4store.interfaces.BothDialogOK;

public class RegistJsScope extends BaseJsScope {

	public static void messageHave(final WebView view,String messageString) {
		
		DialogTools.bothDialog(view.getContext(), "提示", messageString+"!", "去登录", "忘记密码", new BothDialogOK() {

			@Override
			public void ensure() {
				SkipActivityUtil.toLoginActivity(2);
				((RegistActivity)view.getContext()).finish();
			}

			@Override
			public void cancel() {
				SkipActivityUtil.toForgetPWActivity();
				((RegistActivity)view.getContext()).finish();
			}
		});
		
	}
	
}
