// Stand-in for the QQ SDK (com.tencent.connect): the user info of a signed-in account.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/**
	 * Calls back at once with only the nickname, unlike the SDK, which asks the server.
	 */
	public void getUserInfo(IUiListener listener) {
		try {
			listener.onComplete(new JSONObject().put("nickname", token.nickname));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
