package org.cocos2dx.ddzgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.ddzgame.wxapi.WXEntryActivity;
import org.cocos2dx.ddzgame.wxapi.WXPayEntryActivity;
import org.cocos2dx.stubs.WXApiServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Native graphics makes Bitmap compress and decode give real pixels and sizes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "org.cocos2dx.pay")
public class WeChatTest extends GameTest {

	private CCXGame game;
	private WXApiServer server;

	@Before
	public void startGameAndWeChatApi() throws Exception {
		game = start();
		WXAPIFactory.sent.clear();
		server = new WXApiServer();
		// API is static, so every test points it at its own server.
		TencentWX.API = server.url();
	}

	@After
	public void stopWeChatApi() {
		server.stop();
	}

	private static BaseReq lastSent() {
		return WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
	}

	/** Starts an entry activity as WeChat does with its answer. */
	private static <T extends Activity> T answer(Class<T> entry, int type, int errCode, String code, String state) {
		Intent intent = new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, type).putExtra(WXAPIFactory.EXTRA_ERRCODE, errCode)
				.putExtra(WXAPIFactory.EXTRA_CODE, code).putExtra(WXAPIFactory.EXTRA_STATE, state);
		// Only create runs, which is where the entry activity reads the answer.
		return Robolectric.buildActivity(entry, intent).create().get();
	}

	@Test
	public void shareWebPageToChatAndMoments() {
		// Type 1 shares a web page. With no image path, the thumbnail is still 100 pixels wide.
		CCXGame.shareToWx("Title", "Content", null, "http://share.test/", 1);
		CCXGame.shareToWxCirleOfFriend("Title", "Content", null, "http://share.test/", 1);

		SendMessageToWX.Req chat = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
		SendMessageToWX.Req moments = (SendMessageToWX.Req) WXAPIFactory.sent.get(1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals("Title", chat.message.title);
		// Moments joins the title and content into its title.
		assertEquals("TitleContent", moments.message.title);
		assertEquals("Content", moments.message.description);
		assertEquals("http://share.test/", ((WXWebpageObject) moments.message.mediaObject).webpageUrl);
		assertEquals(100, BitmapFactory.decodeByteArray(chat.message.thumbData, 0, chat.message.thumbData.length).getWidth());
	}

	@Test
	public void shareImageToChatAndMoments() throws Exception {
		File image = new File(game.getFilesDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// A 600 × 400 image gives a 150 × 100 thumbnail, keeping the 3:2 shape.
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		CCXGame.shareToWx(null, null, image.getPath(), null, 2);
		CCXGame.shareToWxCirleOfFriend(null, null, image.getPath(), null, 2);

		int[] scenes = { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline };
		for (int i = 0; i < 2; i++) {
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(i);
			assertEquals(scenes[i], req.scene);
			byte[] data = ((WXImageObject) req.message.mediaObject).imageData;
			assertEquals(600, BitmapFactory.decodeByteArray(data, 0, data.length).getWidth());
			Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
			assertEquals(Arrays.asList(150, 100), Arrays.asList(thumb.getWidth(), thumb.getHeight()));
		}
	}

	@Test
	public void loginAnswerReachesGameWithTheAccountOfItsCode() {
		CCXGame.loginInWx();
		// The entry activity started with CMDTYPE 1 sends a second login request.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("CMDTYPE", 1)).create();
		for (BaseReq sent : WXAPIFactory.sent) {
			assertEquals("snsapi_userinfo", ((SendAuth.Req) sent).scope);
			assertEquals("dqmj_wx_sdk", ((SendAuth.Req) sent).state);
		}
		assertEquals(2, WXAPIFactory.sent.size());

		server.addAccount("code-7", "openid-7", "Player7");
		// The state comes back as app_dqmj_wx_sdk and is accepted; other_state in the next test is
		// not.
		answer(WXEntryActivity.class, 1, 0, "code-7", "app_dqmj_wx_sdk");

		assertEquals(Arrays.asList(Arrays.asList("openid-7", "Player7")), await("nativeWXLogin", 5000));
	}

	@Test
	public void loginAnswersThatGiveNoLogin() {
		server.addAccount("code-8", "openid-8", "Player8");
		answer(WXEntryActivity.class, 1, 0, "code-8", "other_state");
		// A code the server does not know gives no login.
		answer(WXEntryActivity.class, 1, 0, "unknown-code", "dqmj_wx_sdk");
		assertTrue(await("nativeWXLogin", 1000).isEmpty());

		// Error codes -4 and -2 each reach nativeHideLoadingCallBack once.
		answer(WXEntryActivity.class, 1, -4, null, null);
		answer(WXEntryActivity.class, 1, -2, null, null);
		assertEquals(2, calls("nativeHideLoadingCallBack").size());
	}

	@Test
	public void payInWxSendsSignedOrder() throws Exception {
		SystemClock.setCurrentTimeMillis(1700000000000L);
		CCXGame.PayInWx("wx201", "nonce5");

		PayReq req = (PayReq) lastSent();
		// timeStamp is in seconds, taken from the clock set above.
		assertArrayEquals(new String[] { "YOUR_WX_APP_ID", "YOUR_WX_PARTNER_ID", "wx201", "nonce5", "1700000000", "Sign=WXPay" },
				new String[] { req.appId, req.partnerId, req.prepayId, req.nonceStr, req.timeStamp, req.packageValue });
		// This is the upper-case MD5 for exactly these field values; changing any field, the key
		// or the order changes it.
		assertEquals("0673E1AFF0F8501F8C80E14F5BE1B47D", req.sign);

		// An order with only appid and prepayid sends nothing, so the count stays at 1.
		CCXGame.sendPayReq(new JSONObject().put("appid", "YOUR_WX_APP_ID").put("prepayid", "wx202"));
		assertEquals(1, WXAPIFactory.sent.size());
	}

	@Test
	public void payAnswerShowsResultAndReturnsToGame() {
		// Type 5 is a pay answer, and its error code of -1 appears in the tip text.
		WXPayEntryActivity payEntry = answer(WXPayEntryActivity.class, 5, -1, null, null);
		assertEquals(game.getString(R.string.pay_result_tip, "-1"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		returnsToGameWhenResultIsDismissed(payEntry);

		// When a pay answer reaches WXEntryActivity instead, it shows the callback message and
		// hides loading.
		WXEntryActivity entry = answer(WXEntryActivity.class, 5, 0, null, null);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(game.getString(R.string.app_tip), dialog.getTitle().toString());
		assertEquals(game.getString(R.string.pay_result_callback_msg, "0"), dialog.getMessage().toString());
		assertEquals(1, calls("nativeHideLoadingCallBack").size());
		returnsToGameWhenResultIsDismissed(entry);
	}

	private static void returnsToGameWhenResultIsDismissed(Activity entry) {
		// The entry stays open until the dialog is dismissed; then it starts CCXGame and finishes.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(entry.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		idle();
		assertEquals(CCXGame.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void shareAnswerHidesLoading() {
		// Type 2 is a share answer.
		answer(WXEntryActivity.class, 2, 0, null, null);
		assertEquals(1, calls("nativeHideLoadingCallBack").size());
	}
}
