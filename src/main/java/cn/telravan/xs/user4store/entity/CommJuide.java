/*
 * Gson fills picPath, the image path of one guide page.
 */
package cn.telravan.xs.user4store.entity;

/**
 * 引导图(Gson解析)
 */
public class CommJuide {

	private String picPath;

	public String getPicPath() {
		return picPath;
	}
}
