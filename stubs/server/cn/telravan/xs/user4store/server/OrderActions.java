/*
 * Registers the address, order and pay actions in s.actions, each taking a Request and answering
 * through ok or fail, and keeps their state in the shared in-memory data: each user's addresses
 * and cart, s.data.orders and each book's stock per store. submit takes the ordered counts off the
 * store's stock when the order is made, copies the lines into the order and drops the used cart
 * lines, and orderCancelById gives the counts back. Order and address ids are one above the
 * largest present, so the first order is 20001 and the first address is 1. getAliPayParam and
 * getWeixinPayParam give the same answer.
 */
package cn.telravan.xs.user4store.server;

import static cn.telravan.xs.user4store.server.StandInServer.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Shipping addresses, orders (from the cart's lines or one book bought now), the pay parameters, the
 * order list, detail, cancel and delete, and the review of a paid order.
 * No payment completes here: an order leaves state "1" (unpaid) only when it is cancelled.
 */
final class OrderActions {
	static final String[] STATES = {"", "待支付", "已支付", "已取消"};

	private OrderActions() {
	}

	static void register(final StandInServer s) {
		s.actions.put("getUserShoppingAddrList", r -> {
			if (r.user == null) {
				return fail("请先登录");
			}
			List<Object> list = new ArrayList<Object>();
			for (Address a : r.user.addresses) {
				list.add(rec("shoppingAddressId", Integer.parseInt(a.shoppingAddressId), "userId", Integer.parseInt(r.user.userId),
						"loginName", r.user.loginName, "receiverName", a.receiverName, "telNo", a.telNo, "address", a.address,
						"areaCodeProvince", a.areaCodeProvince, "areaDescProvince", a.areaDescProvince,
						"areaCodeCity", a.areaCodeCity, "areaDescCity", a.areaDescCity,
						"areaCodeCounty", a.areaCodeCounty, "areaDescCounty", a.areaDescCounty,
						"isDefault", a.isDefault, "addressType", 1, "createTime", a.createTime));
			}
			return ok("", list.toArray());
		});
		s.actions.put("addOrUpdateShoppingAddr", r -> {
			if (r.user == null) {
				return fail("请先登录");
			}
			Address a = address(r.user, r.get("shoppingAddressId"));
			if (a == null) {
				if (!r.get("shoppingAddressId").isEmpty()) {
					return fail("该地址不存在");
				}
				a = new Address();
				int max = 0;
				for (User u : s.data.users) {
					for (Address o : u.addresses) {
						max = Math.max(max, num(o.shoppingAddressId));
					}
				}
				a.shoppingAddressId = String.valueOf(max + 1);
				a.createTime = now();
				r.user.addresses.add(a);
			}
			a.receiverName = r.twice("receiverName");
			a.telNo = r.get("telNo");
			a.address = r.twice("address");
			a.areaCodeProvince = r.get("areaCodeProvince");
			a.areaDescProvince = r.twice("areaDescProvince");
			a.areaCodeCity = r.get("areaCodeCity");
			a.areaDescCity = r.twice("areaDescCity");
			a.areaCodeCounty = r.get("areaCodeCounty");
			a.areaDescCounty = r.twice("areaDescCounty");
			a.isDefault = num(r.get("isDefault")) == 1 || r.user.addresses.size() == 1 ? 1 : 0;
			for (Address o : r.user.addresses) {
				if (a.isDefault == 1 && o != a) {
					o.isDefault = 0;
				}
			}
			return ok("保存成功", rec("shoppingAddressId", a.shoppingAddressId));
		});
		s.actions.put("deleteShoppingAddr", r -> {
			Address a = r.user == null ? null : address(r.user, r.get("shoppingAddressId"));
			if (a == null) {
				return fail("该地址不存在");
			}
			r.user.addresses.remove(a);
			return ok("删除成功");
		});
		s.actions.put("submitWholesaleOrder", r -> submit(s, r));
		s.actions.put("getAliPayParam", r -> payParams(s, r));
		s.actions.put("getWeixinPayParam", r -> payParams(s, r));
		s.actions.put("getOrderList", r -> {
			Store store = s.storeOf(r);
			List<Object> mine = new ArrayList<Object>();
			for (int i = s.data.orders.size() - 1; i >= 0; i--) {
				Order o = s.data.orders.get(i);
				if (r.user != null && store != null && o.userId.equals(r.user.userId) && o.storeId.equals(store.storeId)) {
					mine.add(record(s, o));
				}
			}
			int page = Math.max(1, num(r.get("page"))), rows = Math.max(1, num(r.get("rows")));
			int from = Math.min(mine.size(), (page - 1) * rows);
			return ok("", rec("totalRow", mine.size(), "orderList", mine.subList(from, Math.min(mine.size(), from + rows))));
		});
		s.actions.put("getWholesaleOrderDetail", r -> {
			Order o = order(s, r);
			return o == null ? fail("该订单不存在") : ok("", record(s, o));
		});
		s.actions.put("orderCancelById", r -> {
			Order o = order(s, r);
			if (o == null || !o.state.equals("1")) {
				return fail(o == null ? "该订单不存在" : "该订单" + STATES[num(o.state)] + "，不能取消");
			}
			o.state = "3";
			for (CartLine l : o.lines) {
				Book b = s.book(l.bookId);
				b.stock.put(o.storeId, b.stockAt(o.storeId) + l.count);
			}
			return ok("订单已取消");
		});
		s.actions.put("delWholesaleOrder", r -> {
			Order o = order(s, r);
			if (o == null || o.state.equals("1")) {
				return fail(o == null ? "该订单不存在" : "请先取消该订单");
			}
			s.data.orders.remove(o);
			return ok("订单已删除");
		});
		s.actions.put("expressComment", r -> {
			Order o = order(s, r);
			if (o == null || !o.state.equals("2")) {
				return fail("只能评价已支付的订单");
			}
			if (r.get("content").isEmpty()) {
				return fail("请填写评价内容");
			}
			o.review = r.get("content");
			return ok("评价成功");
		});
	}

	/** The lines of the book bought now (goodsId, count), else the caller's cart lines in the store. */
	static Map<String, Object> submit(StandInServer s, Request r) {
		Store store = s.storeOf(r);
		if (r.user == null || store == null) {
			return fail("请先登录");
		}
		if (r.get("receiverName").isEmpty() || r.get("telNo").isEmpty() || r.get("sendAddress").isEmpty()) {
			return fail("请选择收货地址");
		}
		List<CartLine> lines = new ArrayList<CartLine>();
		if (!r.get("goodsId").isEmpty()) {
			CartLine l = new CartLine();
			l.bookId = r.get("goodsId");
			l.storeId = store.storeId;
			l.count = Math.max(1, num(r.get("count")));
			lines.add(l);
		} else {
			for (CartLine c : r.user.cart) {
				if (c.storeId.equals(store.storeId)) {
					lines.add(c);
				}
			}
		}
		if (lines.isEmpty()) {
			return fail("没有要购买的商品");
		}
		double amount = 0;
		for (CartLine l : lines) {
			Book b = s.book(l.bookId);
			if (b == null || b.stockAt(store.storeId) < l.count) {
				// Answered as a reply, not a failure, so that the page can tell the user (alertLowStocks).
				return ok("", rec("lowStocks", "库存不足：" + (b == null ? l.bookId : "《" + b.bookName + "》仅剩" + b.stockAt(store.storeId) + "本")));
			}
			amount += Double.parseDouble(b.salePrice) * l.count;
		}
		Order o = new Order();
		int max = 20000;
		for (Order other : s.data.orders) {
			max = Math.max(max, num(other.orderId));
		}
		o.orderId = String.valueOf(max + 1);
		o.orderCode = "DD" + o.orderId;
		o.userId = r.user.userId;
		o.storeId = store.storeId;
		o.createTime = now();
		o.payAmount = String.format("%.2f", amount);
		o.receiverName = r.get("receiverName");
		o.telNo = r.get("telNo");
		o.sendAddress = r.get("sendAddress");
		for (CartLine l : lines) {
			Book b = s.book(l.bookId);
			b.stock.put(store.storeId, b.stockAt(store.storeId) - l.count);
			CartLine copy = new CartLine();
			copy.bookId = l.bookId;
			copy.storeId = l.storeId;
			copy.count = l.count;
			o.lines.add(copy);
		}
		r.user.cart.removeAll(lines);
		s.data.orders.add(o);
		return ok("下单成功", rec("orderId", o.orderId, "orderCode", o.orderCode, "ordername", "订单" + o.orderCode,
				"ordertime", o.createTime, "pay", o.payAmount, "payAmount", o.payAmount, "isPaied", false));
	}

	/** The pay parameters of the caller's unpaid order; the amount is the order's, whatever totalfee says. */
	static Map<String, Object> payParams(StandInServer s, Request r) {
		Order o = order(s, r);
		if (o == null || !o.state.equals("1")) {
			return fail(o == null ? "该订单不存在" : "该订单" + STATES[num(o.state)] + "，不能支付");
		}
		return ok("", rec("tradeNO", o.orderCode, "subject", "订单" + o.orderCode, "totalFee", o.payAmount,
				"body", s.store(o.storeId).storeName));
	}

	static Map<String, Object> record(StandInServer s, Order o) {
		Store store = s.store(o.storeId);
		List<Object> goods = new ArrayList<Object>();
		for (CartLine l : o.lines) {
			Book b = s.book(l.bookId);
			goods.add(rec("goodsId", b.bookId, "goodsName", b.bookName, "titleImg", IMAGES + "cover-" + b.bookId + ".png",
					"shopName", store.storeName, "buyPrice", b.salePrice, "goodsCount", String.valueOf(l.count),
					"goodsSubtotal", String.format("%.2f", Double.parseDouble(b.salePrice) * l.count)));
		}
		return rec("orderId", o.orderId, "orderCode", o.orderCode, "createTime", o.createTime, "orderStateCode", o.state,
				"orderStateState", STATES[num(o.state)], "payAmount", o.payAmount, "orderAmount", o.payAmount, "codeUrl", "",
				"storeId", o.storeId, "shopId", store.shopId, "receiverName", o.receiverName, "telNo", o.telNo,
				"sendAddress", o.sendAddress, "review", o.review, "beanList", goods);
	}

	/** The caller's order named by orderId. */
	static Order order(StandInServer s, Request r) {
		for (Order o : s.data.orders) {
			if (r.user != null && o.orderId.equals(r.get("orderId")) && o.userId.equals(r.user.userId)) {
				return o;
			}
		}
		return null;
	}

	static Address address(User u, String id) {
		for (Address a : u.addresses) {
			if (a.shoppingAddressId.equals(id)) {
				return a;
			}
		}
		return null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
