// Stand-in for the QQ SDK (com.tencent.connect): the QQ session of an app id. QQ is not here:
// `account` is the account signed in to QQ on this phone, null until a run gives one.
package com.tencent.connect.auth;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QQAuth {

	public static QQToken account;

	private static final Map<String, QQToken> sessions = new ConcurrentHashMap<>();

	private final String appId;

	private QQAuth(String appId) {
		this.appId = appId;
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public static void openSession(String appId) {
		sessions.put(appId, account);
	}

	public boolean isSessionValid() {
		return sessions.containsKey(appId);
	}

	public void logout(Context context) {
		sessions.remove(appId);
	}

	public QQToken getQQToken() {
		return sessions.get(appId);
	}
}
