/*
 * 门户替身的接口（stand-in for the portal's API, see PortalServer）：每个应用调用的路径，
 * 应答的键与http/HttpAnalyJsonManager和各界面读取的一致。
 */
package portal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PortalApi {

	static final String OK = "200";
	/** 业务错误，原因在msg */
	static final String FAIL = "1001";
	static final String NO_LOGIN = "10001";

	/** 登录应答data里的账户字段 */
	private static final String[] LOGIN_KEYS = {"mobile", "id", "realName", "idCard", "isRealNameAuth", "bankType",
		"bankNo", "bankDesc", "isBankBind", "isQuickPay", "payId", "payNo", "isPayNo", "regSource", "enabled",
		"expired", "locked", "headPath"};
	/** 个人中心（info、infoNew） */
	private static final String[] INFO_KEYS = {"sumAmount", "usedAmount", "returnAmount", "investNoBackCount",
		"investNoFullCount", "investClosedCount", "investNoPayCount", "isRealNameAuth", "isBankBind", "mobile",
		"realName", "idCard", "showAnswer", "showAnswerBtn", "unreadCount", "ambNo"};
	/** 我的资产（allAmount） */
	private static final String[] AMOUNT_KEYS = {"sumAmount", "usedAmount", "noviceAmount", "stockAmount",
		"ticketAmount", "frozenAmount", "noviceBackingAmount", "noviceInvestAmount", "stockBackingAmount",
		"stockInvestAmount", "ticketBackingAmount", "ticketInvestAmount"};
	/** 产品行（理财列表、首页项目） */
	private static final String[] ROW_KEYS = {"id", "projectName", "productId", "loanRate", "addRate", "canAmount",
		"loanAmount", "lowBidAmount", "higBidAmount", "projectTerm", "termUnit", "payPerson", "isEnable",
		"mobileAddType", "mobileAddRate", "labelNo", "labelPosition"};
	/** 投资的状态：回款中、募集中、已结束、待支付 */
	private static final List<String> STATES = Arrays.asList("backing", "raising", "closed", "unpaid");
	/** 需要登录的接口 */
	private static final List<String> LOGIN_PATHS = Arrays.asList("/app/user/doUpdateLoginPasswordJson",
		"/app/user/info", "/app/user/infoNew", "/app/user/allAmount", "/app/user/saveAnswer",
		"/app/queryUpdateBankCardStatus.do", "/app/doUpdateBankCardCheck.do", "/mobile/doUpdateBankCard.do",
		"/mobile/androidUploadUpdateBankImg.do");

	static String answer(String code, String msg, Object data) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("code", code);
		o.put("msg", msg);
		o.put("data", data == null ? JSONObject.NULL : data);
		return o.toString();
	}

	/** 处理一个接口请求，返回应答JSON；不是门户接口的路径返回null */
	static String call(String path, Map<String, String> f, Map<String, byte[]> files, PortalServer.Session s) throws Exception {
		String mobile = f.get("mobile");
		if (path.equals("/app/user/login")) {
			return login(f, s);
		} else if (path.equals("/app/user/register")) {
			return register(f);
		} else if (path.equals("/app/user/validatePhone")) {
			if (!isMobile(mobile)) {
				return answer(FAIL, "手机号码格式不正确", null);
			}
			return PortalServer.accounts.containsKey(mobile) ? answer(OK, "手机号码已注册", "1") : answer(OK, "手机号码未注册", "0");
		} else if (path.equals("/app/user/sendSMS")) {
			return sendSms(f, s);
		} else if (path.equals("/app/user/doForgetPasswordOne")) {
			if (!PortalServer.accounts.containsKey(mobile)) {
				return answer(FAIL, "手机号码未注册", null);
			}
			return smsOk(mobile, "1", f.get("mobileCode")) ? answer(OK, "验证通过", null) : answer(FAIL, "短信验证码错误", null);
		} else if (path.equals("/app/user/doForgetPasswordTwo")) {
			return forgetTwo(f);
		} else if (path.equals("/app/user/doRemoveSession")) {
			s.mobile = null;
			return answer(OK, "已退出登录", null);
		} else if (path.equals("/mobile/isLogin.do")) {
			return answer(OK, "成功", s.mobile != null ? "1" : "0");
		} else if (path.equals("/app/invest/query/list") || path.equals("/app/invest/query/listNew")) {
			return products(f);
		} else if (path.equals("/mobile/queryIndexProject.do") || path.equals("/mobile/queryIndexProjectNew.do")) {
			return index(path.endsWith("New.do"));
		} else if (path.equals("/app/getConfigInfo.do")) {
			return answer(OK, "成功", PortalServer.config);
		} else if (path.equals("/app/roundPicture.json")) {
			JSONArray out = new JSONArray();
			JSONArray banners = PortalServer.config.getJSONArray("banners");
			for (int i = 0; i < banners.length(); i++) {
				JSONObject b = new JSONObject();
				b.put("pictureurl", banners.getJSONObject(i).get("img"));
				b.put("linkurl", banners.getJSONObject(i).get("url"));
				out.put(b);
			}
			return answer(OK, "成功", out);
		} else if (path.equals("/app/currentTime.do")) {
			return answer(OK, "成功", System.currentTimeMillis());
		} else if (path.equals("/app/queryQuickBankList.do")) {
			return answer(OK, "成功", PortalServer.banks);
		} else if (path.equals("/app/getAppVersion.do")) {
			JSONObject d = new JSONObject(PortalServer.version.toString());
			d.put("url", PortalServer.baseUrl() + PortalServer.DOWNLOAD);
			return answer(OK, "成功", d);
		} else if (path.equals("/app/device")) {
			JSONObject d = new JSONObject();
			for (Map.Entry<String, String> e : f.entrySet()) {
				if (!e.getKey().equals("esbSign")) {
					d.put(e.getKey(), e.getValue());
				}
			}
			PortalServer.devices.add(d);
			PortalServer.log("DEVICE " + d);
			return answer(OK, "成功", null);
		}

		// 以下需要登录
		JSONObject a = s.mobile == null ? null : PortalServer.accounts.get(s.mobile);
		if (a == null) {
			return LOGIN_PATHS.contains(path) ? answer(NO_LOGIN, "登录已失效，请重新登录", null) : null;
		}
		if (path.equals("/app/user/doUpdateLoginPasswordJson")) {
			String pass = f.get("newPasswrod");
			if (!a.getString("password").equals(f.get("oldPassword"))) {
				return answer(FAIL, "原登录密码错误", null);
			} else if (pass == null || pass.length() < 6) {
				return answer(FAIL, "请输入6-14位新密码", null);
			} else if (!pass.equals(f.get("confirmPassword"))) {
				return answer(FAIL, "两次输入的新密码不一致", null);
			}
			a.put("password", pass);
			return answer(OK, "密码修改成功", null);
		} else if (path.equals("/app/user/info") || path.equals("/app/user/infoNew")) {
			JSONObject d = pick(figures(a), INFO_KEYS);
			if (a.isNull("ambNo")) {
				d.remove("ambNo"); // 不是绿色大使的账户，应答里没有这一项
			}
			if (path.equals("/app/user/info") && !a.isNull("empNo")) {
				d.put("empNo", a.get("empNo"));
			}
			return answer(OK, "成功", d);
		} else if (path.equals("/app/user/allAmount")) {
			return answer(OK, "成功", pick(figures(a), AMOUNT_KEYS));
		} else if (path.equals("/app/user/saveAnswer")) {
			if (f.get("answer") == null || f.get("answer").length() == 0) {
				return answer(FAIL, "请选择答案", null);
			}
			a.put("answer", f.get("answer"));
			return answer(OK, "成功", null);
		} else if (path.equals("/app/queryUpdateBankCardStatus.do")) {
			return answer(OK, "成功", a.optString("bankStatus", "0"));
		} else if (path.equals("/app/doUpdateBankCardCheck.do") || path.equals("/mobile/doUpdateBankCard.do")) {
			// 检查卡号；更换银行卡的data是填到账户信息修改页的卡号
			String no = f.get("bankNo");
			return cardOk(no) ? answer(OK, "成功", no) : answer(FAIL, "银行卡号不正确", null);
		} else if (path.equals("/mobile/androidUploadUpdateBankImg.do")) {
			return upload(a, f, files);
		}
		return null;
	}

	// ---------------------------------------------------------------- 账户

	private static String login(Map<String, String> f, PortalServer.Session s) throws JSONException {
		JSONObject a = f.get("mobile") == null ? null : PortalServer.accounts.get(f.get("mobile"));
		if (a == null) {
			return answer(FAIL, "手机号码未注册", null);
		}
		if (!a.getString("password").equals(f.get("password"))) {
			return answer(FAIL, "登录密码错误", null);
		}
		s.mobile = a.getString("mobile");
		return answer(OK, "登录成功", pick(a, LOGIN_KEYS));
	}

	private static String register(Map<String, String> f) throws JSONException {
		String mobile = f.get("mobile");
		String pass = f.get("password");
		if (!isMobile(mobile)) {
			return answer(FAIL, "手机号码格式不正确", null);
		} else if (PortalServer.accounts.containsKey(mobile)) {
			return answer(FAIL, "手机号码已注册", null);
		} else if (pass == null || pass.length() < 6) {
			return answer(FAIL, "请设置6-14位登录密码", null);
		} else if (!smsOk(mobile, "0", f.get("mobileCode"))) {
			return answer(FAIL, "短信验证码错误", null);
		}
		PortalServer.smsCodes.remove(mobile + "|0");
		// 新账户：余额为零，未实名，未绑卡
		JSONObject a = new JSONObject();
		for (String k : LOGIN_KEYS) {
			a.put(k, JSONObject.NULL);
		}
		a.put("mobile", mobile);
		a.put("id", String.valueOf(10000 + PortalServer.accounts.size() + 1));
		a.put("password", pass);
		a.put("isRealNameAuth", "0");
		a.put("isBankBind", "0");
		a.put("isQuickPay", "0");
		a.put("isPayNo", "0");
		a.put("regSource", f.get("source") == null ? JSONObject.NULL : f.get("source"));
		a.put("enabled", "1");
		a.put("expired", "0");
		a.put("locked", "0");
		a.put("balance", "0");
		a.put("frozen", "0");
		a.put("investments", new JSONArray());
		a.put("unreadCount", "0");
		a.put("bankStatus", "0");
		a.put("answer", JSONObject.NULL);
		a.put("showAnswerBtn", "0");
		a.put("ambNo", JSONObject.NULL);
		PortalServer.accounts.put(mobile, a);
		PortalServer.log("REGISTER " + mobile);
		return answer(OK, "注册成功", null);
	}

	/** 发短信验证码：先核对本会话该页面的图形验证码（错则3002），发出后图形验证码作废 */
	private static String sendSms(Map<String, String> f, PortalServer.Session s) throws JSONException {
		String mobile = f.get("mobile");
		String type = f.get("businessType");
		String img = f.get("pageId") == null ? null : s.imgCodes.get(f.get("pageId"));
		if (img == null || !img.equals(f.get("resCode"))) {
			return answer("3002", "图形验证码错误", null);
		}
		if (!isMobile(mobile)) {
			return answer(FAIL, "手机号码格式不正确", null);
		} else if ("0".equals(type) && PortalServer.accounts.containsKey(mobile)) {
			return answer(FAIL, "手机号码已注册", null);
		} else if ("1".equals(type) && !PortalServer.accounts.containsKey(mobile)) {
			return answer(FAIL, "手机号码未注册", null);
		} else if (!"0".equals(type) && !"1".equals(type)) {
			return answer(FAIL, "业务类型错误", null);
		}
		s.imgCodes.remove(f.get("pageId"));
		String code = String.valueOf(100000 + PortalServer.random.nextInt(900000));
		PortalServer.smsCodes.put(mobile + "|" + type, code);
		PortalServer.lastSms.put(mobile, code);
		PortalServer.log("SMS " + mobile + " " + code);
		return answer(OK, "短信验证码已发送", null);
	}

	private static String forgetTwo(Map<String, String> f) throws JSONException {
		String mobile = f.get("mobile");
		String pass = f.get("password");
		JSONObject a = mobile == null ? null : PortalServer.accounts.get(mobile);
		if (a == null) {
			return answer(FAIL, "手机号码未注册", null);
		} else if (!smsOk(mobile, "1", f.get("mobileCode"))) {
			return answer(FAIL, "短信验证码错误", null);
		} else if (pass == null || pass.length() < 6) {
			return answer(FAIL, "请设置6-14位登录密码", null);
		} else if (!pass.equals(f.get("confirmPassword"))) {
			return answer(FAIL, "两次输入的密码不一致", null);
		}
		PortalServer.smsCodes.remove(mobile + "|1");
		a.put("password", pass);
		return answer(OK, "密码设置成功", null);
	}

	private static boolean smsOk(String mobile, String type, String code) {
		return code != null && code.equals(PortalServer.smsCodes.get(mobile + "|" + type));
	}

	private static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** 卡号：16-19位数字且通过Luhn校验 */
	private static boolean cardOk(String no) {
		if (no == null || !no.matches("\\d{16,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < no.length(); i++) {
			int d = no.charAt(no.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	/** 银行卡修改的证明照片：原卡、新卡的证明类型决定必须有哪些文件 */
	private static String upload(JSONObject a, Map<String, String> f, Map<String, byte[]> files) throws JSONException {
		String[][] old = {{"originalBankCardPositiveImage", "originalBankCardVersoImage"}, {"originalBankCardLossProve"},
			{"originalBankCardAccountProverOrDealFlow"}};
		String[][] fresh = {{"newBankCardPositiveImage", "newBankCardVersoImage"}, {"newBankCardAccountProver"},
			{"newBankCardandidCardAssociatedProver"}};
		int o = number(f.get("originalCardDataType"), -1);
		int n = number(f.get("newCardDataType"), -1);
		if (o < 0 || o > 2 || n < 0 || n > 2) {
			return answer(FAIL, "证明类型不正确", null);
		}
		List<String> need = new ArrayList<String>(Arrays.asList("idCardPositiveImage", "idCardVersoImage"));
		need.addAll(Arrays.asList(old[o]));
		need.addAll(Arrays.asList(fresh[n]));
		JSONArray got = new JSONArray();
		for (String name : need) {
			if (files.get(name) == null || files.get(name).length == 0) {
				return answer(FAIL, "缺少文件: " + name, null);
			}
			got.put(name);
		}
		a.put("bankStatus", "1");
		a.put("bankProof", got);
		PortalServer.log("UPLOAD " + a.getString("mobile") + " " + got);
		return answer(OK, "上传成功", null);
	}

	/** 从余额、冻结金额和投资记录算出个人中心和资产的各项数字 */
	private static JSONObject figures(JSONObject a) throws JSONException {
		double[] kind = new double[6]; // 新手、优选、票票 × 回款中、募集中
		int[] count = new int[4];
		double earned = 0;
		boolean hasEarned = false;
		JSONArray inv = a.optJSONArray("investments");
		for (int i = 0; inv != null && i < inv.length(); i++) {
			JSONObject one = inv.getJSONObject(i);
			JSONObject p = product(one.getString("projectId"));
			int k = p.getInt("activityType") == 1 ? 0 : "2".equals(p.getString("productId")) ? 1 : 2;
			int state = STATES.indexOf(one.getString("state"));
			count[state]++;
			if (state < 2) {
				kind[k * 2 + state] += one.getDouble("amount");
			}
			if (!one.isNull("earnings")) {
				earned += one.getDouble("earnings");
				hasEarned = true;
			}
		}
		double used = a.getDouble("balance");
		double frozen = a.getDouble("frozen");
		JSONObject d = new JSONObject(a.toString());
		d.put("usedAmount", money(used));
		d.put("frozenAmount", money(frozen));
		d.put("noviceBackingAmount", money(kind[0]));
		d.put("noviceInvestAmount", money(kind[1]));
		d.put("stockBackingAmount", money(kind[2]));
		d.put("stockInvestAmount", money(kind[3]));
		d.put("ticketBackingAmount", money(kind[4]));
		d.put("ticketInvestAmount", money(kind[5]));
		d.put("noviceAmount", money(kind[0] + kind[1]));
		d.put("stockAmount", money(kind[2] + kind[3]));
		d.put("ticketAmount", money(kind[4] + kind[5]));
		d.put("sumAmount", money(used + frozen + kind[0] + kind[1] + kind[2] + kind[3] + kind[4] + kind[5]));
		d.put("returnAmount", hasEarned ? money(earned) : JSONObject.NULL);
		d.put("investNoBackCount", String.valueOf(count[0]));
		d.put("investNoFullCount", String.valueOf(count[1]));
		d.put("investClosedCount", String.valueOf(count[2]));
		d.put("investNoPayCount", String.valueOf(count[3]));
		// 没答过来源调查就显示调查
		d.put("showAnswer", a.isNull("answer") ? "1" : "0");
		return d;
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	/** 按keys取出值，没有的为JSON null */
	private static JSONObject pick(JSONObject from, String[] keys) throws JSONException {
		JSONObject d = new JSONObject();
		for (String k : keys) {
			d.put(k, from.has(k) ? from.get(k) : JSONObject.NULL);
		}
		return d;
	}

	private static int number(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}

	// ---------------------------------------------------------------- 产品

	private static JSONObject product(String id) throws JSONException {
		for (int i = 0; i < PortalServer.products.length(); i++) {
			if (PortalServer.products.getJSONObject(i).getString("id").equals(id)) {
				return PortalServer.products.getJSONObject(i);
			}
		}
		throw new JSONException("no product " + id);
	}

	/** 应答里的一行：activityType为int，publishTime为毫秒long，returnRate同loanRate */
	private static JSONObject row(JSONObject p) throws JSONException {
		JSONObject r = pick(p, ROW_KEYS);
		r.put("returnRate", p.get("loanRate"));
		r.put("activityType", p.getInt("activityType"));
		r.put("publishTime", PortalServer.loadTime + p.getLong("publishMinutes") * 60000L);
		double loan = p.getDouble("loanAmount");
		r.put("percentage", (int) ((loan - p.getDouble("canAmount")) * 100 / loan));
		return r;
	}

	/** 期限折算成天 */
	private static int days(JSONObject p) throws JSONException {
		return p.getInt("projectTerm") * ("1".equals(p.getString("termUnit")) ? 30 : 1);
	}

	/** 理财列表：activityType（逗号分隔）和productId筛选，orderBy ""默认/"1"收益/"2"期限，page、rows分页 */
	private static String products(Map<String, String> f) throws JSONException {
		String types = f.get("activityType");
		String productId = f.get("productId");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < PortalServer.products.length(); i++) {
			JSONObject p = PortalServer.products.getJSONObject(i);
			if (types != null && !("," + types + ",").contains("," + p.getInt("activityType") + ",")) {
				continue;
			}
			if (productId != null && !productId.equals(p.getString("productId"))) {
				continue;
			}
			list.add(p);
		}
		final String orderBy = f.get("orderBy");
		if ("1".equals(orderBy) || "2".equals(orderBy)) {
			Collections.sort(list, new Comparator<JSONObject>() {
				public int compare(JSONObject x, JSONObject y) {
					try {
						if ("1".equals(orderBy)) {
							return Double.compare(y.getDouble("loanRate"), x.getDouble("loanRate"));
						}
						return days(x) - days(y);
					} catch (JSONException e) {
						throw new RuntimeException(e);
					}
				}
			});
		}
		int page = Math.max(1, number(f.get("page"), 1));
		int rows = Math.max(1, number(f.get("rows"), 10));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * rows; i < list.size() && i < page * rows; i++) {
			out.put(row(list.get(i)));
		}
		JSONObject d = new JSONObject();
		d.put("total", list.size());
		d.put("rows", out);
		return answer(OK, String.valueOf(System.currentTimeMillis()), d);
	}

	/** 首页项目：2个优选（productId 2）在前，1个新手项目在后 */
	private static String index(boolean list) throws JSONException {
		JSONArray choice = new JSONArray();
		JSONArray novice = new JSONArray();
		for (int i = 0; i < PortalServer.products.length(); i++) {
			JSONObject p = PortalServer.products.getJSONObject(i);
			if (p.getInt("activityType") == 1) {
				if (novice.length() < 1) {
					novice.put(row(p));
				}
			} else if ("2".equals(p.getString("productId")) && choice.length() < 2) {
				choice.put(row(p));
			}
		}
		String now = String.valueOf(System.currentTimeMillis());
		if (!list) {
			return answer(OK, now, choice.get(0));
		}
		JSONObject d = new JSONObject();
		d.put("choiceJsonResult", choice);
		d.put("newJsonResult", novice);
		return answer(OK, now, d);
	}
}
