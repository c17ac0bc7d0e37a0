package org.cocos2dx.ddzgame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;

import org.cocos2dx.stubs.ShadowCCXGame;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** Starts CCXGame as a phone with free storage does, and reads what reached the game. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	@Before
	public void forgetCalls() {
		// The recorded calls are static and outlive a test, so each test clears them first.
		ShadowCCXGame.calls.clear();
	}

	static CCXGame start() {
		// Free blocks above zero. With none, StartTest shows that the game finishes at start.
		ShadowStatFs.registerStats("/data", 10000, 10000, 10000);
		return Robolectric.buildActivity(CCXGame.class).setup().get();
	}

	/** Runs what the UI thread has queued. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<List<Object>> calls(String name) {
		return ShadowCCXGame.calls(name);
	}

	/** The calls of that name, once there are some or the time is up; runs the UI thread meanwhile. */
	static List<List<Object>> await(String name, long millis) {
		long end = System.nanoTime() + millis * 1000000;
		while (calls(name).isEmpty() && System.nanoTime() < end) {
			idle();
			// Yielding gives background threads, such as the login thread, a chance to post their
			// results.
			Thread.yield();
		}
		// One more run picks up anything that arrived after the last check.
		idle();
		return calls(name);
	}
}
