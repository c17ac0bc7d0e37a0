// Stand-in for the QQ SDK (com.tencent.tauth). QQ and its server are not here: login signs in the
// account a run gave QQAuth.account (none: the login is cancelled), and a QQ Zone share is kept in
// `shares` and completes.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQAuth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class Tencent {

	/** Every QQ Zone share, oldest first. */
	public static final List<Bundle> shares = new CopyOnWriteArrayList<>();

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void loginWithOEM(Activity activity, String scope, IUiListener listener, String registerChannel,
			String installChannel, String businessId) {
		if (QQAuth.account == null) {
			listener.onCancel();
			return;
		}
		QQAuth.openSession(appId);
		// Empty JSON here; QQ's login answer carries openid and access_token.
		listener.onComplete(new JSONObject());
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		shares.add(params);
		listener.onComplete(new JSONObject());
	}
}
