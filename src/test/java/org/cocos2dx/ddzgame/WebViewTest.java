package org.cocos2dx.ddzgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class WebViewTest extends GameTest {

	private CCXGame game;

	@Before
	public void startGame() {
		game = start();
	}

	private void assertOpen(boolean open) {
		// Open means the web view is inside the web layout.
		assertEquals(open, game.m_webView.getParent() == game.m_webLayout);
	}

	private RelativeLayout.LayoutParams open(String url, int type, int time) {
		game.openWebview(url, type, time);
		assertEquals(url, shadowOf(game.m_webView).getLastLoadedUrl());
		assertSame(game.m_webLayout, game.m_backButton1.getParent());
		assertEquals(R.drawable.close, shadowOf(game.m_backButton1.getBackground()).getCreatedFromResId());
		return (RelativeLayout.LayoutParams) game.m_webView.getLayoutParams();
	}

	private void assertCentred(RelativeLayout.LayoutParams params, int width, int height) {
		// Sizes come from the 800 × 480 design, scaled by m_fX and m_fY and cut to int.
		assertEquals(Arrays.asList((int) (width * game.m_fX), (int) (height * game.m_fY)), Arrays.asList(params.width, params.height));
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_VERTICAL]);
	}

	@Test
	public void openSizesTheViewByType() {
		// Type 101 is 640 × 410 centred, with 90 pixels of top padding.
		assertCentred(open("http://web.test/101", 101, 0), 640, 410);
		assertEquals(90, game.m_webLayout.getPaddingTop());

		// Type 0 is 540 × 280 with the top background.
		assertCentred(open("http://web.test/0", 0, 0), 540, 280);
		assertEquals(R.drawable.top, shadowOf(game.m_webView.getBackground()).getCreatedFromResId());

		// Other types fill the layout; -1 is MATCH_PARENT.
		RelativeLayout.LayoutParams full = open("http://web.test/7", 7, 0);
		assertEquals(Arrays.asList(-1, -1), Arrays.asList(full.width, full.height));
		assertEquals(R.drawable.top, shadowOf(game.m_webView.getBackground()).getCreatedFromResId());
	}

	@Test
	public void closeButtonBackKeyAndDirectRemoveCloseTheView() {
		open("http://web.test/a", 101, 0);
		game.m_backButton1.performClick();
		assertOpen(false);
		assertNull(game.m_backButton1.getParent());

		open("http://web.test/b", 101, 0);
		// The back key closes the view, yet onKeyDown returns false.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertOpen(false);

		open("http://web.test/c", 101, 0);
		game.removeWebviewDirect();
		assertOpen(false);
		assertNull(game.m_backButton1.getParent());
		// The close button, the back key and removeWebviewDirect each tell the game once.
		// closeWebView tells it nothing and leaves the button in place.
		assertEquals(3, calls("nativeWebViewEnable").size());

		open("http://web.test/d", 101, 0);
		game.closeWebView();
		assertOpen(false);
		assertSame(game.m_webLayout, game.m_backButton1.getParent());
		assertEquals(3, calls("nativeWebViewEnable").size());
	}

	@Test
	public void timeClosesTheViewAndZeroLeavesItOpen() {
		open("http://web.test/stay", 101, 0);
		// A time of 0 never closes the view, so nothing arrives within 300 ms.
		assertTrue(await("nativeWebViewEnable", 300).isEmpty());
		assertOpen(true);

		// 100 ms closes the view and tells the game once.
		open("http://web.test/timed", 101, 100);
		assertEquals(1, await("nativeWebViewEnable", 5000).size());
		assertOpen(false);
	}

	@Test
	public void telLinksAreSwallowedAndAlertsConfirmed() {
		open("http://web.test/page", 7, 0);
		WebView view = game.m_webView;
		// tel: links are consumed without loading, while other URLs load in the same view.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:13800000001"));
		assertEquals("http://web.test/page", shadowOf(view).getLastLoadedUrl());
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://web.test/next"));
		assertEquals("http://web.test/next", shadowOf(view).getLastLoadedUrl());

		AtomicBoolean confirmed = new AtomicBoolean();
		// Confirming sets the result to true.
		JsResult result = new JsResult(r -> confirmed.set(r.getResult()));
		assertTrue(shadowOf(view).getWebChromeClient().onJsAlert(view, "http://web.test/next", "Hello", result));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(confirmed.get());
	}
}
