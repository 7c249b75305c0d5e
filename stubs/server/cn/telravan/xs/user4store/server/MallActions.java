package cn.telravan.xs.user4store.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The mall's and the search's book lists, all of the store's books in stock (storeId, else the caller's store):
 * getShopMall (shopmall.html: keyword bookName, grade gradeCode, category categoryId, with the filters' choices),
 * getGoodsList (goodslist.html: bookName, category categoryTags; for a book helper category, its books as bookClimb picks them
 * by the helper's choices selectCourse, selectFun, selectCourseRank and selectRequiredC), the home tab's three "more" lists
 * (getRecommendedForYou, getSpecialOffer, getRecommendedBooks), paged by page and rows, as data[0].result and
 * totalRow; getBooksByRecommend (the search screen's recommended names, in categoryId).
 */
final class MallActions {

	private MallActions() {
	}

	static void register(final StandInServer s) {
		s.actions.put("getShopMall", r -> {
			List<Object> grades = new ArrayList<Object>(), categories = new ArrayList<Object>();
			for (StandInServer.Grade g : s.data.grades) {
				grades.add(StandInServer.rec("gradeCode", g.gradeCode, "gradeName", g.gradeName));
			}
			for (String[] c : s.data.categories) {
				categories.add(StandInServer.rec("categoryId", c[0], "categoryName", c[1]));
			}
			return page(s, r, find(s, r, r.get("gradeCode"), r.get("categoryId")), "grades", grades, "categories", categories);
		});
		s.actions.put("getGoodsList", r -> {
			for (String[] cat : s.data.choices.categories) {
				if (cat[0].equals(r.get("categoryTags")) && s.storeOf(r) != null) {
					List<StandInServer.Book> books = find(s, r, "", "");
					books.retainAll(ProfileActions.chosen(s, s.storeOf(r), cat[0], r.get("gradeCode"), r.get("selectCourse"),
							r.get("selectFun"), r.get("selectCourseRank") + "," + r.get("selectRequiredC")));
					return page(s, r, books);
				}
			}
			return page(s, r, find(s, r, "", r.get("categoryTags")));
		});
		s.actions.put("getRecommendedForYou", r -> {
			List<StandInServer.Book> books = find(s, r, "", "");
			for (int i = books.size() - 1; i >= 0; i--) {
				if (!books.get(i).recommend) {
					books.remove(i);
				}
			}
			return page(s, r, books);
		});
		s.actions.put("getSpecialOffer", r -> {
			List<StandInServer.Book> books = find(s, r, "", "");
			for (int i = books.size() - 1; i >= 0; i--) {
				if (ratio(books.get(i)) >= 1) {
					books.remove(i);
				}
			}
			Collections.sort(books, Comparator.comparingDouble(MallActions::ratio));
			return page(s, r, books);
		});
		s.actions.put("getRecommendedBooks", r -> {
			List<StandInServer.Book> books = find(s, r, "", "");
			Collections.sort(books, (a, b) -> b.sales - a.sales);
			return page(s, r, books);
		});
		s.actions.put("getBooksByRecommend", r -> {
			List<Object> names = new ArrayList<Object>();
			for (StandInServer.Book b : find(s, r, "", r.get("categoryId"))) {
				if (b.recommend) {
					names.add(StandInServer.rec("bookName", b.bookName, "bookId", b.bookId));
				}
			}
			return StandInServer.ok("", StandInServer.rec("result", names));
		});
	}

	static double ratio(StandInServer.Book b) {
		return Double.parseDouble(b.salePrice) / Double.parseDouble(b.price);
	}

	/** The store's books in stock whose name or author holds the keyword bookName, of the grade and category given. */
	static List<StandInServer.Book> find(StandInServer s, StandInServer.Request r, String grade, String category) {
		StandInServer.Store store = s.storeOf(r);
		String key = r.get("bookName");
		List<StandInServer.Book> found = new ArrayList<StandInServer.Book>();
		for (StandInServer.Book b : s.data.books) {
			if (store != null && b.stockAt(store.storeId) > 0 && (b.bookName.contains(key) || b.author.contains(key))
					&& (grade.isEmpty() || grade.equals(b.gradeCode)) && (category.isEmpty() || category.equals(b.categoryId))) {
				found.add(b);
			}
		}
		return found;
	}

	/** Page page (from 1) of rows books (all when rows is not sent), with totalRow and the extra keys and values. */
	static java.util.Map<String, Object> page(StandInServer s, StandInServer.Request r, List<StandInServer.Book> books,
			Object... extra) {
		int rows = r.get("rows").isEmpty() ? books.size() : StandInServer.num(r.get("rows"));
		int from = Math.min(books.size(), (Math.max(1, StandInServer.num(r.get("page"))) - 1) * rows);
		java.util.Map<String, Object> answer = StandInServer.rec("result",
				s.bookItems(books.subList(from, Math.min(books.size(), from + rows)), rows), "totalRow", books.size());
		for (int i = 0; i < extra.length; i += 2) {
			answer.put((String) extra[i], extra[i + 1]);
		}
		return StandInServer.ok("", answer);
	}
}
