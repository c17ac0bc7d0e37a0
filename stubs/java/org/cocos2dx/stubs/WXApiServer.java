// Stand-in for WeChat's API server, on a loopback port: answers the two calls of a WeChat login
// (/sns/oauth2/access_token, /sns/userinfo) for the accounts a run gives it; an unknown code or
// token gets an error answer with errcode and no openid.
package org.cocos2dx.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class WXApiServer {

	/** code or access token → {openid, nickname} */
	private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
	private final HttpServer server;

	public WXApiServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/sns/", this::answer);
		server.start();
	}

	/** The address to give TencentWX.API. */
	public String url() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public void addAccount(String code, String openid, String nickname) {
		accounts.put(code, new String[] { openid, nickname });
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : exchange.getRequestURI().getQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		boolean token = exchange.getRequestURI().getPath().endsWith("/access_token");
		String[] account = accounts.get(token ? query.get("code") : query.get("access_token"));
		Map<String, Object> answer = new HashMap<>();
		if (account == null || !(token || account[0].equals(query.get("openid")))) {
			answer.put("errcode", 40029);
			answer.put("errmsg", "invalid code or token");
		} else if (token) {
			// A code stays usable after this answer, while WeChat accepts each code only once.
			String accessToken = "token-" + query.get("code");
			accounts.put(accessToken, account);
			answer.put("access_token", accessToken);
			answer.put("openid", account[0]);
		} else {
			answer.put("openid", account[0]);
			answer.put("nickname", account[1]);
		}
		byte[] body = new JSONObject(answer).toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
