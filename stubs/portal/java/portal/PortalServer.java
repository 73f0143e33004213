/*
 * 门户替身（stand-in for "the portal"）：应用的服务器（CommunicateConfig.HttpIP）无法取得，
 * 这里用JDK自带的com.sun.net.httpserver在127.0.0.1上起一个小服务器代替它。它不属于应用，
 * 由测试和启动命令在进程内启动：start(0)返回"http://127.0.0.1:<端口>"，设为系统属性obnorio.portal。
 *
 * 请求与应用发送的一样：表单字段（Communicator把paraMap作为x-www-form-urlencoded POST），
 * 会话靠这里发出的cookie JSESSIONID；带esbSign的请求按util.SignUtil的规则验签。
 * 应答是{"code","msg","data"}，各接口见PortalApi。数据（账户、产品、配置、银行、版本）是
 * stubs/portal/下的JSON文件（系统属性obnorio.portal.data可改目录），每次start重新读入。
 * 短信网关也由它代替：短信验证码写到日志（"SMS <手机号> <验证码>"），测试用lastSms读取。
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortalServer {

	/** 与util.SignUtil相同的签名密钥 */
	static final String SIGN_KEY = "obnorio";
	/** 版本接口给出的下载地址（不是有效的APK，应用的校验应拒绝它） */
	static final String DOWNLOAD = "/download/obnorio-update.apk";

	private static HttpServer server;
	private static ExecutorService executor;
	private static String base;
	static final Random random = new Random();

	// 数据（start时从文件读入）
	static Map<String, JSONObject> accounts;
	static JSONArray products;
	static JSONObject config;
	static JSONArray banks;
	static JSONObject version;
	/** 读入数据的时间，产品的publishTime相对它计算 */
	static long loadTime;

	// 运行中的状态
	private static final Map<String, Session> sessions = new HashMap<String, Session>();
	/** 手机号|业务类型 -> 有效的短信验证码 */
	static final Map<String, String> smsCodes = new HashMap<String, String>();
	static final Map<String, String> lastSms = new HashMap<String, String>();
	private static final Map<String, String> lastImageCodes = new HashMap<String, String>();
	static final List<JSONObject> devices = new ArrayList<JSONObject>();

	/** 一个HTTP会话：登录的手机号和各页面的图形验证码 */
	static class Session {
		String mobile;
		final Map<String, String> imgCodes = new HashMap<String, String>();
	}

	/**
	 * 读入数据文件并在127.0.0.1上启动（port为0时取空闲端口），返回基地址。已启动的会先停止。
	 */
	public static synchronized String start(int port) throws Exception {
		stop();
		System.setProperty("java.awt.headless", "true");
		load();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "portal");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					serve(ex);
				} catch (Exception e) {
					log("ERROR " + ex.getRequestURI() + " " + e);
					try {
						send(ex, 200, "application/json;charset=UTF-8", PortalApi.answer("500", "服务器内部错误", null).getBytes("UTF-8"));
					} catch (Exception ignore) {
					}
				} finally {
					ex.close();
				}
			}
		});
		// 在守护线程里启动，分发线程随之成为守护线程：忘了stop也不会让JVM不退出
		Thread starter = new Thread(new Runnable() {
			public void run() {
				server.start();
			}
		});
		starter.setDaemon(true);
		starter.start();
		starter.join();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		log("started at " + base + " (data " + dataDir() + ")");
		return base;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			log("stopped");
		}
	}

	/** 已启动时的基地址，否则null */
	public static String baseUrl() {
		return server == null ? null : base;
	}

	/** 最近一次发给这个手机号的短信验证码（代替短信网关），没有则null */
	public static synchronized String lastSms(String mobile) {
		return lastSms.get(mobile);
	}

	/** 最近一次为这个pageId生成的图形验证码（不论哪个会话），没有则null */
	public static synchronized String lastImageCode(String pageId) {
		return lastImageCodes.get(pageId);
	}

	/**
	 * 保存的账户（活的对象，不要在测试里改）：password、balance、frozen、investments、
	 * bankStatus（0无 1审核中 2已通过）、bankProof（上传的文件字段）、answer（调查答案）等。
	 */
	public static synchronized JSONObject account(String mobile) {
		return accounts == null ? null : accounts.get(mobile);
	}

	/** 收到的设备信息（/app/device），按到达顺序 */
	public static synchronized List<JSONObject> devices() {
		return new ArrayList<JSONObject>(devices);
	}

	static void log(String line) {
		System.out.println("[portal] " + line);
	}

	// ---------------------------------------------------------------- 数据

	static File dataDir() {
		return new File(System.getProperty("obnorio.portal.data", "stubs/portal"));
	}

	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dataDir(), name).toPath()), "UTF-8");
	}

	/** 重新读入数据文件并清空运行状态（测试之间用，服务器和端口不变） */
	public static synchronized void load() throws Exception {
		loadTime = System.currentTimeMillis();
		accounts = new LinkedHashMap<String, JSONObject>();
		JSONArray list = new JSONArray(read("accounts.json"));
		for (int i = 0; i < list.length(); i++) {
			JSONObject a = list.getJSONObject(i);
			accounts.put(a.getString("mobile"), a);
		}
		products = new JSONArray(read("products.json"));
		config = new JSONObject(read("config.json"));
		banks = new JSONArray(read("banks.json"));
		version = new JSONObject(read("version.json"));
		sessions.clear();
		smsCodes.clear();
		lastSms.clear();
		lastImageCodes.clear();
		devices.clear();
	}

	// ---------------------------------------------------------------- 请求

	private static void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		if (path.startsWith("/mobile/images/") || path.startsWith("/images/index/")) {
			String name = path.substring(path.lastIndexOf('/') + 1);
			int w = 96, h = 96;
			if (path.startsWith("/images/index/")) {
				w = 640;
				h = 260;
			} else if (name.endsWith("@5.png")) {
				w = 480;
				h = 800;
			}
			send(ex, 200, "image/png", placeholder(name, w, h));
			return;
		}
		if (path.equals(DOWNLOAD)) {
			StringBuilder sb = new StringBuilder();
			while (sb.length() < 20000) {
				sb.append("obnorio portal stand-in: this download is not an APK.\n");
			}
			send(ex, 200, "application/vnd.android.package-archive", sb.toString().getBytes("UTF-8"));
			return;
		}

		Map<String, String> form = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		parseForm(ex.getRequestURI().getRawQuery(), form);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (m.find()) {
				multipart(body, m.group(1), form, files);
			}
		} else {
			parseForm(new String(body, "UTF-8"), form);
		}

		String answer;
		synchronized (PortalServer.class) {
			Session session = session(ex);
			if (form.containsKey("esbSign") && !sign(form).equalsIgnoreCase(form.get("esbSign"))) {
				answer = PortalApi.answer("1002", "签名校验失败", null);
			} else if (path.equals("/app/user/imgNewCode")) {
				// 图形验证码：随机4位数字，记在会话里（按pageId）
				String code = "";
				for (int i = 0; i < 4; i++) {
					code += random.nextInt(10);
				}
				session.imgCodes.put(form.get("pageId"), code);
				lastImageCodes.put(form.get("pageId"), code);
				log(path + " " + form.get("pageId"));
				send(ex, 200, "image/png", captcha(code));
				return;
			} else {
				answer = PortalApi.call(path, form, files, session);
			}
		}
		if (answer == null) {
			log(path + " -> 404");
			send(ex, 404, "text/plain;charset=UTF-8", ("not served by the portal stand-in: " + path).getBytes("UTF-8"));
			return;
		}
		log(path + " -> " + new JSONObject(answer).getString("code"));
		send(ex, 200, "application/json;charset=UTF-8", answer.getBytes("UTF-8"));
	}

	/** 按cookie JSESSIONID找会话，没有就新建并发出cookie */
	private static Session session(HttpExchange ex) {
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(cookies);
			if (m.find() && sessions.containsKey(m.group(1))) {
				return sessions.get(m.group(1));
			}
		}
		String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		Session s = new Session();
		sessions.put(id, s);
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		return s;
	}

	private static void parseForm(String text, Map<String, String> form) throws Exception {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** multipart/form-data：有filename的部分进files，其余进form */
	private static void multipart(byte[] b, String boundary, Map<String, String> form, Map<String, byte[]> files) throws Exception {
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		byte[] headEnd = "\r\n\r\n".getBytes("ISO-8859-1");
		int i = indexOf(b, delim, 0);
		while (i >= 0) {
			int start = i + delim.length;
			int next = indexOf(b, delim, start);
			int head = indexOf(b, headEnd, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(b, start, head - start, "UTF-8");
			byte[] content = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
			String name = attr(headers, "name");
			String file = attr(headers, "filename");
			if (name != null && file != null) {
				files.put(name, content);
			} else if (name != null) {
				form.put(name, new String(content, "UTF-8"));
			}
			i = next;
		}
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] p, int from) {
		outer: for (int i = from; i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) {
				if (b[i + j] != p[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/**
	 * 与util.SignUtil相同：值非null的字段（不含esbSign）按键排序，k=v用&连接，
	 * 再接"&key=密钥"，取MD5十六进制。
	 */
	static String sign(Map<String, String> form) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(form).entrySet()) {
			if (e.getValue() == null || e.getKey().equals("esbSign")) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		sb.append("&key=").append(SIGN_KEY);
		StringBuilder hex = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
			hex.append(String.format("%02x", x & 0xff));
		}
		return hex.toString();
	}

	// ---------------------------------------------------------------- 应答与图片

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}

	private static byte[] png(BufferedImage img) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}

	/** 占位图：按名字取一个颜色的纯色图 */
	static byte[] placeholder(String name, int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int hash = name.hashCode();
		int rgb = 0x404040 | (hash & 0xbfbfbf);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		return png(img);
	}

	/** 5x7点阵数字（不依赖字体） */
	private static final String[] DIGITS = {
		"01110100011001110101110011000101110", "00100011000010000100001000010001110",
		"01110100010000100010001000100011111", "11111000100010000010000011000101110",
		"00010001100101010010111110001000010", "11111100001111000001000011000101110",
		"00110010001000011110100011000101110", "11111000010001000100010000100001000",
		"01110100011000101110100011000101110", "01110100011000101111000010001001100"
	};

	/** 图形验证码：浅色底、杂点、4个深色数字 */
	static byte[] captcha(String code) throws Exception {
		int w = 120, h = 44, cell = 4;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, random.nextInt(12) == 0 ? 0x999999 : 0xeef2f6);
			}
		}
		for (int n = 0; n < code.length(); n++) {
			String glyph = DIGITS[code.charAt(n) - '0'];
			int color = (random.nextInt(0x60) << 16) | (random.nextInt(0x60) << 8) | random.nextInt(0x60);
			int ox = 8 + n * 28, oy = 6 + random.nextInt(6);
			for (int i = 0; i < 35; i++) {
				if (glyph.charAt(i) == '1') {
					for (int dy = 0; dy < cell; dy++) {
						for (int dx = 0; dx < cell; dx++) {
							img.setRGB(ox + (i % 5) * cell + dx, oy + (i / 5) * cell + dy, color);
						}
					}
				}
			}
		}
		return png(img);
	}
}
