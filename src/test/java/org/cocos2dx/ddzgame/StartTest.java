package org.cocos2dx.ddzgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.WindowManager;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;

import org.cocos2dx.util.FileUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class StartTest extends GameTest {

	@Test
	public void startPreparesStorageGameScreenAndWeChat() throws Exception {
		// A marker left over from an earlier run must be deleted by start.
		File marker = new File(RuntimeEnvironment.getApplication().getFilesDir(), "libxgame_running");
		assertTrue(marker.createNewFile());

		CCXGame game = start();

		assertSame(game, CCXGame.instance);
		assertTrue(new File(FileUtil.getVoiceMsgPath()).isDirectory());
		String uid = (String) calls("nativeSetupMyUniqueID").get(0).get(0);
		// The id must be a UUID in its canonical form.
		assertEquals(uid, UUID.fromString(uid).toString());
		assertEquals(Arrays.asList(Build.MODEL), calls("nativeSetupPhoneType").get(0));
		assertFalse(marker.exists());
		// 6 is ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
		assertEquals(6, game.getRequestedOrientation());
		assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		int width = game.getResources().getDisplayMetrics().widthPixels;
		int height = game.getResources().getDisplayMetrics().heightPixels;
		assertSame(game.getWindow().getDecorView(), game.m_webLayout.getRootView());
		assertEquals(width, game.m_webLayout.getLayoutParams().width);
		assertEquals(height, game.m_webLayout.getLayoutParams().height);
		// The scale is relative to an 800 × 480 design screen; for example, 1600 pixels wide gives
		// m_fX 2.
		assertEquals(width / 800.0f, game.m_fX, 0);
		assertEquals(height / 480.0f, game.m_fY, 0);
		assertEquals("YOUR_WX_APP_ID", ((WXAPIFactory.WXApi) game.getIWXAPI()).registeredAppId);
	}

	@Test
	public void startWithoutFreeStorageClosesTheGame() {
		// With no free blocks, start finishes the activity before it sets up the id.
		ShadowStatFs.registerStats("/data", 10000, 0, 0);
		CCXGame game = Robolectric.buildActivity(CCXGame.class).setup().get();
		assertTrue(game.isFinishing());
		assertTrue(calls("nativeSetupMyUniqueID").isEmpty());
	}
}
