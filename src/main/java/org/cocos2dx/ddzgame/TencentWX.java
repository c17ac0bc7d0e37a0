package org.cocos2dx.ddzgame;

import android.os.Message;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class TencentWX {

	/** 微信接口地址 */
	public static String API = "https://api.weixin.qq.com";

	/**
	 * Both values go into the token request URL exactly as written here.
	 */
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String APP_SECRET = "YOUR_WX_APP_SECRET";

	private static TencentWX instance;

	/**
	 * The first call creates the shared instance, and later calls return that same one.
	 */
	public static TencentWX getInstance() {
		if (instance == null) {
			instance = new TencentWX();
		}
		return instance;
	}

	/**
	 * Trades the login code for a token, then fetches the user info off the UI thread and posts it
	 * as message 5; an error answer has no openid, and message 5 ignores it.
	 */
	public void LoginWx(final String code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject token = get(API + "/sns/oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET
							+ "&code=" + code + "&grant_type=authorization_code");
					JSONObject userInfo = get(API + "/sns/userinfo?access_token=" + token.optString("access_token")
							+ "&openid=" + token.optString("openid"));
					Message msg = new Message();
					msg.what = 5;
					msg.obj = userInfo;
					CCXGame.instance.mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Reads the whole answer as UTF-8 and parses it as one JSON object. A body that is not JSON
	 * throws, and LoginWx catches and logs it.
	 */
	private static JSONObject get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		} finally {
			in.close();
		}
	}
}
