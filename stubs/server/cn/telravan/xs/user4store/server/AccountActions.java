/*
 * The stand-in's accounts, as the login pages send them: registration (regist.html, m=regist) and
 * password reset (forgetpw.html, m=forgetPW). The login (StandInServer.login) checks the password
 * stored here.
 */
package cn.telravan.xs.user4store.server;

import static cn.telravan.xs.user4store.server.StandInServer.fail;
import static cn.telravan.xs.user4store.server.StandInServer.ok;
import static cn.telravan.xs.user4store.server.StandInServer.rec;

import java.util.Map;

final class AccountActions {

	private AccountActions() {
	}

	static void register(final StandInServer s) {
		s.actions.put("regist", r -> regist(s, r));
		s.actions.put("forgetPW", r -> forgetPW(s, r));
	}

	/**
	 * A new number gets an account (login name = the number) bound like a new guest; a number already
	 * registered is a successful lookup with no account in data, since the app hands the page only
	 * successful replies.
	 */
	static Map<String, Object> regist(StandInServer s, StandInServer.Request r) {
		String mobile = r.get("mobile"), password = r.get("password");
		if (mobile.isEmpty() || password.isEmpty()) {
			return fail("请输入手机号和密码");
		}
		if (registered(s, mobile) != null) {
			return ok("该手机号已注册");
		}
		StandInServer.User u = new StandInServer.User();
		int max = 10000;
		for (StandInServer.User o : s.data.users) {
			max = Math.max(max, Integer.parseInt(o.userId));
		}
		u.userId = String.valueOf(max + 1);
		u.loginName = mobile;
		u.mobile = mobile;
		u.password = password;
		u.userName = mobile;
		u.storeId = s.data.defaultStoreId;
		s.data.users.add(u);
		return ok("注册成功", rec("userId", u.userId, "mobile", mobile));
	}

	static Map<String, Object> forgetPW(StandInServer s, StandInServer.Request r) {
		String mobile = r.get("mobile"), password = r.get("password");
		if (mobile.isEmpty() || password.isEmpty()) {
			return fail("请输入手机号和新密码");
		}
		StandInServer.User u = registered(s, mobile);
		if (u == null) {
			return fail("该手机号未注册");
		}
		u.password = password;
		return ok("密码已重置", rec("userId", u.userId, "mobile", mobile));
	}

	private static StandInServer.User registered(StandInServer s, String mobile) {
		StandInServer.User u = s.byLoginName(mobile);
		return u == null || u.guest ? null : u;
	}
}
