/*
 * Backend stand-in: replaces the bookstore's real server (www.bookstore.example) and the IP echo
 * service (ip.example) for the tests and the start example. The app keeps its URLs and reaches this
 * server as its HTTP proxy (http.proxyHost / http.proxyPort), so requests arrive with absolute URIs.
 * It works on its own in-memory state, seeded from seed.json beside this file, and serves its own
 * solid-colour PNG placeholders.
 */
package cn.telravan.xs.user4store.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class StandInServer {
	public static final String SEED = "stubs/server/cn/telravan/xs/user4store/server/seed.json";
	public static final String IMAGES = "http://www.bookstore.example/jl-xs-mobile/images/";

	/** One action of the mobile/exec dispatcher: takes the request, answers the reply object. */
	public interface Action {
		Map<String, Object> handle(Request r) throws Exception;
	}

	/** A request: merged query and form parameters, the caller (by S, else userId) and its address. */
	public static class Request {
		public final Map<String, String> params = new HashMap<String, String>();
		public User user;
		public String remoteIp;

		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v.trim();
		}

		/** A field the app URL-encodes before the form encoding. */
		public String twice(String key) throws IOException {
			return URLDecoder.decode(get(key), "UTF-8");
		}
	}

	// ---- state, as loaded from seed.json; tests may read and change it ----
	public static class Store {
		public String storeId, shopId, storeName, codeNumber, county, isOpen = "1", isDelete = "0";
		public double lng, lat;
	}

	public static class Book {
		public String bookId, isbn, bookName, author, press, price, salePrice, color, detail = "";
		/** The grade the book is for ("" for any) and its category, the mall's two filters. */
		public String gradeCode = "", categoryId = "";
		public boolean recommend;
		public int sales;
		public Map<String, Integer> stock = new HashMap<String, Integer>();

		public int stockAt(String storeId) {
			Integer n = stock.containsKey(storeId) ? stock.get(storeId) : stock.get("*");
			return n == null ? 0 : n;
		}
	}

	public static class CartLine {
		public String bookId, storeId;
		public int count;
	}

	/** A reader's comment on a book bought in a store. */
	public static class Review {
		public String id, bookId, storeId, userId, nickName, reviews, createTime, orderCode = "";
	}

	public static class User {
		public String userId, loginName, mobile = "", password, userName;
		public String storeId = "", schoolId = "", gradeCode = "", classId = "", courses = "";
		public boolean guest;
		public ProfileActions.Profile profile = new ProfileActions.Profile();
		public List<CartLine> cart = new ArrayList<CartLine>();
		public List<UserCentreActions.Message> messages = new ArrayList<UserCentreActions.Message>();
		public List<Address> addresses = new ArrayList<Address>();
	}

	/** A shipping address of a user (OrderActions). */
	public static class Address {
		public String shoppingAddressId, receiverName, telNo, address, createTime = "";
		public String areaCodeProvince, areaDescProvince, areaCodeCity, areaDescCity, areaCodeCounty, areaDescCounty;
		public int isDefault;
	}

	/** An order (OrderActions): state "1" unpaid, "2" paid, "3" cancelled; lines hold the books and counts. */
	public static class Order {
		public String orderId, orderCode, userId, storeId, state = "1", createTime, payAmount;
		public String receiverName = "", telNo = "", sendAddress = "", review = "";
		public List<CartLine> lines = new ArrayList<CartLine>();
	}

	/** A guide picture or an ad; an ad with a storeId shows only in that store. */
	public static class Picture {
		public String pic, color, url = "", storeId = "";
	}

	public static class School {
		public String schoolId, schoolName, county;
	}

	public static class Grade {
		public String gradeCode, gradeName;
	}

	/** A chapter of a book's answers: the answer directory lists them, the content page shows one. */
	public static class Chapter {
		public String dirId, bookId, dirName, content;
	}

	public static class IpArea {
		public String prefix, county;
	}

	/** The newest app version; an empty versionNum means "the version the app reports". */
	public static class Version {
		public String versionNum = "", memo = "", path = "";
		public boolean isFormal = true, isCoercion;
	}

	public static class Data {
		public String defaultStoreId = "";
		public Version version = new Version();
		public List<String[]> areas = new ArrayList<String[]>();
		public List<Store> stores = new ArrayList<Store>();
		public List<IpArea> ipAreas = new ArrayList<IpArea>();
		public List<Book> books = new ArrayList<Book>();
		public List<Picture> guides = new ArrayList<Picture>(), ads = new ArrayList<Picture>();
		public List<Grade> grades = new ArrayList<Grade>();
		public List<String[]> categories = new ArrayList<String[]>();
		public List<School> schools = new ArrayList<School>();
		public List<User> users = new ArrayList<User>();
		public List<Review> reviews = new ArrayList<Review>();
		ProfileActions.Choices choices = new ProfileActions.Choices();
		public List<Chapter> chapters = new ArrayList<Chapter>();
		public List<UserCentreActions.QA> qa = new ArrayList<UserCentreActions.QA>();
		public List<UserCentreActions.Advice> advices = new ArrayList<UserCentreActions.Advice>();
		public List<Order> orders = new ArrayList<Order>();
	}

	public Data data;
	/** Session token S to userId. */
	public final Map<String, String> sessions = new HashMap<String, String>();
	/** Action name (m= without the '&') to handler; later work adds its actions here. */
	public final Map<String, Action> actions = new HashMap<String, Action>();
	/** Other paths (a file to download) to their handlers, which answer the exchange themselves. */
	public final Map<String, HttpHandler> files = new HashMap<String, HttpHandler>();

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, byte[]> pngCache = new HashMap<String, byte[]>();
	private HttpServer http;

	public StandInServer(Data data) {
		this.data = data;
		actions.put("getcommGuide", this::getcommGuide);
		actions.put("getStoreInfo", this::getStoreInfo);
		actions.put("getNearbyShopInfo", this::getNearbyShopInfo);
		actions.put("getAreaByIp", this::getAreaByIp);
		actions.put("bindingShop", this::bindingShop);
		actions.put("getAppVersionUp", this::getAppVersionUp);
		actions.put("getAdList", this::getAdList);
		actions.put("getMainBooks", this::getMainBooks);
		actions.put("getCustomerBasicsInfo", this::getCustomerBasicsInfo);
		actions.put("getShoppingCart", this::getShoppingCart);
		actions.put("getInfoByCodeNum", this::getInfoByCodeNum);
		AccountActions.register(this);
		MallActions.register(this);
		CartActions.register(this);
		ProfileActions.register(this);
		AnswerActions.register(this);
		UserCentreActions.register(this);
		OrderActions.register(this);
	}

	/** Loads the seed and starts. */
	public static StandInServer start() throws IOException {
		StandInServer server = new StandInServer(seed());
		server.listen();
		return server;
	}

	/** Puts the state back as seeded, so that the next test starts from the seed. */
	public synchronized void reset() throws IOException {
		data = seed();
		sessions.clear();
		pngCache.clear();
	}

	/** The seed: the file named by the system property standin.seed, else SEED under the working directory. */
	static Data seed() throws IOException {
		File seed = new File(System.getProperty("standin.seed", SEED));
		InputStreamReader in = new InputStreamReader(new FileInputStream(seed), "UTF-8");
		try {
			return new Gson().fromJson(in, Data.class);
		} finally {
			in.close();
		}
	}

	public void listen() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::exchange);
		http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in-server");
				t.setDaemon(true);
				return t;
			}
		}));
		// Started from a daemon thread, the server's dispatcher thread is a daemon too: it never keeps the JVM alive.
		Thread starter = new Thread(http::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	// ---- transport ----
	private void exchange(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			String path = uri.getPath() == null ? "" : uri.getPath();
			Request r = new Request();
			r.remoteIp = ex.getRemoteAddress().getAddress().getHostAddress();
			parseForm(uri.getRawQuery(), r.params);
			String action = r.params.get("m");
			parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"), r.params);
			if (host != null && host.startsWith("ip.example")) {
				if (path.equals("/open")) {
					reply(ex, 200, "application/json", json(rec("data", list(rec("X-REAL-IP", r.remoteIp)))));
				} else {
					reply(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				}
				return;
			}
			if (path.startsWith("/jl-xs-mobile/images/")) {
				byte[] png = picture(path.substring("/jl-xs-mobile/images/".length()));
				reply(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
				return;
			}
			if (files.containsKey(path)) {
				files.get(path).handle(ex);
				return;
			}
			Map<String, Object> answer;
			synchronized (this) {
				r.user = caller(r);
				if (path.endsWith("/mobile/exec")) {
					Action a = actions.get(action == null ? "" : action);
					answer = a == null ? fail("unknown action") : a.handle(r);
				} else if (path.equals("/ssk-platform-mobile/guestLogin")) {
					answer = guestLogin(r);
				} else if (path.equals("/jl-xs-mobile/login")) {
					answer = login(r);
				} else {
					reply(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
					return;
				}
			}
			reply(ex, 200, "application/json;charset=UTF-8", json(answer));
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 200, "application/json;charset=UTF-8", json(fail("服务器内部错误：" + e)));
		}
	}

	private static void parseForm(String text, Map<String, String> into) throws IOException {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private byte[] json(Object o) throws IOException {
		return gson.toJson(o).getBytes("UTF-8");
	}

	// ---- envelope helpers ----
	static Map<String, Object> rec(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
		}
		return m;
	}

	static List<Object> list(Object... items) {
		return new ArrayList<Object>(Arrays.asList(items));
	}

	static Map<String, Object> ok(String tips, Object... records) {
		return rec("success", true, "tips", tips, "message", tips, "data", list(records));
	}

	static Map<String, Object> fail(String tips) {
		return rec("success", false, "tips", tips, "message", tips, "data", list());
	}

	// ---- lookups ----
	User caller(Request r) {
		String id = sessions.get(r.get("S"));
		return user(id != null ? id : r.get("userId"));
	}

	public User user(String userId) {
		for (User u : data.users) {
			if (u.userId.equals(userId)) {
				return u;
			}
		}
		return null;
	}

	public Book book(String bookId) {
		for (Book b : data.books) {
			if (b.bookId.equals(bookId)) {
				return b;
			}
		}
		return null;
	}

	public Store store(String storeId) {
		for (Store s : data.stores) {
			if (s.storeId.equals(storeId)) {
				return s;
			}
		}
		return null;
	}

	Store storeOf(Request r) {
		Store s = store(r.get("storeId"));
		return s != null || r.user == null ? s : store(r.user.storeId);
	}

	String areaName(String code) {
		for (String[] a : data.areas) {
			if (a[0].equals(code)) {
				return a[1];
			}
		}
		return "";
	}

	Map<String, Object> storeRecord(Store s) {
		String province = s.county.substring(0, 2) + "0000", city = s.county.substring(0, 4) + "00";
		return rec("shopId", s.shopId, "storeId", s.storeId, "storeName", s.storeName, "codeNumber", s.codeNumber,
				"area", areaName(province) + areaName(city) + areaName(s.county),
				"areaCodeProvince", province, "areaCodeCity", city, "areaCodeCounty", s.county,
				"areaDescProvince", areaName(province), "areaDescCity", areaName(city),
				"areaDescCounty", areaName(s.county), "isOpen", s.isOpen, "isDelete", s.isDelete);
	}

	// ---- user ----
	Map<String, Object> session(User u) {
		String s = UUID.randomUUID().toString().replace("-", "");
		sessions.put(s, u.userId);
		return ok("登录成功", rec("userId", u.userId, "S", s, "userName", u.userName, "loginName", u.loginName,
				"loginId", u.loginName, "mobile", u.mobile));
	}

	User byLoginName(String name) {
		for (User u : data.users) {
			if (name.equals(u.loginName) || (!u.guest && name.equals(u.mobile))) {
				return u;
			}
		}
		return null;
	}

	Map<String, Object> guestLogin(Request r) {
		String name = r.get("username"), password = r.get("password");
		if (name.isEmpty() || password.isEmpty()) {
			return fail("游客信息不完整");
		}
		User u = byLoginName(name);
		if (u == null) {
			u = new User();
			int max = 10000;
			for (User o : data.users) {
				max = Math.max(max, Integer.parseInt(o.userId));
			}
			u.userId = String.valueOf(max + 1);
			u.loginName = name;
			u.password = password;
			u.userName = "游客";
			u.guest = true;
			u.storeId = data.defaultStoreId;
			data.users.add(u);
		} else if (!u.password.equals(password)) {
			return fail("用户名或密码错误");
		}
		return session(u);
	}

	Map<String, Object> login(Request r) {
		User u = byLoginName(r.get("username"));
		if (u == null || !u.password.equals(r.get("password"))) {
			return fail("用户名或密码错误");
		}
		return session(u);
	}

	// ---- guide, version ----
	Map<String, Object> getcommGuide(Request r) {
		List<Object> pics = new ArrayList<Object>();
		for (Picture p : data.guides) {
			pics.add(rec("picPath", IMAGES + p.pic + ".png"));
		}
		return ok("", pics.toArray());
	}

	Map<String, Object> getAppVersionUp(Request r) {
		Version v = data.version;
		String mine = r.get("versionNum");
		boolean update = !v.versionNum.isEmpty() && newer(v.versionNum, mine);
		return ok("", rec("isUpdate", update, "isCoercion", v.isCoercion, "isFormal", v.isFormal, "path", v.path,
				"memo", v.memo, "versionNum", v.versionNum.isEmpty() ? mine : v.versionNum));
	}

	/** Dotted versions compared part by part as numbers: "3.2.1" is newer than "3.2". */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- stores ----
	Map<String, Object> getStoreInfo(Request r) {
		Store s = r.user == null ? null : store(r.user.storeId);
		return s == null ? fail("您还没有绑定商店") : ok("", storeRecord(s));
	}

	Map<String, Object> getNearbyShopInfo(Request r) {
		double lng, lat;
		try {
			lng = Double.parseDouble(r.get("lng"));
			lat = Double.parseDouble(r.get("lat"));
		} catch (NumberFormatException e) {
			return fail("未获取到位置信息");
		}
		// Every open store, the nearest first (the app's own calls read data[0]; the nearby page lists them).
		final Map<Store, Double> km = new HashMap<Store, Double>();
		for (Store s : data.stores) {
			if (!"1".equals(s.isDelete)) {
				km.put(s, distanceKm(lng, lat, s.lng, s.lat));
			}
		}
		List<Store> near = new ArrayList<Store>(km.keySet());
		Collections.sort(near, Comparator.comparing(km::get));
		List<Object> records = new ArrayList<Object>();
		for (Store s : near) {
			Map<String, Object> record = storeRecord(s);
			record.put("distance", String.format("%.1f", km.get(s)));
			records.add(record);
		}
		return near.isEmpty() ? fail("附近没有商店") : ok("", records.toArray());
	}

	static double distanceKm(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	/** The area of the IP (longest prefix in ipAreas), then a store in its county, else city, else province. */
	Map<String, Object> getAreaByIp(Request r) {
		String ip = r.get("ip"), county = null;
		int longest = -1;
		for (IpArea a : data.ipAreas) {
			if (ip.startsWith(a.prefix) && a.prefix.length() > longest) {
				county = a.county;
				longest = a.prefix.length();
			}
		}
		if (county != null) {
			for (int len : new int[] {6, 4, 2}) {
				for (Store s : data.stores) {
					if (!"1".equals(s.isDelete) && s.county.startsWith(county.substring(0, len))) {
						return ok("", storeRecord(s));
					}
				}
			}
		}
		return fail("未找到所在地区的商店");
	}

	Map<String, Object> bindingShop(Request r) {
		if (r.user == null) {
			return fail("请先登录");
		}
		Store s = store(r.get("storeId"));
		if (s == null) {
			return fail("该商店不存在");
		}
		if ("1".equals(s.isDelete)) {
			return fail("该商店已下架");
		}
		if (s.storeId.equals(r.user.storeId)) {
			return fail("已经绑定该商店");
		}
		r.user.storeId = s.storeId;
		return ok("绑定成功");
	}

	// ---- home tab ----
	Map<String, Object> getAdList(Request r) {
		Store s = storeOf(r);
		List<Object> ads = new ArrayList<Object>();
		for (Picture p : data.ads) {
			if (p.storeId.isEmpty() || (s != null && p.storeId.equals(s.storeId))) {
				ads.add(rec("picPath", IMAGES + p.pic + ".png", "url", p.url));
			}
		}
		int page = Math.max(1, num(r.get("page"))), rows = r.get("rows").isEmpty() ? ads.size() : num(r.get("rows"));
		int from = Math.min(ads.size(), (page - 1) * rows);
		return ok("", rec("adList", ads.subList(from, Math.min(ads.size(), from + rows)), "totalRow", ads.size()));
	}

	/** rbookList: 3 recommended, sbookList: 2 most discounted, rybookList: 2 best sellers, all in stock at the store. */
	Map<String, Object> getMainBooks(Request r) {
		final Store s = storeOf(r);
		if (s == null) {
			return fail("您还没有绑定商店");
		}
		List<Book> inStock = new ArrayList<Book>(), recommended = new ArrayList<Book>(), onSale = new ArrayList<Book>();
		for (Book b : data.books) {
			if (b.stockAt(s.storeId) > 0) {
				inStock.add(b);
				if (b.recommend) {
					recommended.add(b);
				}
				if (Double.parseDouble(b.salePrice) < Double.parseDouble(b.price)) {
					onSale.add(b);
				}
			}
		}
		Collections.sort(onSale, new Comparator<Book>() {
			public int compare(Book a, Book b) {
				return Double.compare(Double.parseDouble(a.salePrice) / Double.parseDouble(a.price),
						Double.parseDouble(b.salePrice) / Double.parseDouble(b.price));
			}
		});
		Collections.sort(inStock, new Comparator<Book>() {
			public int compare(Book a, Book b) {
				return b.sales - a.sales;
			}
		});
		return ok("", rec("rbookList", bookItems(recommended, 3), "sbookList", bookItems(onSale, 2),
				"rybookList", bookItems(inStock, 2)));
	}

	List<Object> bookItems(List<Book> books, int max) {
		List<Object> items = new ArrayList<Object>();
		for (Book b : books.subList(0, Math.min(max, books.size()))) {
			items.add(rec("bookId", b.bookId, "bookName", b.bookName, "bookUrl", "", "coverImg", IMAGES + "cover-" + b.bookId + ".png",
					"pricce", b.price, "salePrice", b.salePrice));
		}
		return items;
	}

	/** A scanned code: "PS" + a store's codeNumber is that store, else a book's ISBN in the store sent. */
	Map<String, Object> getInfoByCodeNum(Request r) {
		String code = r.get("codeNum");
		for (Store s : data.stores) {
			if (code.equals("PS" + s.codeNumber) && !"1".equals(s.isDelete)) {
				return ok("", storeRecord(s));
			}
		}
		Store store = storeOf(r);
		for (Book b : data.books) {
			if (code.equals(b.isbn) && store != null && b.stockAt(store.storeId) > 0) {
				return ok("", bookItems(Collections.singletonList(b), 1).get(0));
			}
		}
		return fail("本店没有该商品");
	}

	Map<String, Object> getCustomerBasicsInfo(Request r) {
		School school = null;
		for (School sc : data.schools) {
			if (r.user != null && sc.schoolId.equals(r.user.schoolId)) {
				school = sc;
			}
		}
		if (school == null) {
			return ok("");
		}
		String gradeName = "";
		for (Grade g : data.grades) {
			if (g.gradeCode.equals(r.user.gradeCode)) {
				gradeName = g.gradeName;
			}
		}
		return ok("", rec("courseList", r.user.courses, "courseName", r.user.courses, "classId", r.user.classId,
				"schoolId", school.schoolId, "schoolName", school.schoolName, "gradeCode", r.user.gradeCode,
				"gradeName", gradeName, "areaCode", school.county.substring(0, 4) + "00", "areaCodeCounty", school.county));
	}

	/** totalRow: the caller's cart lines in the store sent (else its bound store), with the lines and their total; 0 for unknown callers. */
	Map<String, Object> getShoppingCart(Request r) {
		return CartActions.cart(this, r.user, storeOf(r));
	}

	// ---- pictures ----
	/** NAME.png of a guide, an ad or a book cover (cover-BOOKID): a solid rectangle in its colour. */
	private synchronized byte[] picture(String file) throws IOException {
		if (!file.endsWith(".png")) {
			return null;
		}
		String name = file.substring(0, file.length() - 4);
		if (name.startsWith("head-")) {
			return ProfileActions.head(this, name.substring(5));
		}
		if (pngCache.containsKey(name)) {
			return pngCache.get(name);
		}
		String color = null;
		int w = 360, h = 640;
		for (Picture p : data.guides) {
			if (p.pic.equals(name)) {
				color = p.color;
			}
		}
		for (Picture p : data.ads) {
			if (p.pic.equals(name)) {
				color = p.color;
				h = 150;
			}
		}
		for (Book b : data.books) {
			if (("cover-" + b.bookId).equals(name)) {
				color = b.color;
				w = 120;
				h = 160;
			}
		}
		if (color == null) {
			return null;
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), Integer.parseInt(color.substring(1), 16));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		pngCache.put(name, out.toByteArray());
		return out.toByteArray();
	}
}
