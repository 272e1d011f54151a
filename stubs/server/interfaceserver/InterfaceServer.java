/*
 * Stand-in for the app's Interface server (not the real backend): a small working replacement for
 * tests and the README's start command; content from stubs/server/data.json, state kept in memory.
 */
package interfaceserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * 接口服务器：{@code index.php?m=Interface&a=...} 的各个动作，图片（占位图）、更新文件和业务页面。
 * 每个 JVM 只启动一个，地址取自设置 {@code app.service}。
 */
public class InterfaceServer {

	private static InterfaceServer started;

	/** 列在这里的动作回答空内容（测试重试和出错路径用） */
	public final Set<String> emptyActions = ConcurrentHashMap.newKeySet();
	/** 列在这里的动作回答一页不是 JSON 的文字（服务器忙时的出错页） */
	public final Set<String> brokenActions = ConcurrentHashMap.newKeySet();

	private final String baseUrl;
	private final File dir;
	private final JSONObject data;
	private final byte[] placeholder;
	/** 账号 -> MD5 密码 */
	private final Map<String, String> accounts = new HashMap<>();
	/** 账号 -> 收藏 {className, cateSon, date} */
	private final Map<String, List<JSONObject>> favorites = new HashMap<>();
	/** 账号 -> 留言 */
	private final Map<String, List<JSONObject>> messages = new HashMap<>();
	private int nextMessageId = 1;

	private InterfaceServer(String baseUrl, File dir) throws IOException {
		this.baseUrl = baseUrl;
		this.dir = dir;
		data = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
				StandardCharsets.UTF_8), Feature.OrderedField);
		placeholder = Files.readAllBytes(new File(dir, "placeholder.png").toPath());
	}

	/** 启动（每个 JVM 一次）并返回服务器；端口被占用时抛出异常。 */
	public static synchronized InterfaceServer ensureStarted() {
		if (started != null) {
			return started;
		}
		String url = System.getProperty("app.service", "http://127.0.0.1:18080/");
		if (!url.endsWith("/")) {
			url += "/";
		}
		File dir = new File("stubs/server");
		if (!new File(dir, "data.json").isFile() && System.getProperty("stubs.dir") != null) {
			dir = new File(System.getProperty("stubs.dir"));
			if (!new File(dir, "data.json").isFile()) {
				dir = new File(dir, "server");
			}
		}
		try {
			InterfaceServer s = new InterfaceServer(url, dir);
			HttpServer http = HttpServer.create(new InetSocketAddress(
					InetAddress.getByName("127.0.0.1"), URI.create(url).getPort()), 0);
			http.createContext("/", ex -> s.handle(ex));
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "interface-server");
				t.setDaemon(true);
				return t;
			}));
			// 在守护线程里启动：分发线程随之成为守护线程，服务器不会让测试的 JVM 停不下来
			Thread starter = new Thread(http::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			started = s;
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException("interface server on " + url, e);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 服务器地址，以 / 结尾 */
	public String baseUrl() {
		return baseUrl;
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println(ensureStarted().baseUrl());
		Thread.currentThread().join();
	}

	// ---- 测试用 ----

	/** 新增一条通知，日期为现在 */
	public synchronized void addNotification(String title, String content) {
		JSONArray list = data.getJSONArray("notifications");
		long id = 0;
		for (int i = 0; i < list.size(); i++) {
			id = Math.max(id, list.getJSONObject(i).getLongValue("ID"));
		}
		list.add(obj("ID", String.valueOf(id + 1), "title", title, "content", content, "date", now()));
	}

	public synchronized void setVersion(String version) {
		data.getJSONObject("version").put("version", version);
	}

	/** 管理员回复一条留言 */
	public synchronized void reply(String userCount, String messageId, String reply) {
		for (JSONObject m : messages.getOrDefault(userCount, new ArrayList<>())) {
			if (m.getString("ID").equals(messageId)) {
				m.put("reply_content", reply);
				m.put("status", "1");
				m.put("reply_time", now());
			}
		}
	}

	// ---- 请求 ----

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json; charset=UTF-8";
		byte[] body;
		try {
			String path = ex.getRequestURI().getPath();
			String rel = path.replaceFirst("^/+", "");
			String lower = rel.toLowerCase();
			String html;
			if (rel.equals("index.php")) {
				Map<String, String> p = params(ex);
				String a = p.getOrDefault("a", "");
				Object answer = !"interface".equalsIgnoreCase(p.get("m")) ? null
						: emptyActions.contains(a) ? "" : brokenActions.contains(a) ? "<html>server busy</html>" : action(a, p);
				if (answer == null) {
					code = 404;
					body = ("unknown action " + a).getBytes(StandardCharsets.UTF_8);
				} else {
					if ("echoHtml".equals(a)) {
						type = "text/html; charset=UTF-8";
					}
					body = (answer instanceof String ? (String) answer : JSON.toJSONString(answer))
							.getBytes(StandardCharsets.UTF_8);
				}
			} else if (lower.matches(".*\\.(png|jpe?g|gif)")) {
				type = "image/png";
				body = placeholder;
			} else if (rel.equals(data.getJSONObject("version").getString("path").replaceFirst("^/+", ""))
					&& new File(dir, rel).isFile()) {
				type = "application/vnd.android.package-archive";
				body = Files.readAllBytes(new File(dir, rel).toPath());
			} else if ((html = page(rel)) != null) {
				type = "text/html; charset=UTF-8";
				body = html.getBytes(StandardCharsets.UTF_8);
			} else {
				code = 404;
				body = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** 查询串与表单（UTF-8）参数 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : (ex.getRequestURI().getRawQuery() + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	/** 一个动作的回答：JSON 对象/数组，或原样的文本；未知动作为 null */
	private synchronized Object action(String a, Map<String, String> p) {
		String cls = p.getOrDefault("className", "");
		String cateSon = p.getOrDefault("cateSon", "");
		String user = p.getOrDefault("userCount", "");
		switch (a) {
		case "menu":
			JSONArray menus = new JSONArray();
			for (JSONObject m : list("menus")) {
				m = m.clone();
				if ("outToUrl".equals(m.getString("className"))) {
					// 不带 http:// 的地址，由本服务器的地址算出
					m.put("url", baseUrl.replaceFirst("^https?://", "") + m.getString("url"));
				}
				menus.add(m);
			}
			return obj("column", data.getString("column"), "menus", menus);
		case "getIsCate":
			return obj("isCate", !children(cls, cateSon).isEmpty() ? "1"
					: !items(cls, cateSon).isEmpty() ? "0" : "");
		case "product":
		case "article":
			return obj("data", rows(a, cateSon, p.get("menuId")));
		case "productDetail":
			JSONObject pr = item("product", cateSon);
			return pr == null ? "null" : pick(pr, "ID", "name", "intro", "imgs", "tel", "address",
					"latitude", "longitude", "productDetailStyle");
		case "articleDetail":
			JSONObject ar = item("article", cateSon);
			return ar == null ? "null" : pick(ar, "ID", "name", "date");
		case "detail":
			JSONObject it = item(cls, cateSon);
			if (it == null || !"product".equals(cls)) {
				return it == null ? "null" : pick(it, "ID", "name", "content", "date");
			}
			// 这里的图片路径由客户端直接接在服务器地址后面，所以不带开头的 /
			JSONArray imgs = new JSONArray();
			for (Object img : it.getJSONArray("imgs")) {
				imgs.add(String.valueOf(img).replaceFirst("^/+", ""));
			}
			JSONObject pd = pick(it, "ID", "name", "tel", "address", "detail");
			pd.put("imgs", imgs);
			return pd;
		case "echoHtml":
			JSONObject e = item(cls, cateSon);
			return e == null ? html("不存在", "该内容不存在")
					: html(e.getString("name"), e.getString("product".equals(cls) ? "detail" : "content"));
		case "ad":
			return data.getJSONArray("ads");
		case "call":
			return data.getJSONArray("calls");
		case "companies":
			return data.getJSONArray("companies");
		case "company":
			List<JSONObject> cs = list("companies");
			for (JSONObject c : cs) {
				if ("0".equals(c.getString("ID"))) {
					JSONObject head = c.clone();
					head.put("count", cs.size() - 1);
					return head;
				}
			}
			return "null";
		case "sms":
			return obj("content", data.getString("sms"));
		case "version":
			return data.getJSONObject("version");
		case "profession":
			JSONArray ps = new JSONArray();
			for (JSONObject b : list("professions")) {
				ps.add(pick(b, "ID", "name", "image", "address", "tel", "url"));
			}
			return obj("errorCode", 0, "data", ps);
		case "notifications":
			long since = num(p.get("date"));
			JSONArray ns = new JSONArray();
			for (JSONObject n : list("notifications")) {
				if (num(n.getString("date")) > since) {
					ns.add(n);
				}
			}
			ns.sort(Comparator.comparingLong(n -> num(((JSONObject) n).getString("date"))));
			return ns;
		case "login":
			String pw = accounts.get(user);
			return code(pw != null && pw.equals(p.get("password")) ? 0 : 1);
		case "register":
			if (user.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
				return code(1);
			}
			if (accounts.containsKey(user)) {
				return code(2);
			}
			accounts.put(user, p.get("password"));
			return code(0);
		case "leaveMessage":
			String text = p.getOrDefault("leave_content", "");
			if (user.isEmpty() || text.isEmpty()) {
				return code(1);
			}
			List<JSONObject> ms = messages.computeIfAbsent(user, k -> new ArrayList<>());
			// 同一秒内的留言时间顺延一秒，按“早于 time”分页时不会漏掉
			long time = num(now());
			for (JSONObject m : ms) {
				time = Math.max(time, num(m.getString("time")) + 1);
			}
			ms.add(obj("ID", String.valueOf(nextMessageId++), "leave_content", text, "reply_content", "",
					"contact", p.getOrDefault("contact", ""), "status", "0", "uid", user,
					"time", String.valueOf(time), "reply_time", "0"));
			return code(0);
		case "replyMessage":
			long before = num(p.get("time"));
			List<JSONObject> page = new ArrayList<>();
			for (JSONObject m : messages.getOrDefault(user, new ArrayList<>())) {
				if (before == 0 || num(m.getString("time")) < before) {
					page.add(m);
				}
			}
			// 新的在前，一页 5 条；没有时回答 null
			page.sort(Comparator.comparingLong((JSONObject m) -> num(m.getString("time"))).reversed());
			return page.isEmpty() ? "null" : page.subList(0, Math.min(5, page.size()));
		case "favoriteList":
			JSONArray fs = new JSONArray();
			for (JSONObject f : favorites.getOrDefault(user, new ArrayList<>())) {
				String c = f.getString("className");
				JSONObject i = item(c, f.getString("cateSon"));
				if (i != null) {
					fs.add(obj("ID", i.getString("ID"), "className", c, "name", i.getString("name"),
							"content", i.getString("product".equals(c) ? "intro" : "content"),
							"imageUrl", i.getString("imageUrl"), "date", f.getString("date")));
				}
			}
			return fs;
		case "addFavorite":
			if (user.isEmpty() || item(cls, cateSon) == null) {
				return code(1);
			}
			List<JSONObject> mine = favorites.computeIfAbsent(user, k -> new ArrayList<>());
			for (JSONObject f : mine) {
				if (cls.equals(f.getString("className")) && cateSon.equals(f.getString("cateSon"))) {
					return code(2);
				}
			}
			mine.add(obj("className", cls, "cateSon", cateSon, "date", now()));
			return code(0);
		case "delFavorites":
			JSONArray del;
			try {
				del = JSON.parseArray(p.getOrDefault("delFavorites", ""));
			} catch (RuntimeException ex) {
				return code(1);
			}
			if (del == null) {
				return code(1);
			}
			for (int i = 0; i < del.size(); i++) {
				JSONObject d = del.getJSONObject(i);
				favorites.getOrDefault(d.getString("userCount"), new ArrayList<>()).removeIf(f ->
						f.getString("className").equals(d.getString("className"))
								&& f.getString("cateSon").equals(d.getString("cateSon")));
			}
			return code(0);
		default:
			return null;
		}
	}

	/** 分类 cateSon 的子项：子分类，没有子分类时是其中的产品/文章；showStyle 是 cateSon 的展示样式 */
	private JSONArray rows(String cls, String cateSon, String menuId) {
		String style = "1";
		if ("0".equals(cateSon)) {
			for (JSONObject m : list("menus")) {
				if (m.getString("ID").equals(menuId)) {
					style = m.getString("showStyle");
				}
			}
		} else {
			for (JSONObject c : cates(cls)) {
				if (c.getString("ID").equals(cateSon)) {
					style = c.getString("showStyle");
				}
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject c : children(cls, cateSon)) {
			JSONObject row = pick(c, "ID", "name", "imageUrl");
			row.put("showStyle", style);
			out.add(row);
		}
		if (out.isEmpty()) {
			for (JSONObject i : items(cls, cateSon)) {
				JSONObject row = pick(i, "ID", "name", "imageUrl", "address", "tel", "intro", "detail",
						"isTimeShow", "content", "date");
				row.put("showStyle", style);
				out.add(row);
			}
		}
		return out;
	}

	private List<JSONObject> cates(String cls) {
		JSONArray a = data.getJSONObject("categories").getJSONArray(cls);
		return a == null ? new ArrayList<>() : a.toJavaList(JSONObject.class);
	}

	private List<JSONObject> children(String cls, String cateSon) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : cates(cls)) {
			if (c.getString("parent").equals(cateSon)) {
				out.add(c);
			}
		}
		return out;
	}

	private List<JSONObject> items(String cls, String cateSon) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject i : list(cls + "s")) {
			if ((cls.equals("product") || cls.equals("article")) && i.getString("cate").equals(cateSon)) {
				out.add(i);
			}
		}
		return out;
	}

	private JSONObject item(String cls, String id) {
		if (!cls.equals("product") && !cls.equals("article")) {
			return null;
		}
		for (JSONObject i : list(cls + "s")) {
			if (i.getString("ID").equals(id)) {
				return i;
			}
		}
		return null;
	}

	/** 业务页面（profession 的 url）和 pages 里的页面 */
	private String page(String rel) {
		for (JSONObject b : list("professions")) {
			if (rel.equals(b.getString("url"))) {
				return html(b.getString("name"), b.getString("intro") + "\n电话：" + b.getString("tel")
						+ "\n地址：" + b.getString("address"));
			}
		}
		for (JSONObject g : list("pages")) {
			if (rel.equals(g.getString("path"))) {
				return html(g.getString("title"), g.getString("text"));
			}
		}
		return null;
	}

	private static String html(String title, String text) {
		StringBuilder body = new StringBuilder();
		for (String line : esc(text).split("\n")) {
			body.append("<p>").append(line).append("</p>");
		}
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title)
				+ "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private List<JSONObject> list(String key) {
		JSONArray a = data.getJSONArray(key);
		return a == null ? new ArrayList<>() : a.toJavaList(JSONObject.class);
	}

	/** 取出给定字段，缺的字段为 "" */
	private static JSONObject pick(JSONObject src, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) {
			o.put(k, src.containsKey(k) ? src.get(k) : "");
		}
		return o;
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static JSONObject code(int errorCode) {
		return obj("errorCode", errorCode);
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
