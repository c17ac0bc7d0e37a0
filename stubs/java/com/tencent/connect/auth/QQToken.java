// Stand-in for the QQ SDK (com.tencent.connect): a signed-in QQ account.
package com.tencent.connect.auth;

public class QQToken {
	private final String openId;
	public final String nickname;

	public QQToken(String openId, String nickname) {
		this.openId = openId;
		this.nickname = nickname;
	}

	public String getOpenId() {
		return openId;
	}
}
