/*
 * Stand-in for the platform's servers (account, version, login log, customer service, ad ping,
 * share reward, Google Play pay, e-card, install-task callback), which can't be had here: one
 * small working server on port 80 of this machine, where the hosts file points the client's host
 * names. It keeps users, sessions, questions, orders and coins in memory, checks the signatures
 * and passwords the client sends, and answers in the forms the client parses. Its data files
 * (servers, version, cards, products) lie beside it in stubs/host. It also stands in for Google's
 * userinfo endpoint (a sign-in service): HTTPS on port 443, with the certificate that the build
 * makes in target/googleapis.p12, it answers a token it handed out with that account's profile.
 * On the same port it answers the account calls that the client makes over HTTPS.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformServer {
	/** The app keys the client's callers sign with. */
	static final List<String> APP_KEYS = Arrays.asList("velrito.com/allGame", "platform.example/allGame",
			"sdk-host.example/allGame", "YOUR_APP_KEY", "SIGN_KEY_PLACEHOLDER");
	/** The key the client encrypts passwords with (EncryptionDecryption's default). */
	static final String PASSWORD_KEY = "velrito";
	/** Keys of the pay page and the e-card screen, shared with their string resources. */
	static final String PAY_KEY_ORDER = "order-key", PAY_KEY_COIN = "coin-key", PAY_KEY_SUPPLEMENT = "supplement-key",
			PAY_SIGN_KEY = "pay-sign-key";
	static final String ECARD_KEY = "ecard-key", ECARD_SIG_KEY = "ecard-sig-key", CONVERT_KEY = "convert-key";
	static final String DATA = "stubs/host/";
	/** Google's certificate and key, made by the build; the test JVM and the start trust it. */
	static final String GOOGLE_KEYSTORE = "target/googleapis.p12";
	static final char[] GOOGLE_KEYSTORE_PASSWORD = "changeit".toCharArray();

	private static PlatformServer instance;

	/** An account: a member (email and password), a guest (machine id) or a partner login. */
	public static class Account {
		public int id;
		public String email, password, machineId, partner, usertype;
		public boolean guest;
		String sid = "";
		Map<String, Integer> coins = new HashMap<String, Integer>();

		public int coins(String serverId) {
			Integer n = coins.get(serverId);
			return n == null ? 0 : n;
		}
	}

	static class Question {
		int id;
		Account user;
		String type, title, content, ctime;
		List<JSONObject> answers = new ArrayList<JSONObject>();
		boolean answered;
	}

	final List<Account> accounts = new ArrayList<Account>();
	final List<Question> questions = new ArrayList<Question>();
	public final List<String> mails = new ArrayList<String>();
	public final List<String> loginLog = new ArrayList<String>();
	public final List<String> adPings = new ArrayList<String>();
	public final Set<String> rewards = new HashSet<String>();
	public final List<String> taskReports = new ArrayList<String>();
	/** The methods of the calls that came over HTTPS. */
	public final List<String> overHttps = new ArrayList<String>();
	final Map<String, String[]> orders = new HashMap<String, String[]>();
	final Set<String> creditedOrders = new HashSet<String>();
	final Set<String> usedCards = new HashSet<String>();
	final Map<Integer, Integer> ecardPoints = new HashMap<Integer, Integer>();
	/** The Google tokens handed out, each with the profile of its account. */
	public final Map<String, JSONObject> googleTokens = new HashMap<String, JSONObject>();
	/** False: the server gives no answer (503 with no body), as when it is down. */
	public volatile boolean answering = true;
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1001;

	/** Starts the server once in this JVM and gives it. */
	public static synchronized PlatformServer start() throws Exception {
		if (instance == null) {
			instance = new PlatformServer();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", instance::handle);
			server.start();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(GOOGLE_KEYSTORE)) {
				keys.load(in, GOOGLE_KEYSTORE_PASSWORD);
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, GOOGLE_KEYSTORE_PASSWORD);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), null, null);
			HttpsServer google = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			google.setHttpsConfigurator(new HttpsConfigurator(tls));
			google.createContext("/oauth2/v1/userinfo", instance::userinfo);
			google.createContext("/", instance::handle);
			google.start();
		}
		return instance;
	}

	/** Google hands out a token for the account (id, email, name); gives the token. */
	public synchronized String googleToken(String id, String email, String name) throws Exception {
		String token = "ya29." + Long.toHexString(random.nextLong());
		// The stored profile holds only id, email and name. Google's userinfo answer also carries
		// other fields, such as verified_email and picture.
		googleTokens.put(token, new JSONObject().put("id", id).put("email", email).put("name", name));
		return token;
	}

	/** Google's userinfo: the profile of the account the access token was handed out for, else 401. */
	private void userinfo(HttpExchange exchange) {
		try {
			Map<String, String> p = new HashMap<String, String>();
			// Only the access_token query parameter is read, so a token sent in an Authorization:
			// Bearer header gets the 401 answer in this stub. Google's userinfo endpoint also
			// accepts the token in that header.
			parse(exchange.getRequestURI().getRawQuery(), p, false);
			JSONObject profile;
			synchronized (this) {
				profile = googleTokens.get(p.get("access_token"));
			}
			byte[] body = (profile == null ? "{\"error\":\"invalid_token\"}" : profile.toString()).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(profile == null ? 401 : 200, body.length);
			exchange.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		exchange.close();
	}

	public synchronized Account account(String email) {
		for (Account a : accounts) {
			if (email.equals(a.email)) {
				return a;
			}
		}
		return null;
	}

	synchronized Account account(int id) {
		for (Account a : accounts) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	public synchronized Account register(String email, String password) {
		Account a = newAccount("velrito", false);
		a.email = email;
		a.password = password;
		return a;
	}

	/** The account's session ends, as when it logs in on another device. */
	public synchronized void endSession(String email) {
		account(email).sid = "";
	}

	/** An order for coins of the account on that server, as the pay page makes one; its id. */
	public synchronized String order(Account a, String serverId) {
		String oid = "BW" + System.currentTimeMillis() + orders.size();
		orders.put(oid, new String[] { String.valueOf(a.id), serverId });
		return oid;
	}

	/** The account's player asks customer service a question. */
	public synchronized int ask(String email, String title, String content) {
		return ask(account(email), "4", title, content).id;
	}

	private Question ask(Account a, String type, String title, String content) {
		Question q = new Question();
		q.id = questions.size() + 1;
		q.user = a;
		q.type = type;
		q.title = title;
		q.content = content;
		q.ctime = now();
		questions.add(q);
		return q;
	}

	/** Customer service staff answers a question. */
	public synchronized void staffAnswer(int gqid, String content) throws Exception {
		for (Question q : questions) {
			if (q.id == gqid) {
				q.answers.add(answer("客服", content, 0));
				q.answered = true;
			}
		}
	}

	private Account newAccount(String usertype, boolean guest) {
		Account a = new Account();
		a.id = nextId++;
		a.usertype = usertype;
		a.guest = guest;
		accounts.add(a);
		return a;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange exchange) {
		String reply;
		try {
			Map<String, String> p = new HashMap<String, String>();
			String query = exchange.getRequestURI().getRawQuery();
			boolean literalPlus = exchange.getRequestURI().getPath().startsWith("/ecard");
			parse(query, p, literalPlus);
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p, false);
			Map<String, String> h = new HashMap<String, String>();
			for (String name : exchange.getRequestHeaders().keySet()) {
				h.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
			}
			synchronized (this) {
				if (exchange instanceof HttpsExchange) {
					overHttps.add(p.get("method"));
				}
				reply = answering ? route(exchange.getRequestURI().getPath(), p, h) : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = null;
		}
		try {
			byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(reply != null ? 200 : answering ? 404 : 503, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		exchange.close();
	}

	private static void parse(String form, Map<String, String> p, boolean literalPlus) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (literalPlus) {
				value = value.replace("+", "%2B");
			}
			p.put(key, URLDecoder.decode(value, "UTF-8"));
		}
	}

	private String route(String path, Map<String, String> p, Map<String, String> h) throws Exception {
		String method = p.get("method");
		if (path.equals("/allGame.do")) {
			switch (method) {
			case "login":
				return login(h);
			case "register":
			case "registerAuth":
				return register(p, h);
			case "changePassword":
			case "changeAuthPassword":
				return changePassword(p, h);
			case "listserver":
				return serverList(h);
			case "checkSession":
				return checkSession(p);
			case "getMobileMessage":
				return loginLog(p, h);
			case "shareSendGoods":
				return shareReward(p);
			}
		} else if (path.equals("/guessLogin.do")) {
			return "guessLogin".equals(method) ? guestLogin(p) : guestBind(p);
		} else if (path.equals("/login.do")) {
			return partnerLogin(p, h);
		} else if (path.endsWith("forget_password_mobile.jsp")) {
			return forgetPassword(p);
		} else if (path.equals("/Updol/appVer.do")) {
			return version(p);
		} else if (path.endsWith("gamerole.jsp")) {
			return gameRole(p);
		} else if (path.equals("/mobileAdv.do")) {
			adPings.add(p.get("machineid"));
			return "OK";
		} else if (path.equals("/question/gameQuestion.do")) {
			return "cb(" + customerService(method, p) + ")";
		} else if (path.equals("/googlePay.do")) {
			return pay(method, p);
		} else if (path.equals("/ecard.do")) {
			return "pay".equals(method) ? ecardPay(p) : ecardConvert(p);
		} else if (path.equals("/callback/app")) {
			return taskReport(p);
		}
		return null;
	}

	// ---------------------------------------------------------------- accounts

	private String login(Map<String, String> h) throws Exception {
		if (!signed(h.get("signature"), Arrays.asList("GET/allGame/login.do"), h.get("timestamp"))) {
			return result("1009", "簽名錯誤");
		}
		String[] credentials = new String(Base64.getDecoder().decode(h.get("authorization")), "UTF-8").split(":", 2);
		Account a = account(credentials[0]);
		if (a == null) {
			return result("1001", "帳號不存在");
		}
		if (!a.password.equals(credentials[1])) {
			return result("1009", "帳號或密碼錯誤");
		}
		return user("1000", "登入成功", a);
	}

	private String register(Map<String, String> p, Map<String, String> h) throws Exception {
		String username = p.get("username"), encrypted = p.get("password");
		if (!signed(h.get("signature"), Arrays.asList("POST/allGame/registerAuth.do"),
				"username=" + username + "password=" + encrypted + h.get("timestamp"))) {
			return result("1009", "簽名錯誤");
		}
		String password = decryptPassword(encrypted);
		if (!username.matches("^[\\w.\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+$")) {
			return result("1005", "用戶名必須是郵箱格式！");
		}
		if (password.length() < 6) {
			return result("1006", "密碼不能少於6位");
		}
		if (account(username) != null) {
			return result("1002", "帳號已經存在");
		}
		return user("1000", "註冊成功", register(username, password));
	}

	private String changePassword(Map<String, String> p, Map<String, String> h) throws Exception {
		String encrypted = p.get("newPassword");
		if (!signed(h.get("signature"), Arrays.asList("POST/allGame/changeAuthPassword.do"),
				"newPassword=" + encrypted + h.get("timestamp"))) {
			return result("1009", "簽名錯誤");
		}
		String[] credentials = new String(Base64.getDecoder().decode(h.get("authorization")), "UTF-8").split(":", 2);
		Account a = account(credentials[0]);
		if (a == null || !a.password.equals(credentials[1])) {
			return result("1009", "帳號或舊密碼錯誤");
		}
		a.password = decryptPassword(encrypted);
		return result("1000", "密碼修改成功");
	}

	private String guestLogin(Map<String, String> p) throws Exception {
		String machineId = p.get("machineid");
		if (machineId == null || machineId.isEmpty()) {
			return result("1009", "參數錯誤");
		}
		Account guest = null;
		for (Account a : accounts) {
			if (a.guest && machineId.equals(a.machineId)) {
				guest = a;
			}
		}
		if (guest == null) {
			guest = newAccount("guest", true);
			guest.machineId = machineId;
		}
		return user("1000", "登入成功", guest);
	}

	private String guestBind(Map<String, String> p) throws Exception {
		String username = p.get("username"), password = p.get("password"), machineId = p.get("machineid");
		Account guest = null;
		for (Account a : accounts) {
			if (a.guest && machineId != null && machineId.equals(a.machineId)) {
				guest = a;
			}
		}
		if (guest == null || username == null || password == null) {
			return result("10001", "參數錯誤");
		}
		if (!username.matches("^[\\w.\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+$") || username.length() < 6) {
			return result("10003", "用戶名不是郵箱或者少於6位");
		}
		if (password.length() < 6) {
			return result("10004", "密碼不能少於6位");
		}
		if (account(username) != null) {
			return result("10002", "帳號已經存在");
		}
		guest.guest = false;
		guest.email = username;
		guest.password = password;
		guest.usertype = "velrito";
		return user("10000", "游客绑定成功", guest);
	}

	private String partnerLogin(Map<String, String> p, Map<String, String> h) throws Exception {
		String loginId = p.get("loginId"), regFrom = h.get("regfrom");
		if (!signed(h.get("signature"), Arrays.asList("GET/allGame/fblogin.do", "GET/allGame/go.do"),
				"loginId=" + loginId + h.get("timestamp"))) {
			return result("1009", "簽名錯誤");
		}
		String partner = regFrom + ":" + loginId;
		Account found = null;
		for (Account a : accounts) {
			if (partner.equals(a.partner)) {
				found = a;
			}
		}
		if (found == null) {
			found = newAccount(regFrom, false);
			found.partner = partner;
		}
		return user("1000", "登入成功", found);
	}

	private String serverList(Map<String, String> h) throws Exception {
		if (!signed(h.get("signature"), Arrays.asList("GET/allGame/listserver.do"), h.get("timestamp"))) {
			return result("1009", "簽名錯誤");
		}
		return new String(Files.readAllBytes(Paths.get(DATA + "servers.json")), StandardCharsets.UTF_8);
	}

	private String forgetPassword(Map<String, String> p) throws Exception {
		String email = p.get("email");
		if (email == null || !email.matches("^[\\w.\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+$")) {
			return result("1005", "電子郵箱格式無效");
		}
		if (account(email) == null) {
			return result("1021", "用戶不存在");
		}
		mails.add(email);
		return result("9905", "發送密碼郵件成功");
	}

	private String checkSession(Map<String, String> p) throws Exception {
		Account a = sessionUser(p, "checkSession", Arrays.asList("GET/allGame.do/checkSession"));
		return a == null ? result("1009", "session無效") : result("1000", "session有效");
	}

	private String gameRole(Map<String, String> p) throws Exception {
		Account a = account(Integer.parseInt(p.get("uid")));
		if (a == null || !sessionSigned(a, p, "GET/GameUserRelatedAction" + "getGameRole")) {
			return result("1009", "session無效");
		}
		JSONObject json = new JSONObject(result("1000", "查詢成功"));
		json.put("roles", new JSONArray());
		return json.toString();
	}

	private String version(Map<String, String> p) throws Exception {
		String versionCode = p.get("realVersionStr");
		if (!signed(p.get("signature"), Arrays.asList("GET/Updol.do/getVersionInfo_appandroid"),
				p.get("timestamp") + versionCode)) {
			return result("1009", "簽名錯誤");
		}
		Properties current = new Properties();
		try (InputStream in = new FileInputStream(DATA + "version.properties")) {
			current.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		int code = Integer.parseInt(versionCode);
		if (code >= Integer.parseInt(current.getProperty("versionCode"))) {
			JSONObject json = new JSONObject(result("1002", "已是最新版本"));
			return json.put("ischeck", "0").toString();
		}
		JSONObject json = new JSONObject(result("1000", "有新版本"));
		json.put("version", current.getProperty("version"));
		json.put("realVersion", current.getProperty("versionCode"));
		json.put("ischeck", code < Integer.parseInt(current.getProperty("forcedBelow")) ? "1" : "0");
		json.put("update_c", current.getProperty("update"));
		json.put("correct_c", current.getProperty("correct"));
		json.put("addtime", current.getProperty("addtime"));
		json.put("file_path", current.getProperty("package"));
		return json.toString();
	}

	private String loginLog(Map<String, String> p, Map<String, String> h) throws Exception {
		String userid = p.get("userid"), logintype = p.get("logintype");
		Account a = userid == null ? null : account(Integer.parseInt(userid));
		if (a == null || !signed(h.get("signature"), Arrays.asList("POST/allGame/getMobileMessage.do"),
				"userid=" + userid + "logintype=" + logintype + h.get("timestamp"))) {
			return result("1009", "記錄失敗");
		}
		loginLog.add(userid + ":" + logintype);
		return result("1000", "記錄成功");
	}

	private String shareReward(Map<String, String> p) throws Exception {
		Account a = sessionUser(p, "shareSendGoods", Arrays.asList("POST/allGame/shareSendGoods.do"));
		if (a == null) {
			return result("1009", "session無效");
		}
		if (!rewards.add(a.id + ":" + p.get("sc") + ":" + p.get("channel") + ":" + p.get("at"))) {
			return result("1011", "獎勵已領取");
		}
		return result("1000", "獎勵已發送");
	}

	private String taskReport(Map<String, String> p) throws Exception {
		String sig = md5("koocellfree4u" + p.get("platform") + p.get("user_id") + p.get("time") + p.get("device_id")
				+ p.get("task_id") + p.get("app_id"));
		if (!sig.equals(p.get("sig"))) {
			return "SIG_ERROR";
		}
		taskReports.add(p.get("user_id") + ":" + p.get("task_id"));
		return "OK";
	}

	// ---------------------------------------------------------------- customer service

	private String customerService(String method, Map<String, String> p) throws Exception {
		String userid = p.get("userid");
		Account a = userid == null || !userid.matches("\\d+") ? null : account(Integer.parseInt(userid));
		if (a == null) {
			return result("1010", "帳號錯誤");
		}
		if ("js_questionMobile".equals(method)) {
			if (empty(p.get("title")) || empty(p.get("content")) || empty(p.get("type"))) {
				return result("4901", "參數錯誤");
			}
			ask(a, p.get("type"), p.get("title"), "[" + p.get("sname") + "/" + p.get("grole") + "]" + p.get("content"));
			return result("4900", "提問成功");
		}
		if ("js_getQuestionListMobile".equals(method)) {
			List<Question> mine = new ArrayList<Question>();
			for (int i = questions.size() - 1; i >= 0; i--) {
				if (questions.get(i).user == a) {
					mine.add(questions.get(i));
				}
			}
			int pageid = Integer.parseInt(p.get("pageid")), pagesize = Integer.parseInt(p.get("pagesize"));
			JSONArray info = new JSONArray();
			for (int i = (pageid - 1) * pagesize; i < Math.min(mine.size(), pageid * pagesize); i++) {
				Question q = mine.get(i);
				info.put(new JSONObject().put("id", q.id).put("title", q.title).put("isanswer", q.answered ? 1 : 0));
			}
			return new JSONObject(result("4900", "查詢成功")).put("info", info)
					.put("totalRecords", (mine.size() + pagesize - 1) / pagesize).put("total", mine.size()).toString();
		}
		Question q = null;
		for (Question each : questions) {
			if (String.valueOf(each.id).equals(p.get("gqid")) && each.user == a) {
				q = each;
			}
		}
		if (q == null) {
			return result("4902", "問題不存在");
		}
		if ("js_answerMobile".equals(method)) {
			if (empty(p.get("content"))) {
				return result("4901", "參數錯誤");
			}
			q.answers.add(answer(String.valueOf(a.id), p.get("content"), 1));
			return result("4900", "回覆成功");
		}
		return new JSONObject(result("4900", "查詢成功")).put("title", q.title).put("content", q.content)
				.put("ctime", q.ctime).put("isanswer", q.answered ? 1 : 0).put("totalRecord", q.answers.size())
				.put("answerList", new JSONArray(q.answers)).toString();
	}

	private JSONObject answer(String uname, String content, int type) throws Exception {
		return new JSONObject().put("uname", uname).put("content", content).put("date", now()).put("type", type);
	}

	// ---------------------------------------------------------------- Google Play pay

	private String pay(String method, Map<String, String> p) throws Exception {
		String token = p.get("token");
		String[] f = new String(Base64.getDecoder().decode(p.get("authorization")), "UTF-8").split(":");
		if ("order".equals(method)) {
			// userId:gameCode:serverId:timestamp:sign:velrito
			if (!token.equals(md5Middle(f[0] + f[1] + f[3] + PAY_KEY_ORDER))
					|| !hmacMatches(f[4], f[0] + f[2] + ";" + PAY_KEY_ORDER + token + f[3], "", PAY_SIGN_KEY)
					|| account(Integer.parseInt(f[0])) == null) {
				return result("2001", "訂單失敗");
			}
			return new JSONObject(result("2000", "訂單成功")).put("oid", order(account(Integer.parseInt(f[0])), f[2]))
					.toString();
		}
		String userId, orderId, payload, serverId, sku, state, proId, timestamp, sign, receipt, signature, key;
		if ("coin".equals(method)) {
			// userId:orderId:payload:gameCode:serverId:sku:sku:state:proId:timestamp:sign:receipt:signature:velrito
			userId = f[0]; orderId = f[1]; payload = f[2]; serverId = f[4]; sku = f[5]; state = f[7]; proId = f[8];
			timestamp = f[9]; sign = f[10]; receipt = f[11]; signature = f[12];
			key = PAY_KEY_COIN;
			if (!token.equals(md5Middle(userId + sku + timestamp + sku + state + proId + serverId + payload + orderId + key))
					|| !hmacMatches(sign, sku + orderId + payload + ";" + serverId + proId + state + key + token
							+ timestamp + receipt + signature, "", PAY_SIGN_KEY)) {
				return result("3002", "簽名錯誤");
			}
		} else {
			// userId:orderId:gameCode:serverId:sku:sku:state:proId:timestamp:sign:receipt:signature:velrito
			userId = f[0]; orderId = f[1]; serverId = f[3]; sku = f[4]; state = f[6]; proId = f[7];
			timestamp = f[8]; sign = f[9]; receipt = f[10]; signature = f[11];
			key = PAY_KEY_SUPPLEMENT;
			if (!token.equals(md5Middle(userId + serverId + sku + sku + proId + state + timestamp + orderId + key))
					|| !hmacMatches(sign, userId + serverId + orderId + sku + ";" + state + proId + key + token
							+ timestamp + receipt + signature, "", PAY_SIGN_KEY)) {
				return result("3002", "簽名錯誤");
			}
			payload = null;
		}
		// the receipt record must carry the store's signature, and name this purchase and its order
		String purchaseData = new String(Base64.getDecoder().decode(receipt), "UTF-8");
		String storeSignature = new String(Base64.getDecoder().decode(signature), "UTF-8");
		if (!storeSignature.equals(BillingService.sign(purchaseData))) {
			return result("3002", "收據無效");
		}
		JSONObject record = new JSONObject(purchaseData);
		String oid = new String(Base64.getDecoder().decode(record.getString("developerPayload")), "UTF-8");
		String[] order = orders.get(oid);
		if (!orderId.equals(record.getString("orderId")) || !sku.equals(record.getString("productId"))
				|| (payload != null && !payload.equals(oid)) || order == null || !order[0].equals(userId)
				|| !order[1].equals(serverId)) {
			return result("3002", "訂單不符");
		}
		if (!creditedOrders.add(oid)) {
			return result("3001", "已發幣");
		}
		Account a = account(Integer.parseInt(userId));
		a.coins.put(serverId, a.coins(serverId) + Integer.parseInt(sku.replaceAll("\\D+", "")));
		return result("3000", "發幣成功");
	}

	// ---------------------------------------------------------------- e-card

	private String ecardPay(Map<String, String> p) throws Exception {
		String uid = p.get("uid"), cn = p.get("cn"), cp = p.get("cp"), sid = p.get("sid");
		Account a = uid == null || !uid.matches("\\d+") ? null : account(Integer.parseInt(uid));
		if (a == null || !a.sid.equals(sid)
				|| !hmacMatches(p.get("ds"), uid + cn + cp + sid + p.get("ts") + ECARD_KEY, "", ECARD_SIG_KEY)) {
			return ecard(1003, "驗證失敗，請重新登入", null);
		}
		Properties cards = new Properties();
		try (InputStream in = new FileInputStream(DATA + "cards.properties")) {
			cards.load(in);
		}
		String card = cards.getProperty(cn);
		if (card == null) {
			return ecard(1001, "卡號不存在", null);
		}
		if (usedCards.contains(cn)) {
			return ecard(1002, "此卡已使用", null);
		}
		String[] passwordAndPoints = card.split(",");
		if (!passwordAndPoints[0].isEmpty()) {
			if (cp == null || cp.isEmpty()) {
				return ecard(2001, "請輸入卡片密碼", null);
			}
			if (!passwordAndPoints[0].equals(cp)) {
				return ecard(2002, "卡片密碼錯誤", null);
			}
		}
		usedCards.add(cn);
		int points = Integer.parseInt(passwordAndPoints[1]);
		Integer held = ecardPoints.get(a.id);
		ecardPoints.put(a.id, (held == null ? 0 : held) + points);
		return ecard(200, "儲值成功", String.valueOf(points));
	}

	private String ecardConvert(Map<String, String> p) throws Exception {
		String uid = p.get("uid"), epoint = p.get("epoint");
		Account a = uid == null || !uid.matches("\\d+") ? null : account(Integer.parseInt(uid));
		if (a == null || !hmacMatches(p.get("compdata"),
				a.sid + uid + p.get("gamecode") + p.get("serverid") + epoint + p.get("timestamp"), "", CONVERT_KEY)) {
			return new JSONObject().put("code", 1010).toString();
		}
		Integer held = ecardPoints.get(a.id);
		int points = Integer.parseInt(epoint);
		if (held == null || held < points) {
			return new JSONObject().put("code", 2108).toString();
		}
		ecardPoints.put(a.id, held - points);
		a.coins.put(p.get("serverid"), a.coins(p.get("serverid")) + points);
		return new JSONObject().put("code", 9911).put("glodpay", points).toString();
	}

	private String ecard(int code, String msg, String epoint) throws Exception {
		JSONObject json = new JSONObject().put("code", code).put("msg", msg);
		return (epoint == null ? json : json.put("epoint", epoint)).toString();
	}

	// ---------------------------------------------------------------- signing

	/** The session user whose sid and ds the client signed for this method. */
	private Account sessionUser(Map<String, String> p, String method, List<String> signatures) throws Exception {
		String uid = p.get("uid");
		Account a = uid == null || !uid.matches("\\d+") ? null : account(Integer.parseInt(uid));
		if (a == null || !sessionSigned(a, p, "GET/AllGameUserAction" + method)) {
			return null;
		}
		for (String signature : signatures) {
			if (hmacMatches(p.get("ds"), uid + p.get("mf") + signature + p.get("ts"), "", null)) {
				return a;
			}
		}
		return null;
	}

	private boolean sessionSigned(Account a, Map<String, String> p, String action) throws Exception {
		return !a.sid.isEmpty() && hmacMatches(p.get("sid"), a.sid + a.id + p.get("ts") + action, "", null);
	}

	/** Whether the value is Base64(hex HMAC(signature + data)) with one of the app keys. */
	private boolean signed(String value, List<String> signatures, String data) throws Exception {
		for (String signature : signatures) {
			if (hmacMatches(value, data, signature, null)) {
				return true;
			}
		}
		return false;
	}

	private boolean hmacMatches(String value, String data, String prefix, String key) throws Exception {
		if (value == null) {
			return false;
		}
		for (String k : key == null ? APP_KEYS : Arrays.asList(key)) {
			String expected = Base64.getEncoder().encodeToString(hmac(prefix + data, k).getBytes("UTF-8"));
			if (expected.equals(value)) {
				return true;
			}
		}
		return false;
	}

	public static String hmac(String data, String key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		return hex(mac.doFinal(data.getBytes("UTF-8")));
	}

	public static String md5(String data) throws Exception {
		return hex(MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8")));
	}

	private static String md5Middle(String data) throws Exception {
		return md5(data).substring(7, 23);
	}

	private static String hex(byte[] bytes) {
		StringBuilder out = new StringBuilder();
		for (byte b : bytes) {
			out.append(String.format("%02x", b & 0xff));
		}
		return out.toString();
	}

	/** The client sends AES(Base64(password)) in hex. */
	public static String decryptPassword(String hex) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(PASSWORD_KEY.getBytes("UTF-8"), 16), "AES"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i + 1 < hex.length(); i += 2) {
			bytes.write(Integer.parseInt(hex.substring(i, i + 2), 16));
		}
		return new String(Base64.getDecoder().decode(cipher.doFinal(bytes.toByteArray())), "UTF-8");
	}

	// ---------------------------------------------------------------- answers

	private String user(String code, String message, Account a) throws Exception {
		byte[] token = new byte[12];
		random.nextBytes(token);
		a.sid = hex(token);
		return new JSONObject(result(code, message)).put("userid", a.id).put("state", a.guest ? 1 : 0)
				.put("usertype", a.usertype).put("sessionid", Base64.getEncoder().encodeToString(a.sid.getBytes()))
				.toString();
	}

	private static String result(String code, String message) throws Exception {
		return new JSONObject().put("code", code).put("message", message).toString();
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
	}
}
