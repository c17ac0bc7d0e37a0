package org.cocos2dx.pay.wxpay;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.cocos2dx.ddzgame.CCXGame;
import org.json.JSONObject;

public class WXPay {

	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";
	private static final String API_KEY = "YOUR_WX_API_KEY";

	private static WXPay instance;

	public static WXPay getInstance() {
		if (instance == null) {
			instance = new WXPay();
		}
		return instance;
	}

	// 生成订单并签名，交给 CCXGame.sendPayReq 发送
	public void PayInWx(String prepayid, String noncestr) {
		// TreeMap keeps the keys sorted, and the signature below depends on that order.
		Map<String, String> order = new TreeMap<String, String>();
		order.put("appid", APP_ID);
		order.put("partnerid", PARTNER_ID);
		order.put("prepayid", prepayid);
		order.put("noncestr", noncestr);
		// Seconds, not milliseconds: 1700000000000 ms becomes "1700000000".
		order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		order.put("package", "Sign=WXPay");
		// 签名：按键名排序的 key=value 以 & 连接，再接 &key=商户密钥，MD5 后转大写
		StringBuilder sb = new StringBuilder();
		// This covers every field put so far; sign is added only after the loop.
		for (Map.Entry<String, String> e : order.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append("key=").append(API_KEY);
		order.put("sign", md5(sb.toString()).toUpperCase());
		CCXGame.sendPayReq(new JSONObject(order));
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// %032x keeps leading zeros, so the hex is always 32 digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
