/*
 * Retries the failed load by calling the reload method of whichever known activity hosts the
 * WebView.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.webkit.WebView;

import cn.telravan.xs.user4store.activity.goods.GoodsDetailsActivity;
import cn.telravan.xs.user4store.activity.set.HelpActivity;
import cn.telravan.xs.user4store.activity.user.PersonInfoActivity;

/**网络连接失败--重新加载方法
 * 
 *
 */
public class ConnectFailedJsScope extends BaseJsScope
{
	
	public static void reLoadInfo(WebView webView)
	{
		
		// The hosts are checked in order: goods details, person info, then help. Any other host
		// does nothing, and goods details is queried again with a null argument.
		if (webView.getContext() instanceof GoodsDetailsActivity)
		{
			GoodsDetailsActivity activity=(GoodsDetailsActivity) webView.getContext();
			activity.queryGoodsInfo(null);
		}
		else if (webView.getContext() instanceof PersonInfoActivity)
		{
			PersonInfoActivity activity=(PersonInfoActivity) webView.getContext();
			activity.queryUserInfo();
		}
		else if (webView.getContext() instanceof HelpActivity)
		{
			HelpActivity activity=(HelpActivity) webView.getContext();
			activity.getHelpList();
		}
	}  
}
