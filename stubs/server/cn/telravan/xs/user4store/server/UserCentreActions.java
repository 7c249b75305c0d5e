/*
 * The user centre's requests: the caller's messages (the empty action m=, see "messages"), help (getQAList),
 * feedback (submitAdvice, getAdviceList, getAdviceInfo, deleteAdvice), and, apart from the exec dispatcher,
 * the update package named by data.version.path (see "download").
 */
package cn.telravan.xs.user4store.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UserCentreActions {

	/** A pushed message kept for its user; status 0 unread, 1 read. */
	public static class Message {
		public String messageId, title, content, type = "0", pushTime;
		public int status;
	}

	/** A help question; the list groups them by qaType. */
	public static class QA {
		public String qaId, qaType, qaTypeName, qaQuestion, qaAnswer;
	}

	/** A user's feedback; state "0" waiting, "1" handled, "2" withdrawn by the store. */
	public static class Advice {
		public String adviceId, userId, adviceContent, appName = "", createTime, state = "0", handleResult = "", handleTime = "";
	}

	private UserCentreActions() {
	}

	static void register(final StandInServer s) {
		s.actions.put("", r -> messages(r));
		s.actions.put("getQAList", r -> qaList(s));
		s.actions.put("submitAdvice", r -> submitAdvice(s, r));
		s.actions.put("getAdviceList", r -> adviceList(s, r));
		s.actions.put("getAdviceInfo", r -> {
			Advice a = advice(s, r);
			return a == null ? StandInServer.fail("该反馈不存在") : StandInServer.ok("", adviceRecord(a));
		});
		s.actions.put("deleteAdvice", r -> {
			Advice a = advice(s, r);
			return a != null && s.data.advices.remove(a) ? StandInServer.ok("删除成功") : StandInServer.fail("该反馈不存在");
		});
		s.files.put(URI.create(s.data.version.path).getPath(), ex -> download(s, ex));
	}

	/**
	 * The action is empty for all three (UrlConstans.ACTION_MESSAGE and ACTION_DELETE_MSG): no messageId
	 * lists the caller's messages, newest first; a messageId with a messageType (the detail page) answers
	 * that message and marks it read; a messageId alone (HttpConnect.deletePushMsg) deletes it.
	 */
	static Map<String, Object> messages(StandInServer.Request r) {
		if (r.user == null) {
			return StandInServer.fail("请先登录");
		}
		String id = r.get("messageId");
		if (id.isEmpty()) {
			List<Object> items = new ArrayList<Object>();
			for (int i = r.user.messages.size() - 1; i >= 0; i--) {
				items.add(messageRecord(r.user.messages.get(i), r.user));
			}
			return StandInServer.ok("", items.toArray());
		}
		for (Message m : r.user.messages) {
			if (m.messageId.equals(id)) {
				if (r.params.containsKey("messageType")) {
					m.status = 1;
					return StandInServer.ok("", messageRecord(m, r.user));
				}
				r.user.messages.remove(m);
				return StandInServer.ok("删除成功");
			}
		}
		return StandInServer.fail("该消息不存在");
	}

	static Map<String, Object> messageRecord(Message m, StandInServer.User u) {
		return StandInServer.rec("messageId", m.messageId, "userId", u.userId, "title", m.title, "content", m.content,
				"type", m.type, "status", m.status, "delete", 0, "goodsPushType", "", "pushTime", m.pushTime);
	}

	/** data: one array a qaType, in the order the types first appear. */
	static Map<String, Object> qaList(StandInServer s) {
		Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>();
		for (QA q : s.data.qa) {
			if (!groups.containsKey(q.qaType)) {
				groups.put(q.qaType, new ArrayList<Object>());
			}
			groups.get(q.qaType).add(StandInServer.rec("qaId", q.qaId, "qaType", q.qaType, "qaTypeName", q.qaTypeName,
					"qaQuestion", q.qaQuestion, "qaAnswer", q.qaAnswer));
		}
		return StandInServer.ok("", groups.values().toArray());
	}

	/** The app encodes the free-text fields once before the form encoding: they are decoded once more here. */
	static Map<String, Object> submitAdvice(StandInServer s, StandInServer.Request r) throws IOException {
		if (r.user == null || r.user.guest) {
			return StandInServer.fail("请先登录");
		}
		String content = r.twice("adviceContent");
		if (content.trim().isEmpty() || content.length() >= 200) {
			return StandInServer.fail("反馈内容应为1至199字");
		}
		Advice a = new Advice();
		int max = 0;
		for (Advice o : s.data.advices) {
			max = Math.max(max, StandInServer.num(o.adviceId));
		}
		a.adviceId = String.valueOf(max + 1);
		a.userId = r.user.userId;
		a.adviceContent = content;
		a.appName = r.twice("appName");
		a.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		s.data.advices.add(a);
		return StandInServer.ok("提交成功");
	}

	/** The caller's feedback, newest first, page by page (page from 1, rows a page). */
	static Map<String, Object> adviceList(StandInServer s, StandInServer.Request r) {
		if (r.user == null) {
			return StandInServer.fail("请先登录");
		}
		List<Object> mine = new ArrayList<Object>();
		for (int i = s.data.advices.size() - 1; i >= 0; i--) {
			if (s.data.advices.get(i).userId.equals(r.user.userId)) {
				mine.add(adviceRecord(s.data.advices.get(i)));
			}
		}
		int rows = Math.max(1, StandInServer.num(r.get("rows"))), from = (Math.max(1, StandInServer.num(r.get("page"))) - 1) * rows;
		return StandInServer.ok("", mine.subList(Math.min(from, mine.size()), Math.min(from + rows, mine.size())).toArray());
	}

	static Advice advice(StandInServer s, StandInServer.Request r) {
		for (Advice a : s.data.advices) {
			if (r.user != null && a.userId.equals(r.user.userId) && a.adviceId.equals(r.get("adviceId"))) {
				return a;
			}
		}
		return null;
	}

	static Map<String, Object> adviceRecord(Advice a) {
		return StandInServer.rec("adviceId", a.adviceId, "adviceContent", a.adviceContent, "createTime", a.createTime,
				"state", a.state, "appName", a.appName, "handleResult", a.handleResult, "handleTime", a.handleTime);
	}

	/**
	 * The update package at data.version.path (not an exec action): a stand-in file of 64 KB naming the
	 * version it brings. Only the path the seed gives is served; another one is not found.
	 */
	static void download(StandInServer s, HttpExchange ex) throws IOException {
		byte[] apk = new byte[64 * 1024];
		byte[] name = ("user4store " + s.data.version.versionNum + "\n").getBytes("UTF-8");
		for (int i = 0; i < apk.length; i++) {
			apk[i] = name[i % name.length];
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(200, apk.length);
		OutputStream out = ex.getResponseBody();
		out.write(apk);
		out.close();
	}
}
