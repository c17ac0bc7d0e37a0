package org.cocos2dx.ddzgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.Tencent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class QQTest extends GameTest {

	private CCXGame game;

	@Before
	public void startGameSignedOutOfQQ() {
		game = start();
		// The QQAuth and Tencent state is static, so each test resets it.
		QQAuth.account = null;
		Tencent.shares.clear();
	}

	@Test
	public void loginInQQReachesGameThenLogsOut() {
		QQAuth.account = new QQToken("qq-openid", "QQPlayer");
		CCXGame.loginInQQ();
		idle();
		assertEquals(Arrays.asList(Arrays.asList("qq-openid", "QQPlayer")), calls("nativeQQLogin"));

		// After a login, logintoqq ends the session for the app id.
		game.logintoqq();
		assertFalse(QQAuth.createInstance(TencentQQ.getMappid(), game).isSessionValid());
	}

	@Test
	public void loginInQQWithoutAccountIsCancelled() {
		CCXGame.loginInQQ();
		idle();
		// Without an account the listener takes its cancel path, which shows a toast with nothing
		// after the colon.
		assertEquals("onCancel: ", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("nativeQQLogin").isEmpty());
	}

	@Test
	public void shareToQQZoneHandsOnTheShare() throws Exception {
		CCXGame.shareToQQZone("http://zone.test/", "Title", "Summary", 1);
		idle();
		// The share arrives from another thread, so this waits up to about five seconds (500 × 10
		// ms).
		for (int i = 0; i < 500 && Tencent.shares.isEmpty(); i++) {
			Thread.sleep(10);
		}
		Bundle params = Tencent.shares.get(0);
		assertEquals(1, params.getInt("req_type"));
		assertEquals("Title", params.getString("title"));
		assertEquals("Summary", params.getString("summary"));
		assertEquals("http://zone.test/", params.getString("targetUrl"));
	}
}
