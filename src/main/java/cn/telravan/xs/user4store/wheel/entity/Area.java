package cn.telravan.xs.user4store.wheel.entity;

/**
 * A province, city or county of the citycount database: its area code and its name.
 */
public class Area {
	private String code;
	private String name;

	public Area(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
