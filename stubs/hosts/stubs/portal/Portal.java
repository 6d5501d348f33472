/*
 * Stands in for the account portal (users.hosta.example:8080, domain device.appliance.example;
 * users.hostb.example:8080, domain cloud.appliance.example) and the upgrade server
 * (upgrade.hostb.example:8010): one com.sun.net.httpserver on 127.0.0.1 that runs reach through
 * the JVM's http.proxyHost/http.proxyPort (absolute-URI request lines) or directly.
 * Users (name, domain, password as received) get their XMPP accounts on prosody in-band; verify
 * codes go out through SmsGateway; app_version.do answers from stubs/hosts/data/app_version.json.
 */
package stubs.portal;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.XMPPException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import stubs.sms.SmsGateway;
import stubs.xmpp.Prosody;

/**
 * Serves every portal and upgrade path from one loopback HTTP server. handle merges the query and
 * form-body parameters, sends /download/ paths to download and all other paths to route, and logs
 * the result. Users are held only in memory, next to the XMPP accounts created for them. Verify
 * codes are kept per phone until a matching phone register or reset removes them.
 */
public class Portal implements HttpHandler {
	public static final String DOMAIN_A = "device.appliance.example";
	public static final String DOMAIN_B = "cloud.appliance.example";

	private final HttpServer server;
	/** "name@domain" -> password */
	private final Map<String, String> users = new ConcurrentHashMap<String, String>();
	/** phone -> the last verify code sent to it */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private volatile Integer newestVersion;

	/** Listens on 127.0.0.1:port (0 = any free port). */
	public Portal(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "portal");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		System.out.println("[portal] listening on 127.0.0.1:" + getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The newest app version app_version.do offers; null: the setting stubs.appVersion, else the data file's "version". */
	public void setNewestVersion(Integer version) {
		newestVersion = version;
	}

	/** The last verify code sent to phone, or null. */
	public String lastCode(String phone) {
		return codes.get(phone);
	}

	public boolean hasUser(String name, String domain) {
		return users.containsKey(name + "@" + domain);
	}

	/** Registers a user and its XMPP account: 200, 421 (exists) or 500. */
	public synchronized int addUser(String name, String domain, String password) {
		if (hasUser(name, domain))
			return 421;
		try {
			Prosody.createAccount(domain, name, password);
		} catch (XMPPException e) {
			System.out.println("[portal] create " + name + "@" + domain + ": " + e);
			return Prosody.errorCode(e) == 409 ? 421 : 500;
		}
		users.put(name + "@" + domain, password);
		return 200;
	}

	private synchronized int changePassword(String name, String domain, String password) {
		try {
			Prosody.changePassword(domain, name, users.get(name + "@" + domain), password);
		} catch (XMPPException e) {
			System.out.println("[portal] password " + name + "@" + domain + ": " + e);
			return 500;
		}
		users.put(name + "@" + domain, password);
		return 200;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
			Map<String, String> p = params(uri.getRawQuery());
			p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String path = uri.getPath();
			int status = path.startsWith("/download/") ? download(ex) : route(ex, path, host, p);
			System.out.println("[portal] " + ex.getRequestMethod() + " " + host + path + " " + p + " -> " + status);
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			try {
				reply(ex, 500, "<error>" + xml(e.toString()) + "</error>");
			} catch (IOException | RuntimeException ignored) {
				// headers already sent
			}
		} finally {
			ex.close();
		}
	}

	private int route(HttpExchange ex, String path, String host, Map<String, String> p) throws IOException {
		String name = p.get("name"), domain = p.get("domain");
		boolean known = name != null && domain != null && hasUser(name, domain);
		int status;
		switch (path) {
		case "/appliance/datatrans/app_version.do":
			return version(ex, p);
		case "/rest/v1/igrsid.xml":
			name = p.get("igrsid");
			// The lookup also finds accounts that exist only in prosody's data directory, so
			// devices that registered themselves are reported as existing.
			if (empty(name, domain))
				status = 400;
			else if (hasUser(name, domain) || prosodyHas(name, domain))
				return reply(ex, 200, "<user><name>" + xml(name) + "</name><domain>" + xml(domain) + "</domain></user>");
			else
				status = 422;
			break;
		case "/rest/v1/user/register.xml":
			status = empty(name, domain, p.get("password")) ? 400 : addUser(name, domain, p.get("password"));
			break;
		case "/rest/v1/user/phoneRegister.xml":
			if (empty(name, domain, p.get("password"), p.get("verifyCode")))
				status = 400;
			else if (known)
				status = 421;
			else if (!p.get("verifyCode").equals(codes.get(name)))
				status = 423;
			else if ((status = addUser(name, domain, p.get("password"))) == 200)
				codes.remove(name);
			break;
		case "/rest/v1/user/modify.xml":
			if (empty(name, domain, p.get("current-password"), p.get("new-password")))
				status = 400;
			else if (!known)
				status = 422;
			else if (!p.get("current-password").equals(users.get(name + "@" + domain)))
				status = 423;
			else
				status = changePassword(name, domain, p.get("new-password"));
			break;
		case "/rest/v1/user/modifyByPhone.xml":
			if (empty(name, domain, p.get("new-password"), p.get("verifyCode")))
				status = 400;
			else if (!known)
				status = 422;
			else if (!p.get("verifyCode").equals(codes.get(name)))
				status = 423;
			else if ((status = changePassword(name, domain, p.get("new-password"))) == 200)
				codes.remove(name);
			break;
		case "/rest/v1/user/forget.xml":
			status = empty(name, domain) ? 400 : known ? 200 : 422;
			// No mail is sent; the reset link is only logged.
			if (status == 200)
				System.out.println("[portal] mail to " + name + ": a link to reset the password of " + domain);
			break;
		case "/pnp/registerSend":
		case "/pnp/forgetSend":
			String phone = p.get("phone");
			boolean register = path.endsWith("registerSend");
			// The domain checked comes from the host name: a host containing "hostb" uses
			// DOMAIN_B, and every other host uses DOMAIN_A.
			if (phone == null || !phone.matches("\\+?[0-9]{5,20}"))
				status = 400;
			else if (hasUser(phone, host.contains("hostb") ? DOMAIN_B : DOMAIN_A) == register)
				status = register ? 421 : 422;
			else {
				String code = String.format("%06d", random.nextInt(1000000));
				codes.put(phone, code);
				SmsGateway.send(phone, "您的验证码是" + code + "，请勿告诉他人。");
				status = 200;
			}
			break;
		default:
			return reply(ex, 404, "<error>not found</error>");
		}
		return reply(ex, status, status == 200 ? "<result>ok</result>" : "<error>" + status + "</error>");
	}

	/** Whether prosody holds the account (devices register there themselves). */
	private static boolean prosodyHas(String name, String domain) {
		File data = new File(System.getProperty("stubs.prosody.dir", "target/prosody"), "data");
		return new File(data, encode(domain) + "/accounts/" + encode(name.toLowerCase(Locale.ROOT)) + ".dat").isFile();
	}

	/** prosody's file name encoding: every byte but [A-Za-z0-9] as %xx. */
	private static String encode(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if (c < 128 && Character.isLetterOrDigit(c))
				sb.append(c);
			else
				sb.append(String.format("%%%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** {"result":0,"status":"0",tip,appversion} when the data file's version is newer, else status "1". */
	private int version(HttpExchange ex, Map<String, String> p) throws IOException {
		JSONObject data = versionData();
		JSONObject r = new JSONObject(true);
		int main;
		try {
			main = Integer.parseInt(p.get("mainVersion").trim());
		} catch (RuntimeException e) {
			main = -1;
		}
		// A value set through setNewestVersion wins, then the system property stubs.appVersion,
		// then the data file's "version". A missing or non-numeric mainVersion becomes -1 and gets
		// the parameter error.
		int newest = newestVersion != null ? newestVersion : Integer.getInteger("stubs.appVersion", data.getIntValue("version"));
		if (empty(p.get("appId")) || main < 0) {
			r.put("result", 1);
			r.put("status", "1");
			r.put("tip", "参数错误");
		} else if (newest > main) {
			JSONObject v = new JSONObject(true);
			v.put("memo", data.getString("memo"));
			v.put("fileUrl", data.getString("fileUrl"));
			r.put("result", 0);
			r.put("status", "0");
			r.put("tip", data.getString("newTip"));
			r.put("appversion", v);
		} else {
			r.put("result", 0);
			r.put("status", "1");
			r.put("tip", data.getString("latestTip"));
		}
		byte[] b = r.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		return 200;
	}

	private static JSONObject versionData() throws IOException {
		File f = new File(System.getProperty("stubs.appVersionFile", "stubs/hosts/data/app_version.json"));
		return JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	}

	/** A generated body of the data file's "size" bytes, with Content-Length, sent in paced chunks. */
	private static int download(HttpExchange ex) throws IOException {
		// The body is not a real package. It is size generated bytes, each the low byte of its
		// offset, sent 64 KiB at a time with a 50 ms pause after each chunk, so a 1 MiB body takes
		// 16 pauses.
		int size = versionData().getIntValue("size");
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(200, size);
		OutputStream out = ex.getResponseBody();
		byte[] chunk = new byte[65536];
		for (int sent = 0; sent < size; sent += chunk.length) {
			for (int i = 0; i < chunk.length; i++)
				chunk[i] = (byte) (sent + i);
			out.write(chunk, 0, Math.min(chunk.length, size - sent));
			out.flush();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		return 200;
	}

	private static int reply(HttpExchange ex, int status, String xml) throws IOException {
		byte[] b = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
		return status;
	}

	private static boolean empty(String... values) {
		for (String v : values)
			if (v == null || v.trim().length() == 0)
				return true;
		return false;
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null)
			return m;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (pair.length() > 0)
				m.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
		}
		return m;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}
