package cn.telravan.xs.user4store.server;

import cn.telravan.xs.user4store.server.StandInServer.Book;
import cn.telravan.xs.user4store.server.StandInServer.Chapter;
import cn.telravan.xs.user4store.server.StandInServer.Store;

import java.util.ArrayList;
import java.util.List;

/**
 * The resources tab (resources.html): the books of the store that have answers, by keyword; the answer
 * directory of a book (answerdirectory.html); the answers of one chapter (answerContent.html).
 * The app names no action for them, so each is named after its screen.
 */
final class AnswerActions {
	private AnswerActions() {
	}

	static void register(final StandInServer s) {
		s.actions.put("getResources", r -> {
			Store store = s.storeOf(r);
			if (store == null) {
				return StandInServer.fail("您还没有绑定商店");
			}
			List<Book> books = new ArrayList<Book>();
			for (Book b : s.data.books) {
				if (b.stockAt(store.storeId) > 0 && b.bookName.contains(r.get("bookName")) && !chapters(s, b.bookId).isEmpty()) {
					books.add(b);
				}
			}
			return StandInServer.ok("", s.bookItems(books, books.size()).toArray());
		});
		s.actions.put("getAnswerList", r -> {
			List<Object> dirs = new ArrayList<Object>();
			for (Chapter c : chapters(s, r.get("bookId"))) {
				dirs.add(StandInServer.rec("dirId", c.dirId, "dirName", c.dirName));
			}
			return dirs.isEmpty() ? StandInServer.fail("该书暂无答案") : StandInServer.ok("", dirs.toArray());
		});
		s.actions.put("getAnswerDetails", r -> {
			for (Chapter c : s.data.chapters) {
				if (c.dirId.equals(r.get("dirId"))) {
					return StandInServer.ok("", StandInServer.rec("dirId", c.dirId, "dirName", c.dirName, "content", c.content));
				}
			}
			return StandInServer.fail("没有找到该章节的答案");
		});
	}

	private static List<Chapter> chapters(StandInServer s, String bookId) {
		List<Chapter> found = new ArrayList<Chapter>();
		for (Chapter c : s.data.chapters) {
			if (c.bookId.equals(bookId)) {
				found.add(c);
			}
		}
		return found;
	}
}
