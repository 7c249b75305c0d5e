/*
 * Produces random unique identifier strings from java.util.UUID.
 */
package cn.telravan.xs.user4store.assisutils;

import java.util.UUID;

public class UUIDUtils {
	
	/**获取唯一标识的字符串*/
	public static String getUUID(){
		return UUID.randomUUID().toString();
	}
}
