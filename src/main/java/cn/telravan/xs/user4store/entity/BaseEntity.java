/*
 * Gson fills success and tips by field name from the common response fields.
 */
package cn.telravan.xs.user4store.entity;

/**
 * 服务器返回的通用部分(Gson解析)
 */
public class BaseEntity {

	private boolean success;
	private String tips;

	public boolean isSuccess() {
		return success;
	}

	public String getTips() {
		return tips;
	}
}
