/*
 * After each page finishes loading, injects a script into it. When the page has a window.android
 * object, the script makes images fit the width and sends clicks on images and videos to that
 * object as JSON strings.
 */
package cn.telravan.xs.user4store.webutils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 商品详情的图文介绍：页面加载完后让图片适应宽度，点击图片交给window.android.resumeImg(放大浏览)，
 * 点击视频交给window.android.playVideo(全屏播放)
 */
public class MyWebViewClient extends WebViewClient {

	/**
	 * Each image handler is built in its own closure so it keeps its own index, and it sends all
	 * image sources joined by commas. A video click cancels the default action and sends the page
	 * title, the poster or empty text, and the current or declared source.
	 */
	private static final String CLICK_SCRIPT = "javascript:(function(){if(!window.android)return;"
			+ "var imgs=document.getElementsByTagName('img'),urls=[];"
			+ "for(var i=0;i<imgs.length;i++){urls.push(imgs[i].src);imgs[i].style.maxWidth='100%';imgs[i].style.height='auto';"
			+ "imgs[i].onclick=(function(n){return function(){window.android.resumeImg(JSON.stringify({index:n,type:'img',url:urls.join(',')}));};})(i);}"
			+ "var vs=document.getElementsByTagName('video');"
			+ "for(var j=0;j<vs.length;j++){vs[j].onclick=(function(v){return function(e){e.preventDefault();"
			+ "window.android.playVideo(JSON.stringify({title:document.title,type:'video',coverImg:v.poster||'',url:v.currentSrc||v.src}));};})(vs[j]);}"
			+ "})()";

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.loadUrl(CLICK_SCRIPT);
	}
}
