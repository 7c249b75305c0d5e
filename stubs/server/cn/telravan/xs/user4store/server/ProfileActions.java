package cn.telravan.xs.user4store.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static cn.telravan.xs.user4store.server.StandInServer.fail;
import static cn.telravan.xs.user4store.server.StandInServer.num;
import static cn.telravan.xs.user4store.server.StandInServer.ok;
import static cn.telravan.xs.user4store.server.StandInServer.rec;

/**
 * The book helper and the profile: the school, grade, subject and edition choices of an area
 * (getCustomerBasicsInfo with the pages' parameters), the chosen books by category (bookClimb),
 * the user's profile (getUserInfo, setUserInfo) and its uploaded picture.
 */
public final class ProfileActions {

	/** seed.json "choices": school levels, subject/edition/module names, result categories, the books' choice data. */
	static class Choices {
		List<Level> levels = new ArrayList<Level>();
		List<String[]> subjects = new ArrayList<String[]>(), editions = new ArrayList<String[]>(), modules = new ArrayList<String[]>();
		/** categoryTags, categoryName, remark */
		List<String[]> categories = new ArrayList<String[]>();
		List<Choice> books = new ArrayList<Choice>();
	}

	static class Level {
		String schoolLevel, levelName;
		List<String> grades = new ArrayList<String>(), schools = new ArrayList<String>();
	}

	/** A book as the helper finds it: grade, subject, edition and module tags, purpose (01-04), result category. */
	static class Choice {
		String bookId, gradeCode, course, category, categoryTags;
		List<String> tags = new ArrayList<String>();
	}

	/** What getUserInfo shows and setUserInfo changes; picImg is the uploaded picture in Base64. */
	public static class Profile {
		public String nickName = "", realName = "", birthDay = "", sex = "0", picImg = "";
		public int age;
	}

	static void register(final StandInServer s) {
		final StandInServer.Action basics = s.actions.get("getCustomerBasicsInfo");
		s.actions.put("getCustomerBasicsInfo", r -> r.params.containsKey("areaCodeCounty") || r.params.containsKey("gradeCode")
				? options(s, r) : basics.handle(r));
		s.actions.put("bookClimb", r -> bookClimb(s, r));
		s.actions.put("getUserInfo", r -> getUserInfo(s, r));
		s.actions.put("setUserInfo", r -> setUserInfo(r));
	}

	/** The lists the pages pick from: counties of the city, levels, schools of county and level, grades of the level, subjects/editions/modules of the grade. */
	static Map<String, Object> options(StandInServer s, StandInServer.Request r) {
		Choices c = s.data.choices;
		String county = r.get("areaCodeCounty"), level = r.get("schoolLevel"), grade = r.get("gradeCode");
		String city = !r.get("areaCode").isEmpty() ? r.get("areaCode") : county.length() == 6 ? county.substring(0, 4) + "00" : "";
		List<Object> areas = new ArrayList<Object>(), levels = new ArrayList<Object>(), schools = new ArrayList<Object>(), grades = new ArrayList<Object>();
		for (String[] a : s.data.areas) {
			if (city.length() == 6 && a[0].startsWith(city.substring(0, 4)) && !a[0].endsWith("00")) {
				areas.add(rec("areaCode", a[0], "areaName", a[1]));
			}
		}
		for (Level l : c.levels) {
			levels.add(rec("schoolLevel", l.schoolLevel, "levelName", l.levelName));
			if (!l.schoolLevel.equals(level)) {
				continue;
			}
			for (StandInServer.School sc : s.data.schools) {
				if (sc.county.equals(county) && l.schools.contains(sc.schoolId)) {
					schools.add(rec("schoolId", sc.schoolId, "schoolName", sc.schoolName));
				}
			}
			for (StandInServer.Grade g : s.data.grades) {
				if (l.grades.contains(g.gradeCode)) {
					grades.add(rec("gradeCode", g.gradeCode, "gradeName", g.gradeName));
				}
			}
		}
		List<String> courses = new ArrayList<String>(), tags = new ArrayList<String>();
		for (Choice ch : c.books) {
			if (ch.gradeCode.equals(grade)) {
				courses.add(ch.course);
				tags.addAll(ch.tags);
			}
		}
		return ok("", rec("areaList", areas, "levelList", levels, "schoolList", schools, "gradeList", grades,
				"subjectList", named(c.subjects, courses), "editionList", named(c.editions, tags), "moduleList", named(c.modules, tags)));
	}

	private static List<Object> named(List<String[]> names, List<String> used) {
		List<Object> out = new ArrayList<Object>();
		for (String[] n : names) {
			if (used.contains(n[0])) {
				out.add(rec("code", n[0], "name", n[1]));
			}
		}
		return out;
	}

	/** The store's books in stock matching grade, subject (courses), purpose (category) and every tag, by result category, row books each. */
	static Map<String, Object> bookClimb(StandInServer s, StandInServer.Request r) {
		StandInServer.Store store = s.storeOf(r);
		if (store == null) {
			return fail("您还没有绑定商店");
		}
		int row = num(r.get("row")) > 0 ? num(r.get("row")) : 3;
		List<Object> categories = new ArrayList<Object>();
		for (String[] cat : s.data.choices.categories) {
			List<StandInServer.Book> found = chosen(s, store, cat[0], r.get("gradeCode"), r.get("courses"), r.get("category"), r.get("tags"));
			if (!found.isEmpty()) {
				List<Object> list = new ArrayList<Object>();
				for (StandInServer.Book b : found.subList(0, Math.min(row, found.size()))) {
					list.add(rec("book_id", b.bookId, "book_name", b.bookName, "cover_img", StandInServer.IMAGES + "cover-" + b.bookId + ".png",
							"book_price", b.price, "salePrice", b.salePrice));
				}
				categories.add(rec("categoryTags", cat[0], "categoryName", cat[1], "remark", cat[2], "total", String.valueOf(found.size()), "list", list));
			}
		}
		return ok("", categories.toArray());
	}

	/** The store's books in stock of the result category categoryTags matching grade, subject, purpose and every tag (comma-separated). */
	static List<StandInServer.Book> chosen(StandInServer s, StandInServer.Store store, String categoryTags, String grade,
			String course, String category, String tagList) {
		List<String> tags = new ArrayList<String>(Arrays.asList(tagList.split(",")));
		tags.remove("");
		List<StandInServer.Book> found = new ArrayList<StandInServer.Book>();
		for (Choice ch : s.data.choices.books) {
			if (ch.categoryTags.equals(categoryTags) && matches(grade, ch.gradeCode) && matches(course, ch.course)
					&& matches(category, ch.category) && ch.tags.containsAll(tags)) {
				for (StandInServer.Book b : s.data.books) {
					if (b.bookId.equals(ch.bookId) && b.stockAt(store.storeId) > 0) {
						found.add(b);
					}
				}
			}
		}
		return found;
	}

	private static boolean matches(String wanted, String value) {
		return wanted.isEmpty() || wanted.equals(value);
	}

	static Map<String, Object> getUserInfo(StandInServer s, StandInServer.Request r) {
		StandInServer.User u = r.user;
		if (u == null) {
			return fail("请先登录");
		}
		Profile p = u.profile;
		return ok("", rec("userId", u.userId, "loginName", u.loginName, "address", "", "nickName", p.nickName, "realName", p.realName,
				"birthDay", p.birthDay, "sex", p.sex, "age", p.age,
				"picNum", p.picImg.isEmpty() ? "" : StandInServer.IMAGES + "head-" + u.userId + ".png"));
	}

	/** nickName and realName come URL-encoded twice; fields not sent stay as they were. */
	static Map<String, Object> setUserInfo(StandInServer.Request r) throws Exception {
		if (r.user == null) {
			return fail("请先登录");
		}
		Profile p = r.user.profile;
		if (r.params.containsKey("nickName")) {
			p.nickName = r.twice("nickName");
		}
		if (r.params.containsKey("realName")) {
			p.realName = r.twice("realName");
		}
		if (r.params.containsKey("birthDay")) {
			p.birthDay = r.get("birthDay");
		}
		if (r.params.containsKey("age")) {
			p.age = num(r.get("age"));
		}
		if (r.params.containsKey("sex")) {
			p.sex = r.get("sex");
		}
		if (!r.get("picImg").isEmpty()) {
			p.picImg = r.get("picImg");
		}
		return ok("保存成功");
	}

	/** The uploaded picture of user userId, or null. */
	static byte[] head(StandInServer s, String userId) {
		StandInServer.User u = s.user(userId);
		return u == null || u.profile.picImg.isEmpty() ? null : Base64.getDecoder().decode(u.profile.picImg);
	}
}
