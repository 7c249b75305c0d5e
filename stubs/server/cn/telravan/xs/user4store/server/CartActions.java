/*
 * The stand-in's book details, comments and cart: a book's details and
 * comments in a store, the caller's cart lines (User.cart, one line a book and store, its shppingCartId
 * being the bookId), checked against the store's stock.
 */
package cn.telravan.xs.user4store.server;

import static cn.telravan.xs.user4store.server.StandInServer.fail;
import static cn.telravan.xs.user4store.server.StandInServer.ok;
import static cn.telravan.xs.user4store.server.StandInServer.rec;

import cn.telravan.xs.user4store.server.StandInServer.Book;
import cn.telravan.xs.user4store.server.StandInServer.CartLine;
import cn.telravan.xs.user4store.server.StandInServer.Request;
import cn.telravan.xs.user4store.server.StandInServer.Review;
import cn.telravan.xs.user4store.server.StandInServer.Store;
import cn.telravan.xs.user4store.server.StandInServer.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class CartActions {

	private CartActions() {
	}

	static void register(final StandInServer s) {
		s.actions.put("getBookDetail", r -> bookDetail(s, r));
		s.actions.put("getBookReviewsList", r -> {
			List<Object> all = reviews(s, r.get("bookId"), Integer.MAX_VALUE);
			return ok("", rec("count", String.valueOf(all.size()), "rList", all));
		});
		s.actions.put("addToShopCart", r -> addToCart(s, r));
		s.actions.put("checkGoodsStock", r -> {
			Store store = s.storeOf(r);
			Book b = s.book(r.get("goodsId"));
			if (store == null || b == null) {
				return fail("该商品不存在");
			}
			return b.stockAt(store.storeId) > 0 ? ok("") : fail("该商品库存不足");
		});
		s.actions.put("delShoppingCart", r -> delFromCart(s, r));
	}

	/** The book by bookId, or by its ISBN as codeNum when scanned; an unknown book answers no record. */
	static Map<String, Object> bookDetail(StandInServer s, Request r) {
		Store store = s.storeOf(r);
		if (store == null) {
			return fail("您还没有绑定商店");
		}
		String codeNum = r.get("codeNum");
		Book b = s.book(r.get("bookId"));
		for (Book o : s.data.books) {
			if (b == null && !codeNum.isEmpty() && codeNum.equals(o.isbn)) {
				b = o;
			}
		}
		if (b == null) {
			return ok("");
		}
		double price = Double.parseDouble(b.price), sale = Double.parseDouble(b.salePrice);
		List<Object> first = reviews(s, b.bookId, 3);
		String count = String.valueOf(reviews(s, b.bookId, Integer.MAX_VALUE).size());
		return ok("", rec("bookId", b.bookId, "bookName", b.bookName, "author", b.author, "press", b.press,
				"stock", String.valueOf(b.stockAt(store.storeId)), "bookeasyintro", "", "introduction", "", "bookDetail", b.detail,
				"oldPrice", price, "salePrice", sale, "discount", (int) Math.round(sale * 100 / price),
				"isReviews", !first.isEmpty(), "rCount", count, "rList", first,
				"corouselImg", "[" + StandInServer.IMAGES + "cover-" + b.bookId + ".png]"));
	}

	static List<Object> reviews(StandInServer s, String bookId, int max) {
		List<Object> list = new ArrayList<Object>();
		for (Review v : s.data.reviews) {
			if (v.bookId.equals(bookId) && list.size() < max) {
				User u = s.user(v.userId);
				Store store = s.store(v.storeId);
				list.add(rec("id", v.id, "createTime", v.createTime, "reviews", v.reviews, "customerId", v.userId,
						"orderCode", v.orderCode, "nickName", v.nickName, "shopId", store == null ? "" : store.shopId,
						"headLogo", "", "bookId", v.bookId, "storeId", v.storeId, "loginName", u == null ? "" : u.loginName));
			}
		}
		return list;
	}

	/** getShoppingCart's answer: totalRow (the lines), totalPrice and the lines, of the store given or all. */
	static Map<String, Object> cart(StandInServer s, User user, Store store) {
		List<Object> lines = new ArrayList<Object>();
		double total = 0;
		for (CartLine c : user == null ? new ArrayList<CartLine>() : user.cart) {
			Book b = s.book(c.bookId);
			if (b != null && (store == null || c.storeId.equals(store.storeId))) {
				double subtotal = Double.parseDouble(b.salePrice) * c.count;
				total += subtotal;
				lines.add(rec("shppingCartId", c.bookId, "goodsId", b.bookId, "goodsName", b.bookName,
						"coverImg", StandInServer.IMAGES + "cover-" + b.bookId + ".png", "itemPrice", b.salePrice,
						"goodsCount", String.valueOf(c.count), "goodsSubtotal", String.format("%.2f", subtotal), "storeId", c.storeId));
			}
		}
		return ok("", rec("totalRow", lines.size(), "totalPrice", String.format("%.2f", total), "list", lines));
	}

	/** One more of the book in the caller's cart for the store, as far as the store's stock goes. */
	static Map<String, Object> addToCart(StandInServer s, Request r) {
		Store store = s.storeOf(r);
		Book b = s.book(r.get("bookId"));
		if (r.user == null) {
			return fail("请先登录");
		}
		if (store == null || b == null) {
			return fail("该商品不存在");
		}
		CartLine line = null;
		for (CartLine c : r.user.cart) {
			if (c.bookId.equals(b.bookId) && c.storeId.equals(store.storeId)) {
				line = c;
			}
		}
		if ((line == null ? 0 : line.count) >= b.stockAt(store.storeId)) {
			return fail("该商品库存不足");
		}
		if (line == null) {
			line = new CartLine();
			line.bookId = b.bookId;
			line.storeId = store.storeId;
			r.user.cart.add(line);
		}
		line.count++;
		return ok("添加成功", rec("isSaveSuccess", true));
	}

	/** Deletes the line shppingCartId of the store's cart; an empty shppingCartId empties it. */
	static Map<String, Object> delFromCart(StandInServer s, Request r) {
		if (r.user == null) {
			return fail("请先登录");
		}
		Store store = s.storeOf(r);
		String id = r.get("shppingCartId");
		boolean found = false;
		for (Iterator<CartLine> it = r.user.cart.iterator(); it.hasNext(); ) {
			CartLine c = it.next();
			if ((store == null || c.storeId.equals(store.storeId)) && (id.isEmpty() || c.bookId.equals(id))) {
				it.remove();
				found = true;
			}
		}
		return found || id.isEmpty() ? ok("删除成功") : fail("购物车中没有该商品");
	}
}
