/*
 * Stateless string helpers for emptiness, version comparison, phone-number checks, price and
 * discount formatting, and emoji detection; isVersionUpdate relies on toInt to read each
 * dot-separated segment.
 */
package cn.telravan.xs.user4store.assisutils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 比较版本号，逐段按数字比较，缺少的段按0计
	 *
	 * @param allParts 为true时比较所有段；为false时只比较前两段（主、次版本），末段的小更新不算
	 * @param newVersion 服务器版本
	 * @param curVersion 本地版本
	 * @return 服务器版本比本地新时为true
	 */
	public static boolean isVersionUpdate(boolean allParts, String newVersion, String curVersion) {
		if (isEmpty(newVersion) || isEmpty(curVersion)) {
			return false;
		}
		String[] news = newVersion.trim().split("\\.");
		String[] curs = curVersion.trim().split("\\.");
		// With allParts false, "1.2.3" against "1.2.1" stops after two equal segments and returns
		// false; with true the third segment decides. "1.10" beats "1.9" because segments compare
		// as numbers.
		int parts = allParts ? Math.max(news.length, curs.length) : 2;
		for (int i = 0; i < parts; i++) {
			int n = i < news.length ? toInt(news[i]) : 0;
			int c = i < curs.length ? toInt(curs[i]) : 0;
			if (n != c) {
				return n > c;
			}
		}
		return false;
	}

	private static int toInt(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			// A segment that is not a number, such as "beta", counts as 0.
			return 0;
		}
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isPhoneNumber(String phone) {
		// The second digit must be 3 to 9, so "12012345678" is rejected.
		return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
	}

	/** 价格保留两位小数，不带千分位 */
	public static String numberFromatDouble(double number) {
		return BigDecimal.valueOf(number).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 折扣保留一位小数，整数时不带小数，例如 8.5、9 */
	public static String numberFromatFloat(double number) {
		// For example 8.55 gives "8.6" and 9.0 gives "9"; toPlainString keeps 10.0 as "10" rather
		// than "1E+1".
		return BigDecimal.valueOf(number).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** 是否含有表情符号 */
	public static boolean containsEmoji(String source) {
		if (source == null) {
			return false;
		}
		for (int i = 0; i < source.length(); i++) {
			int type = Character.getType(source.charAt(i));
			if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
				return true;
			}
		}
		return false;
	}
}
