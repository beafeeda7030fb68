/*
 * Stand-in for the yuefu (悦福) backend, which can't be had. It does the backend's work in memory:
 * - the app's API: a POST to Constant.server (any path) with the form field "api" = {"service": name, ...},
 *   urlencoded, or multipart/form-data for uploads (the "api" text part plus "files" parts), always answered
 *   with HTTP 200 and {"code", "msg", "data"} typed as the app's beans expect;
 * - the SMS gateway behind vcode: the 4-digit code is "sent" by writing it to System.out;
 * - Alipay's order signing at Constant.alipay_server (a plain-text order string naming a notify_url), and
 *   Alipay's payment notification to that notify_url (form out_trade_no, trade_status);
 * - GET of uploaded files (/files/...) and of the seed pictures (/seed/...), a part of one for a Range request.
 * The operator's catalogue (products, banners, cities, preset rewards, app version) is read from
 * /yuefuserver/seed.json on the classpath; the public methods below are the operator's and the tests' calls.
 */
package yuefuserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuefuServer implements HttpHandler {

	private static final long DAY = 86400000L;
	private static YuefuServer running;

	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static class User {
		String id, mobile, passwd, nickName, gender, birthday = "", sign = "", city = "", logoPath = "", hxPasswd;
		int yuefuId, status = 1, good, bad;
		long balance, lastLogin;
		Set<String> follows = new LinkedHashSet<String>();
		Map<String, String> album = new LinkedHashMap<String, String>();
		Map<String, JSONObject> addrs = new LinkedHashMap<String, JSONObject>();
	}

	static class Dream {
		String id, ownerId, desc, repay, cityCode, photoPath, mediaPath, addrId;
		JSONObject product;
		List<String> imgs = new ArrayList<String>();
		double lat, lng;
		long created, raised, goal;
		int status = 1; // 1 众筹中, 3 达成待选收货地址, 5 已发货, 7 已收货, 9 失败
		List<Raise> raises = new ArrayList<Raise>();
		Map<String, String> feedback = new HashMap<String, String>();
	}

	static class Raise { // a DreamRaiseVo: type 1 a support, 2 a comment or reply
		String id, fromId, toName, content, money;
		int type;
		long time;
		boolean anon;
	}

	static class Order {
		String id, userId, dreamId, couponId, comment, payWay; // payWay null = unpaid
		long money, coupon;
		boolean anon;
	}

	static class Coupon {
		String id, userId, endTime;
		int money;
		boolean used;
	}

	static class Msg {
		String userId;
		Dream dream;
		boolean comment, read;
		int type, check;
		long time;
		Object[] kv;
	}

	private final HttpServer http;
	private final String url;
	private final JSONObject seed;
	private final Random random = new Random();

	private int seq;
	private Map<String, User> users;
	private Map<String, String> tokens, vcodes, sent, verified;
	private Map<String, Dream> dreams;
	private Map<String, Order> orders;
	private Map<String, Coupon> coupons;
	private Map<String, byte[]> files;
	private List<Msg> msgs;
	private List<JSONObject> records; // feedback and withdrawals, for the operator

	/** Starts the one server of this class loader on a free loopback port and points the app at it. */
	public static synchronized YuefuServer start() {
		if (running == null) {
			try {
				running = new YuefuServer();
			} catch (Exception e) {
				throw new IllegalStateException("yuefuserver: " + e, e);
			}
		}
		return running;
	}

	private YuefuServer() throws Exception {
		InputStream in = YuefuServer.class.getResourceAsStream("/yuefuserver/seed.json");
		if (in == null)
			throw new IllegalStateException("/yuefuserver/seed.json is not on the classpath");
		seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "yuefuserver");
			t.setDaemon(true);
			return t;
		}));
		url = "http://127.0.0.1:" + http.getAddress().getPort();
		reset();
		http.start();
		System.setProperty("yuefu.server", url);
		System.out.println("[yuefuserver] listening on " + url);
	}

	public String url() {
		return url;
	}

	/** Back to the seed state: no users, wishes, orders, coupons, messages or uploads. */
	public synchronized void reset() {
		seq = 0;
		users = new LinkedHashMap<String, User>();
		tokens = new HashMap<String, String>();
		vcodes = new HashMap<String, String>();
		sent = new HashMap<String, String>();
		verified = new HashMap<String, String>();
		dreams = new LinkedHashMap<String, Dream>();
		orders = new LinkedHashMap<String, Order>();
		coupons = new LinkedHashMap<String, Coupon>();
		files = new HashMap<String, byte[]>();
		msgs = new ArrayList<Msg>();
		records = new ArrayList<JSONObject>();
	}

	// ---- operator and test calls

	/** The last SMS code sent to a mobile, or null. */
	public synchronized String lastVcode(String mobile) {
		return sent.get(mobile);
	}

	/** An account as the operator creates it; returns the user id. */
	public synchronized String addUser(String mobile, String passwd, String nickName, String gender) {
		if (byMobile(mobile) != null)
			throw new IllegalArgumentException("mobile taken: " + mobile);
		return newUser(mobile, passwd, nickName, gender).id;
	}

	/** {id, mobile, nickName, gender, logoPath, balance, yuefuId, hxAccount, follows[]} of a mobile, or null. */
	public synchronized JSONObject user(String mobile) {
		User u = byMobile(mobile);
		return u == null ? null : o("id", u.id, "mobile", u.mobile, "nickName", u.nickName, "gender", u.gender, "logoPath", u.logoPath,
				"balance", yuan(u.balance), "yuefuId", u.yuefuId, "hxAccount", hx(u), "follows", u.follows);
	}

	/** A wish as the app's DreamInfo, plus "raised" (money) and "supports"/"comments" counts; null if none. */
	public synchronized JSONObject dream(String id) {
		Dream d = dreams.get(id);
		if (d == null)
			return null;
		int n = 0;
		for (Raise r : d.raises)
			n += r.type == 2 ? 1 : 0;
		return put(dreamJson(d, 0, 0), "raised", yuan(d.raised), "supports", d.raises.size() - n, "comments", n);
	}

	/** Ids of a user's wishes, newest first. */
	public synchronized List<String> dreamsOf(String userId) {
		List<String> l = new ArrayList<String>();
		for (Dream d : newest(dreams.values()))
			if (d.ownerId.equals(userId))
				l.add(d.id);
		return l;
	}

	public synchronized String balance(String userId) {
		return yuan(users.get(userId).balance);
	}

	/** Credits a user's wallet balance by money (yuan, e.g. "100" or "12.50"). */
	public synchronized void credit(String userId, String money) {
		users.get(userId).balance += cents(money);
	}

	/** The feedback and withdrawals received, oldest first, as the operator reads them. */
	public synchronized List<JSONObject> records() {
		return new ArrayList<JSONObject>(records);
	}

	/** Gives a user a coupon worth money yuan, valid 30 days; returns its id. */
	public synchronized String giveCoupon(String userId, int money) {
		Coupon c = new Coupon();
		c.id = id();
		c.userId = users.get(userId).id;
		c.money = money;
		c.endTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(now() + 30 * DAY));
		coupons.put(c.id, c);
		return c.id;
	}

	// ---- HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String type = "application/json;charset=UTF-8";
		int status = 200;
		byte[] out;
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod())) {
				out = get(path);
				type = path.matches("(?i).*\\.png") ? "image/png" : path.matches("(?i).*\\.jpe?g") ? "image/jpeg"
						: path.matches("(?i).*\\.(mp4|3gp)") ? "video/mp4" : "application/octet-stream";
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
				String range = ex.getRequestHeaders().getFirst("Range"); // "bytes=from-to", as a file server answers it
				// Only the single-range forms "bytes=from-to" and "bytes=from-" give a 206. A
				// suffix range such as "bytes=-500", or a list of ranges, does not match the
				// pattern and gets the whole body with 200, which HTTP allows a server to do when
				// it ignores Range.
				if (status == 200 && range != null && range.matches("bytes=\\d+-\\d*")) {
					String[] r = range.substring(6).split("-", -1);
					int from = Integer.parseInt(r[0]), to = r[1].isEmpty() ? out.length - 1 : Math.min(Integer.parseInt(r[1]), out.length - 1);
					ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + out.length);
					out = Arrays.copyOfRange(out, from, to + 1);
					status = 206;
				}
			} else {
				byte[] body = ex.getRequestBody().readAllBytes();
				String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				Multipart mp = ct.toLowerCase(Locale.ROOT).startsWith("multipart/") ? new Multipart(body, ct) : null;
				Map<String, String> form = mp != null ? mp.texts : decode(new String(body, StandardCharsets.UTF_8));
				if (path.endsWith("/trade/alipay/app.jsp") || path.endsWith("/trade/alipay/notify")) {
					type = "text/plain;charset=UTF-8";
					out = (path.endsWith("notify") ? alipayNotify(form) : alipayOrder(form)).getBytes(StandardCharsets.UTF_8);
				} else
					out = api(form.get("api"), mp).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = o("code", 1, "msg", "服务器异常: " + e).toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		if (out.length > 0)
			ex.getResponseBody().write(out);
		ex.close();
	}

	private synchronized byte[] get(String path) throws IOException {
		if (path.startsWith("/files/"))
			return files.get(path.substring(7));
		InputStream in = path.startsWith("/seed/") && !path.contains("..")
				? YuefuServer.class.getResourceAsStream("/yuefuserver/" + path.substring(6)) : null;
		if (in == null)
			return null;
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	private static Map<String, String> decode(String body) {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : body.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	private synchronized JSONObject api(String api, Multipart mp) {
		try {
			if (api == null)
				throw fail("缺少api参数");
			JSONObject q = new JSONObject(api);
			expire();
			return service(q.optString("service"), q, mp);
		} catch (Fail f) {
			return o("code", f.code, "msg", f.getMessage());
		} catch (JSONException e) {
			return o("code", 1, "msg", "api参数不是JSON: " + e.getMessage());
		}
	}

	// ---- the services

	private JSONObject service(String service, JSONObject q, Multipart mp) {
		JSONObject f = q.optJSONObject("form") != null ? q.optJSONObject("form") : new JSONObject();
		int action = num(q, "action", 0);
		switch (service) {
		case "vcode": {
			String mobile = str(q, "mobile");
			if (action == -1) {
				if (mobile == null || !Objects.equals(vcodes.get(mobile), str(q, "vCode")))
					throw fail("验证码错误");
				vcodes.remove(mobile);
				String t = token();
				verified.put(mobile, t);
				return ok("验证成功", t);
			}
			if (mobile == null || !mobile.matches("1\\d{10}"))
				throw fail("手机号码不合法");
			if (action == 1 && byMobile(mobile) != null)
				throw fail("该手机号已注册");
			if (action == 2 && byMobile(mobile) == null)
				throw fail("该手机号未注册");
			String code = String.format("%04d", random.nextInt(10000));
			vcodes.put(mobile, code);
			sent.put(mobile, code);
			System.out.println("[yuefuserver] SMS to " + mobile + ": 悦福验证码 " + code);
			return ok("验证码已发送", null);
		}
		case "userRegister": {
			String mobile = str(f, "mobile");
			if (mobile == null || verified.get(mobile) == null || !verified.get(mobile).equals(str(f, "token")))
				throw fail("请先验证手机号");
			if (byMobile(mobile) != null)
				throw fail("该手机号已注册");
			checkPasswd(str(f, "passwd"));
			if (empty(str(f, "nickName")))
				throw fail("请输入昵称");
			User u = newUser(mobile, str(f, "passwd"), str(f, "nickName"), str(f, "gender"));
			u.birthday = str(f, "birthday", "");
			for (String p : upload(mp))
				u.logoPath = p;
			verified.remove(mobile);
			return ok("注册成功", o("userInfo", userInfo(u, login(u))));
		}
		case "userLogin": {
			User u = byMobile(str(q, "mobile"));
			if (u == null || !u.passwd.equals(str(q, "passwd")))
				throw fail("手机号或密码错误");
			return ok("登录成功", o("userInfo", userInfo(u, login(u))));
		}
		case "chPasswd": {
			User u;
			if (action == 0) {
				String mobile = str(q, "mobile");
				if (mobile == null || verified.get(mobile) == null || !verified.get(mobile).equals(str(q, "token")))
					throw fail("请先验证手机号");
				if ((u = byMobile(mobile)) == null)
					throw fail("该手机号未注册");
				if (!Objects.equals(str(q, "passwd1"), str(q, "passwd2")))
					throw fail("两次输入的密码不一致");
				verified.remove(mobile);
			} else if (!(u = me(q, true)).passwd.equals(str(q, "passwd1")))
				throw fail("原密码错误");
			checkPasswd(str(q, "passwd2"));
			u.passwd = str(q, "passwd2");
			return ok("密码修改成功", null);
		}
		case "logout":
			me(q, true);
			tokens.remove(str(q, "token"));
			return ok("已退出登录", null);
		case "suggest": {
			User u = me(q, true);
			if (empty(str(q, "content")))
				throw fail("请输入内容");
			records.add(o("suggest", str(q, "content"), "type", num(q, "type", 0), "userId", u.id, "time", time(now())));
			return ok("提交成功", null);
		}
		case "userDetail": {
			User u = me(q, true);
			if (f.has("nickName") && empty(str(f, "nickName")))
				throw fail("昵称不能为空");
			u.nickName = str(f, "nickName", u.nickName);
			u.sign = str(f, "sign", u.sign);
			u.birthday = str(f, "birthday", u.birthday);
			u.city = str(f, "city", u.city);
			for (String p : upload(mp))
				u.logoPath = p;
			return ok("修改成功", null);
		}
		case "userIndex": {
			User me = me(q, false), u = users.get(empty(str(q, "id")) && me != null ? me.id : str(q, "id"));
			if (u == null)
				throw fail("用户不存在");
			boolean focused = me != null && me.follows.contains(u.id);
			Dream cur = null;
			for (Dream d : newest(dreams.values()))
				if (d.ownerId.equals(u.id) && (cur == null || (cur.status != 1 && d.status == 1)))
					cur = d;
			int fans = 0;
			for (User x : users.values())
				fans += x.follows.contains(u.id) ? 1 : 0;
			return ok("", o("userInfo", o("id", u.id, "nickName", u.nickName, "logoPath", u.logoPath, "gender", u.gender,
					"constellation", constellation(u.birthday), "followCount", fans, "rbGoodCount", u.good, "rbBadCount", u.bad,
					"level", level(u), "birthday", u.birthday, "region", seed.optJSONObject("cities").optString(u.city, u.city),
					"sign", u.sign, "huanxinId", hx(u), "status", u.status, "yuefuId", u.yuefuId, "credit", 100 + u.good - u.bad),
					"dreamInfo", cur == null ? null : o("id", cur.id, "title", cur.desc, "imgPath", cur.photoPath,
							"goal", cur.product.optInt("price"), "productType", cur.product.optString("type")),
					"needTotalExp", level(u) * 100, "curExp", exp(u), "isSelf", me != null && me.id.equals(u.id),
					"canTalk", focused, "isFocused", focused));
		}
		case "userSearch": {
			me(q, false);
			String s = str(q, "query", "").trim();
			for (User u : users.values())
				if (s.equals(u.mobile) || s.equals(String.valueOf(u.yuefuId)) || s.equals(u.nickName))
					return ok("", u.id);
			return ok("", "");
		}
		case "focus": {
			User me = me(q, true), u = users.get(str(q, "beFocusId"));
			if (u == null || u == me)
				throw fail("不能关注该用户");
			if (action == 0)
				me.follows.add(u.id);
			else
				me.follows.remove(u.id);
			return ok(action == 0 ? "关注成功" : "已取消关注", null);
		}
		case "relationList": {
			User me = me(q, true);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (User u : users.values())
				if (action == 2 ? u.follows.contains(me.id) : me.follows.contains(u.id))
					rows.add(o("id", u.id, "nickName", u.nickName, "gender", u.gender, "status", u.status, "level", level(u),
							"logoPath", u.logoPath, "desc", u.sign, "lstLoginTime", time(u.lastLogin),
							"lstLoginTimeStamp", (int) (u.lastLogin / 1000), "huanxinId", hx(u)));
			return ok("", o("rows", page(rows, q), "total", rows.size()));
		}
		case "albumList": {
			User me = me(q, false), u = users.get(empty(str(q, "id")) && me != null ? me.id : str(q, "id"));
			if (u == null)
				throw fail("用户不存在");
			return ok("", page(album(u, u.album.keySet()), q));
		}
		case "albumManage": {
			User u = me(q, true);
			if (action == 1) {
				if (u.album.remove(str(q, "id")) == null)
					throw fail("照片不存在");
				return ok("删除成功", null);
			}
			List<String> ids = new ArrayList<String>();
			for (String p : upload(mp)) {
				ids.add(id());
				u.album.put(ids.get(ids.size() - 1), p);
			}
			if (ids.isEmpty())
				throw fail("请选择照片");
			return ok("上传成功", album(u, ids));
		}
		case "bannerList": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			JSONArray a = seed.optJSONArray("banners");
			for (int i = 0; i < a.length(); i++) {
				JSONObject b = a.optJSONObject(i);
				l.add(o("bannerId", b.optString("bannerId"), "refId", b.optString("refId"), "refType", b.optString("refType"),
						"photoPath", pic(b.optString("photo"))));
			}
			return ok("", l);
		}
		case "dreamList": {
			me(q, false);
			JSONObject fi = q.optJSONObject("filter") != null ? q.optJSONObject("filter") : new JSONObject();
			String gender = str(fi, "gender", ""), con = str(fi, "exactCon", "").trim();
			int st = num(fi, "status", 0);
			List<Dream> l = new ArrayList<Dream>();
			for (Dream d : newest(dreams.values())) {
				User y = users.get(d.ownerId);
				boolean met = d.status == 3 || d.status == 5 || d.status == 7;
				if ((gender.isEmpty() || gender.equals(y.gender)) && (st == 22 ? met : st == 21 ? !met : true)
						&& (con.isEmpty() || (d.desc + " " + d.product.optString("name") + " " + y.nickName).contains(con)))
					l.add(d);
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Dream d : page(l, q))
				rows.add(dreamJson(d, dbl(fi, "gpsLat"), dbl(fi, "gpsLng")));
			return ok("", o("rows", rows, "total", l.size()));
		}
		case "dreamDetail": {
			User me = me(q, false);
			Dream d = wish(str(q, "id"));
			for (Msg m : msgs)
				if (m.comment && m.dream == d && me != null && m.userId.equals(me.id) && "1".equals(str(q, "fromMsg")))
					m.read = true;
			JSONObject j = dreamJson(d, dbl(q, "gpsLat"), dbl(q, "gpsLng"));
			JSONArray a = "custom".equals(d.product.optString("type")) ? d.product.optJSONArray("pictures") : null;
			List<JSONObject> l = new ArrayList<JSONObject>(); // a custom wish: its title and described pictures
			for (int i = 0; a != null && i < a.length(); i++)
				l.add(o("path", pic(a.optJSONObject(i).optString("path")), "desc", a.optJSONObject(i).optString("desc")));
			return ok("", a == null ? j : put(j, "dreamTitle", d.product.optString("name"), "dreamDescList", l));
		}
		case "commentList": {
			me(q, false);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Raise r : page(wish(str(q, "dreamId")).raises, q)) {
				User u = r.anon ? null : users.get(r.fromId);
				l.add(o("id", r.id, "fromId", u == null ? "" : u.id, "fromName", name(r), "fromLogoPath", u == null ? "" : u.logoPath,
						"toName", r.toName, "content", r.content, "money", r.money, "createTime", time(r.time), "type", r.type));
			}
			return ok("", l);
		}
		case "commentCreate": {
			User u = me(q, true);
			Dream d = wish(str(q, "dreamId"));
			User owner = users.get(d.ownerId);
			if (!q.has("content")) { // the rating of CommentActivity: score 1 good, 0 medium, -1 bad
				owner.good += num(q, "score", 0) > 0 ? 1 : 0;
				owner.bad += num(q, "score", 0) < 0 ? 1 : 0;
				return ok("评价成功", null);
			}
			if (empty(str(q, "content")))
				throw fail("评论内容不能为空");
			Raise to = null;
			for (Raise r : d.raises)
				to = r.id.equals(str(q, "toId")) ? r : to;
			if (!empty(str(q, "toId")) && to == null)
				throw fail("回复的评论不存在");
			Raise r = new Raise();
			r.id = id();
			r.type = 2;
			r.fromId = u.id;
			r.toName = to == null ? null : name(to);
			r.content = str(q, "content");
			r.time = now();
			d.raises.add(0, r);
			Set<String> to2 = new LinkedHashSet<String>();
			to2.add(owner.id);
			if (to != null && !to.anon)
				to2.add(to.fromId);
			to2.remove(u.id);
			for (String uid : to2)
				notify(uid, d, true, 0, "yuekeName", u.nickName, "yuekeLogoPath", u.logoPath, "content",
						(to == null ? "" : "回复" + r.toName + ": ") + r.content);
			return ok("评论成功", null);
		}
		case "dreamCreate": {
			User u = me(q, true);
			if (action == 2) {
				Dream d = own(q, "id", u);
				for (Order o : orders.values())
					if (o.dreamId.equals(d.id) && o.payWay != null)
						throw fail("已有人支持该心愿,不能删除");
				dreams.remove(d.id);
				msgs.removeIf(m -> m.dream == d);
				return ok("删除成功", null);
			}
			JSONObject p = product(str(q, "productId"));
			Dream d = new Dream();
			for (String path : upload(mp))
				if (path.matches("(?i).*\\.(mp4|3gp|mov|avi|mkv|webm)"))
					d.mediaPath = path;
				else
					d.imgs.add(path);
			if (d.imgs.isEmpty() && d.mediaPath == null)
				throw fail("请上传图片或视频");
			d.photoPath = d.imgs.isEmpty() ? null : d.imgs.get(0);
			d.id = id();
			d.ownerId = u.id;
			d.product = p;
			d.desc = str(f, "desc", "");
			d.repay = str(f, "repay", "");
			JSONArray repays = seed.optJSONArray("repays");
			for (int i = 0; i < repays.length() && d.repay.isEmpty(); i++)
				if (repays.optJSONObject(i).optString("id").equals(str(f, "repayId")))
					d.repay = repays.optJSONObject(i).optString("content");
			d.cityCode = str(f, "cityCode", "");
			d.lat = dbl(f, "gpsLat");
			d.lng = dbl(f, "gpsLng");
			d.goal = p.optInt("price") * 100L;
			d.created = now();
			dreams.put(d.id, d);
			return ok("发布成功", o("desc", d.desc, "dreamId", d.id));
		}
		case "repayList": {
			me(q, false);
			return ok("", seed.optJSONArray("repays"));
		}
		case "dreamRaiseCreate": {
			User u = me(q, true);
			Dream d = wish(str(q, "dreamId"));
			User y = users.get(d.ownerId);
			long left = Math.max(0, d.goal - d.raised);
			if (action == 0)
				return ok("", o("id", d.id, "fixedMoney", "-1", "canUseCoupon", 0, "leftMoney", yuan(left), "leftDay", leftDay(d),
						"yueke", y.nickName, "yuekeId", y.id, "yuekeLogoPath", y.logoPath, "yuekeRole", 0, "yuekeLevel", level(y),
						"yuekeStatus", y.status, "yuekeGender", y.gender));
			if (d.status != 1)
				throw fail("该心愿已结束众筹");
			if (y == u)
				throw fail("不能支持自己的心愿");
			long money = cents(f.opt("money"));
			if (money <= 0)
				throw fail("请输入要支持的金额");
			if (money > left)
				throw fail("当前最多可支持" + yuan(left));
			Order o = new Order();
			if (!empty(str(f, "coupon"))) {
				Coupon c = coupons.get(str(f, "coupon"));
				if (c == null || !c.userId.equals(u.id) || !usable(c))
					throw fail("优惠券不可用");
				o.couponId = c.id;
				o.coupon = Math.min(money, c.money * 100L);
			}
			o.id = id();
			o.userId = u.id;
			o.dreamId = d.id;
			o.money = money;
			o.comment = str(f, "comment", "");
			o.anon = num(f, "anonymous", 0) == 1;
			orders.put(o.id, o);
			if (o.money == o.coupon)
				pay(o, "coupon");
			return ok(o.payWay == null ? "订单已生成" : "支付成功", o.id);
		}
		case "myDreamList":
		case "myRaiseDreamList": {
			User u = me(q, true);
			int st = num(q, "status", 0);
			boolean mine = "myDreamList".equals(service);
			List<Dream> l = new ArrayList<Dream>();
			for (Dream d : newest(dreams.values())) {
				boolean done = mine ? d.status == 7 || d.status == 9 : d.status != 1;
				if ((mine ? d.ownerId.equals(u.id) : supporters(d).contains(u.id)) && (st == 21 ? done : st == 22 ? !done : true))
					l.add(d);
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Dream d : page(l, q)) {
				long mineMoney = 0;
				for (Order o : orders.values())
					mineMoney += o.payWay != null && o.dreamId.equals(d.id) && o.userId.equals(u.id) ? o.money : 0;
				int s = d.status == 7 ? (d.feedback.containsKey(u.id) ? 71 : 72) : d.status == 1 || d.status == 9 ? d.status : 3;
				rows.add(mine ? dreamJson(d, dbl(q, "gpsLat"), dbl(q, "gpsLng"))
						: put(dreamJson(d, dbl(q, "gpsLat"), dbl(q, "gpsLng")), "raiseMoney", yuan(mineMoney), "status", s));
			}
			return ok("", o("rows", rows, "total", l.size()));
		}
		case "deliveryAddrList":
			return ok("", new ArrayList<JSONObject>(me(q, true).addrs.values()));
		case "deliveryAddr": {
			User u = me(q, true);
			String id = str(q, "id", str(f, "id"));
			if (action == 2) {
				if (u.addrs.remove(id) == null)
					throw fail("收货地址不存在");
				return ok("删除成功", null);
			}
			if (empty(str(f, "name")) || empty(str(f, "mobile")) || empty(str(f, "addr")))
				throw fail("请填写收货人、手机号和地址");
			if (!empty(id) && !u.addrs.containsKey(id))
				throw fail("收货地址不存在");
			JSONObject a = o("id", empty(id) ? id() : id, "name", str(f, "name"), "gender", str(f, "gender", "m"), "addr", str(f, "addr"),
					"mobile", str(f, "mobile"));
			u.addrs.put(a.optString("id"), a);
			return ok("保存成功", a);
		}
		case "chooseDelivery": {
			User u = me(q, true);
			Dream d = own(q, "dreamId", u);
			if (d.status != 3)
				throw fail("该心愿当前不能选择收货地址");
			String addr = empty(str(q, "addrId")) ? (u.addrs.isEmpty() ? null : u.addrs.keySet().iterator().next()) : str(q, "addrId");
			if (addr == null || !u.addrs.containsKey(addr))
				throw fail("请先添加收货地址");
			d.addrId = addr;
			d.status = 5;
			check(u.id, d, 1);
			notify(u.id, d, false, 3, "title", "礼物已发货", "content", "你的心愿礼物已发货,请注意查收", "delivery", "悦福快递",
					"orderId", "YF" + (100000000 + random.nextInt(900000000)));
			return ok("收货地址已确认,礼物已发货", null);
		}
		case "confirmRecv": {
			User u = me(q, true);
			Dream d = own(q, "dreamId", u);
			if (d.status != 5)
				throw fail("该心愿当前不能确认收货");
			d.status = 7;
			check(u.id, d, 3);
			for (String uid : supporters(d))
				notify(uid, d, false, 6, "title", "心愿已实现", "content", u.nickName + "已收到礼物,去评价一下回报吧", "fukeId", u.id,
						"fukeLogoPath", u.logoPath, "userName", u.nickName, "huanxinId", hx(u));
			return ok("确认收货成功", null);
		}
		case "repayFeedBack": {
			User u = me(q, true);
			Dream d = wish(str(q, "dreamId"));
			if (!supporters(d).contains(u.id))
				throw fail("你没有支持过该心愿");
			if (d.status != 7 || d.feedback.containsKey(u.id))
				throw fail(d.status != 7 ? "心愿尚未实现" : "你已反馈过了");
			boolean good = !"bad".equals(str(q, "feedBack"));
			d.feedback.put(u.id, good ? "good" : "bad");
			users.get(d.ownerId).good += good ? 1 : 0;
			users.get(d.ownerId).bad += good ? 0 : 1;
			check(u.id, d, 6);
			return ok("反馈成功", null);
		}
		case "productList": {
			me(q, false);
			JSONObject fi = q.optJSONObject("filter") != null ? q.optJSONObject("filter") : new JSONObject();
			List<JSONObject> l = new ArrayList<JSONObject>();
			JSONArray a = seed.optJSONArray("products");
			for (int i = 0; i < a.length(); i++) {
				JSONObject p = a.optJSONObject(i);
				if ((empty(str(fi, "type")) || p.optString("type").equals(str(fi, "type")))
						&& (empty(str(fi, "cityCode")) || !p.has("cityCode") || p.optString("cityCode").equals(str(fi, "cityCode"))))
					l.add(o("id", p.optString("id"), "name", p.optString("name"), "logoPath", pic(p.optString("logo")),
							"price", p.optInt("price"), "partnerName", p.optString("partnerName")));
			}
			return ok("", o("total", l.size(), "rows", page(l, q)));
		}
		case "productDetail": {
			me(q, false);
			JSONObject p = product(str(q, "id"));
			List<JSONObject> l = new ArrayList<JSONObject>();
			JSONArray a = p.optJSONArray("pictures");
			for (int i = 0; a != null && i < a.length(); i++)
				l.add(o("path", pic(a.optJSONObject(i).optString("path")), "desc", a.optJSONObject(i).optString("desc")));
			return ok("", o("desc", p.optString("desc"), "name", p.optString("name"), "price", p.optInt("price"),
					"logoPath", pic(p.optString("logo")), "descList", l));
		}
		case "messageList": {
			User u = me(q, true);
			boolean comment = !"dream".equals(str(q, "type"));
			List<Msg> l = new ArrayList<Msg>();
			for (Msg m : msgs)
				if (m.userId.equals(u.id) && m.comment == comment)
					l.add(m);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Msg m : page(l, q)) {
				JSONObject j = put(o(m.kv), "createTime", time(m.time), "dreamId", m.dream.id, "productType", m.dream.product.optString("type"));
				rows.add(comment ? put(j, "title", m.dream.desc, "status", m.read ? 1 : 0)
						: put(j, "type", m.type, "checkStatus", m.check, "productName", m.dream.product.optString("name")));
				m.read = true;
			}
			return ok("", rows);
		}
		case "messageCount": {
			User u = me(q, true);
			int dream = 0, comment = 0;
			for (Msg m : msgs)
				if (m.userId.equals(u.id) && !m.read) {
					comment += m.comment ? 1 : 0;
					dream += m.comment ? 0 : 1;
				}
			return ok("", o("dreamMsgCount", dream, "commentMsgCount", comment));
		}
		case "huanXin": {
			User u = me(q, true);
			if (!q.has("hxIds"))
				return ok("", o("account", hx(u), "passwd", u.hxPasswd));
			List<JSONObject> l = new ArrayList<JSONObject>();
			JSONArray a = q.optJSONArray("hxIds");
			for (int i = 0; a != null && i < a.length(); i++)
				for (User x : users.values())
					if (hx(x).equalsIgnoreCase(a.optString(i)))
						l.add(o("hxId", hx(x), "id", x.id, "logoPath", x.logoPath, "nickName", x.nickName));
			return ok("", l);
		}
		case "baseSetting":
			return ok("", o("cities", seed.optJSONObject("cities")));
		case "walletInfo": {
			User u = me(q, true);
			if (!empty(str(q, "id")) && !str(q, "id").equals(u.id))
				throw fail("用户信息不符");
			if (action == 1) { // withdraw to an Alipay account
				String to = str(q, "toAccount", str(q, "toAccount1"));
				if (empty(to))
					throw fail("请输入支付宝账号");
				if (!to.equals(str(q, "toAccount2")))
					throw fail("两次输入的账号不一致");
				long money = q.has("money") ? cents(q.opt("money")) : u.balance;
				if (money <= 0 || money > u.balance)
					throw fail(money <= 0 ? "请输入提现金额" : "余额不足");
				u.balance -= money;
				records.add(o("withdraw", yuan(money), "toAccount", to, "userId", u.id, "time", time(now())));
				return ok("提现申请已提交,￥" + yuan(money) + "将在1-3个工作日内转入支付宝账号" + to, null);
			}
			if (action == 2) { // pay an order from the wallet
				Order o = orders.get(str(q, "orderId"));
				if (o == null || !o.userId.equals(u.id))
					throw fail("订单不存在");
				if (o.payWay != null)
					throw fail("订单已支付");
				if (u.balance < o.money - o.coupon)
					throw fail("余额不足");
				u.balance -= o.money - o.coupon;
				pay(o, "wallet");
				return ok("支付成功", null);
			}
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Coupon c : coupons.values())
				if (c.userId.equals(u.id) && usable(c))
					l.add(o("id", c.id, "money", c.money, "endTime", c.endTime));
			return ok("", o("balance", yuan(u.balance), "coupons", l));
		}
		case "version":
			return ok("", o("version", seed.optString("version"), "downloadUrl", pic(seed.optString("apk", "yuefu.apk"))));
		default:
			throw fail("未知的服务: " + service);
		}
	}

	// ---- Alipay's side

	private synchronized String alipayOrder(Map<String, String> f) throws Exception {
		Order o = orders.get(f.get("out_trade_no"));
		if (o == null || o.payWay != null)
			return "";
		String c = "partner=\"2088000000000000\"&seller_id=\"pay@yuefu.example\"&out_trade_no=\"" + o.id + "\"&subject=\""
				+ f.get("subject") + "\"&body=\"" + f.get("body") + "\"&total_fee=\"" + yuan(o.money - o.coupon) + "\"&notify_url=\""
				+ url + "/yf/trade/alipay/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		StringBuilder sign = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(c.getBytes(StandardCharsets.UTF_8)))
			sign.append(String.format("%02x", b));
		return c + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
	}

	private synchronized String alipayNotify(Map<String, String> f) {
		Order o = orders.get(f.get("out_trade_no"));
		String st = f.get("trade_status");
		// The stub reads only out_trade_no, trade_status and, if present, total_fee, so any caller
		// that posts these fields can mark an order paid. A notification from Alipay also carries
		// sign and notify_id fields, which the receiving server checks; this stub neither needs
		// nor checks them.
		if (o == null || !("TRADE_SUCCESS".equals(st) || "TRADE_FINISHED".equals(st))
				|| (f.get("total_fee") != null && cents(f.get("total_fee")) != o.money - o.coupon))
			return "fail";
		if (o.payWay == null)
			pay(o, "alipay");
		return "success";
	}

	// ---- state changes

	private void pay(Order o, String way) {
		o.payWay = way;
		if (o.couponId != null)
			coupons.get(o.couponId).used = true;
		Dream d = dreams.get(o.dreamId);
		if (d == null)
			return;
		User u = users.get(o.userId);
		d.raised += o.money;
		Raise r = new Raise();
		r.id = id();
		r.type = 1;
		r.fromId = u.id;
		r.anon = o.anon;
		r.content = o.comment;
		r.money = yuan(o.money);
		r.time = now();
		d.raises.add(0, r);
		notify(d.ownerId, d, false, 2, "title", "收到支持", "content", name(r) + "支持了你的心愿", "words", o.comment, "money", r.money,
				"userName", name(r), "fukeId", o.anon ? null : u.id, "fukeLogoPath", o.anon ? null : u.logoPath,
				"huanxinId", o.anon ? null : hx(u));
		if (d.status == 1 && d.raised >= d.goal) {
			d.status = 3;
			notify(d.ownerId, d, false, 1, "title", "心愿达成", "content", "你的心愿已达成,请确认收货地址");
		}
	}

	/** Wishes whose time ran out fail; their supporters get the money back in their wallets. */
	private void expire() {
		for (Dream d : dreams.values())
			if (d.status == 1 && leftDay(d) == 0) {
				d.status = 9;
				for (Order o : orders.values())
					if (o.dreamId.equals(d.id) && o.payWay != null)
						users.get(o.userId).balance += o.money - o.coupon;
				notify(d.ownerId, d, false, 0, "title", "心愿未达成", "content", "你的心愿已到期未达成,支持的款项已退回支持者");
			}
	}

	private void notify(String userId, Dream d, boolean comment, int type, Object... kv) {
		Msg m = new Msg();
		m.userId = userId;
		m.dream = d;
		m.comment = comment;
		m.type = type;
		m.time = now();
		m.kv = kv;
		msgs.add(0, m);
	}

	private void check(String userId, Dream d, int type) {
		for (Msg m : msgs)
			if (!m.comment && m.dream == d && m.type == type && m.userId.equals(userId))
				m.check = 1;
	}

	private User newUser(String mobile, String passwd, String nickName, String gender) {
		User u = new User();
		u.id = id();
		u.yuefuId = 100000 + seq;
		u.mobile = mobile;
		u.passwd = passwd;
		u.nickName = nickName;
		u.gender = "m".equals(gender) ? "m" : "f";
		u.hxPasswd = token().substring(0, 8);
		u.lastLogin = now();
		users.put(u.id, u);
		return u;
	}

	private String login(User u) {
		String t = token();
		tokens.put(t, u.id);
		u.lastLogin = now();
		return t;
	}

	// ---- lookups and views

	private User me(JSONObject q, boolean need) {
		String t = str(q, "token");
		User u = empty(t) ? null : users.get(tokens.get(t));
		if (u == null && (need || !empty(t)))
			throw new Fail(2, empty(t) ? "请先登录" : "登录已失效,请重新登录");
		return u;
	}

	private User byMobile(String mobile) {
		for (User u : users.values())
			if (u.mobile.equals(mobile))
				return u;
		return null;
	}

	private Dream wish(String id) {
		Dream d = id == null ? null : dreams.get(id);
		if (d == null)
			throw fail("心愿不存在");
		return d;
	}

	private Dream own(JSONObject q, String key, User u) {
		Dream d = wish(str(q, key));
		if (!d.ownerId.equals(u.id))
			throw fail("这不是你的心愿");
		return d;
	}

	private JSONObject product(String id) {
		JSONArray a = seed.optJSONArray("products");
		for (int i = 0; i < a.length(); i++)
			if (a.optJSONObject(i).optString("id").equals(id))
				return a.optJSONObject(i);
		throw fail("商品不存在");
	}

	private Set<String> supporters(Dream d) {
		Set<String> s = new LinkedHashSet<String>();
		for (Order o : orders.values())
			if (o.dreamId.equals(d.id) && o.payWay != null)
				s.add(o.userId);
		return s;
	}

	private boolean usable(Coupon c) {
		return !c.used && c.endTime.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(now()))) >= 0;
	}

	private int exp(User u) {
		int n = 0;
		for (Order o : orders.values())
			n += o.payWay != null && o.userId.equals(u.id) ? 10 : 0;
		for (Dream d : dreams.values())
			n += d.ownerId.equals(u.id) ? 10 : 0;
		return n;
	}

	private int level(User u) {
		return 1 + exp(u) / 100;
	}

	private int leftDay(Dream d) {
		long left = d.created + seed.optInt("dreamDays", 30) * DAY - now();
		return left <= 0 ? 0 : (int) ((left + DAY - 1) / DAY);
	}

	private String name(Raise r) {
		return r.anon || users.get(r.fromId) == null ? "匿名用户" : users.get(r.fromId).nickName;
	}

	private static String hx(User u) {
		return "yf" + u.id;
	}

	private JSONObject userInfo(User u, String token) {
		return o("id", u.id, "mobile", u.mobile, "nickName", u.nickName, "logoPath", u.logoPath, "gender", u.gender,
				"status", String.valueOf(u.status), "token", token, "yuefuId", u.yuefuId, "level", level(u));
	}

	private List<JSONObject> album(User u, Collection<String> ids) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (String id : ids)
			l.add(0, o("id", id, "path", u.album.get(id)));
		return l;
	}

	/** A wish with the keys of DreamInfo, DreamDetailVo, DreamOfMineVo and DreamOfMyRaisedVo. */
	private JSONObject dreamJson(Dream d, double lat, double lng) {
		User y = users.get(d.ownerId);
		JSONObject p = d.product;
		String logo = pic(p.optString("logo"));
		String km = "0";
		if ((lat != 0 || lng != 0) && (d.lat != 0 || d.lng != 0)) {
			double a = Math.pow(Math.sin(Math.toRadians(d.lat - lat) / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(d.lat))
					* Math.pow(Math.sin(Math.toRadians(d.lng - lng) / 2), 2);
			km = String.format(Locale.ROOT, "%.1f", 12742 * Math.asin(Math.sqrt(a)));
		}
		return o("id", d.id, "desc", d.desc, "imgPaths", d.imgs, "leftDay", leftDay(d), "leftMoney", yuan(Math.max(0, d.goal - d.raised)),
				"process", (int) Math.min(100, d.raised * 100 / d.goal), "raisePerson", supporters(d).size(), "status", d.status,
				"distance", km, "yueke", y.nickName, "yuekeId", y.id, "yuekeLogoPath", y.logoPath, "yuekeRole", 0,
				"yuekeLevel", level(y), "yuekeStatus", y.status, "yuekeGender", y.gender, "product", p.optString("name"),
				"productName", p.optString("name"), "productId", p.optString("id"), "productLogoPath", logo, "productLogPath", logo,
				"goal", p.optInt("price"), "productPrice", p.optInt("price"), "repay", d.repay, "mediaPath", d.mediaPath,
				"photoPath", d.photoPath, "productType", p.optString("type"));
	}

	/** Stores the uploaded files; returns their URLs. */
	private List<String> upload(Multipart mp) {
		List<String> l = new ArrayList<String>();
		for (Multipart.Part p : mp == null ? new ArrayList<Multipart.Part>() : mp.files) {
			int dot = p.filename.lastIndexOf('.');
			String ext = dot >= 0 && p.filename.length() - dot <= 5 ? p.filename.substring(dot).toLowerCase(Locale.ROOT)
					: String.valueOf(p.type).startsWith("video/") ? ".mp4" : ".jpg";
			String name = id() + ext;
			files.put(name, p.data);
			l.add(url + "/files/" + name);
		}
		return l;
	}

	private String pic(String seedName) {
		return seedName.startsWith("http") ? seedName : url + "/seed/" + seedName;
	}

	private static List<Dream> newest(Collection<Dream> c) {
		List<Dream> l = new ArrayList<Dream>();
		for (Dream d : c)
			l.add(0, d);
		return l;
	}

	private static <T> List<T> page(List<T> all, JSONObject q) {
		long rows = Math.max(1, num(q, "pageRows", 10)), from = Math.min(all.size(), (Math.max(1, num(q, "pageNo", 1)) - 1) * rows);
		return new ArrayList<T>(all.subList((int) from, (int) Math.min(all.size(), from + rows)));
	}

	private static String constellation(String birthday) {
		try {
			String[] p = birthday.split("-");
			int m = Integer.parseInt(p[1]), i = Integer.parseInt(p[2]) < new int[] { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 }[m - 1] ? m - 1 : m;
			return "摩羯水瓶双鱼白羊金牛双子巨蟹狮子处女天秤天蝎射手摩羯".substring(i * 2, i * 2 + 2) + "座";
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static void checkPasswd(String p) {
		if (p == null || p.length() < 6)
			throw fail("密码至少6位");
	}

	// ---- small helpers

	private String id() {
		return String.valueOf(++seq);
	}

	private static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	private static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(t));
	}

	private static Fail fail(String msg) {
		return new Fail(1, msg);
	}

	private static JSONObject ok(String msg, Object data) {
		return o("code", 0, "msg", msg, "data", data);
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String str(JSONObject q, String k) {
		Object v = q.opt(k);
		return v == null || v == JSONObject.NULL ? null : String.valueOf(v);
	}

	private static String str(JSONObject q, String k, String def) {
		return str(q, k) == null ? def : str(q, k);
	}

	private static int num(JSONObject q, String k, int def) {
		Object v = q.opt(k);
		try {
			return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static double dbl(JSONObject q, String k) {
		Object v = q.opt(k);
		try {
			return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Money in cents from a number or a string of yuan. */
	private static long cents(Object money) {
		try {
			return new BigDecimal(String.valueOf(money).trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
		} catch (ArithmeticException | NumberFormatException e) {
			throw fail("金额不正确");
		}
	}

	private static String yuan(long cents) {
		return BigDecimal.valueOf(cents, 2).toPlainString();
	}

	private static JSONObject o(Object... kv) {
		return put(new JSONObject(), kv);
	}

	/** Puts key/value pairs, leaving out null values; a Collection becomes a JSONArray. */
	private static JSONObject put(JSONObject j, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2)
				if (kv[i + 1] != null)
					j.put((String) kv[i], kv[i + 1] instanceof Collection ? new JSONArray((Collection<?>) kv[i + 1]) : kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return j;
	}
}
