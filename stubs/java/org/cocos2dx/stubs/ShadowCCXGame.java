// Stand-in for the native game, the C++ side behind CCXGame's native methods, which is not rebuilt
// here: a Robolectric shadow (named in robolectric.properties) that records each call with its
// arguments so that a run can read what reached the game; nativeRemoveFile deletes the file.
package org.cocos2dx.stubs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.ddzgame.CCXGame;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(CCXGame.class)
public class ShadowCCXGame extends ShadowActivity {

	/** Each call that reached the game, oldest first: its name, then its arguments. */
	public static final List<List<Object>> calls = new CopyOnWriteArrayList<>();

	/** The calls of that name, oldest first, each as its arguments. */
	public static List<List<Object>> calls(String name) {
		List<List<Object>> found = new ArrayList<>();
		for (List<Object> call : calls) {
			if (call.get(0).equals(name)) {
				found.add(call.subList(1, call.size()));
			}
		}
		return found;
	}

	private static void record(Object... call) {
		calls.add(Arrays.asList(call));
	}

	@Implementation
	protected static void nativeWXLogin(String openId, String nickname) {
		record("nativeWXLogin", openId, nickname);
	}

	@Implementation
	protected static void nativeQQLogin(String openId, String nickname) {
		record("nativeQQLogin", openId, nickname);
	}

	@Implementation
	protected static void nativeRemoveFile(String filePath) {
		record("nativeRemoveFile", filePath);
		new File(filePath).delete();
	}

	@Implementation
	protected static void nativeSetupMyUniqueID(String uid) {
		record("nativeSetupMyUniqueID", uid);
	}

	@Implementation
	protected static void nativeSetupPhoneType(String phoneType) {
		record("nativeSetupPhoneType", phoneType);
	}

	@Implementation
	protected static void nativeInitNamesAndNumbers(String names, String nums, int count) {
		record("nativeInitNamesAndNumbers", names, nums, count);
	}

	@Implementation
	protected static void nativeAliPayCallBack(String resultStatus, String resultInfo, boolean result, String memo) {
		record("nativeAliPayCallBack", resultStatus, resultInfo, result, memo);
	}

	@Implementation
	protected static void nativeHideLoadingCallBack() {
		record("nativeHideLoadingCallBack");
	}

	@Implementation
	protected static void nativeStopMediaAnimation() {
		record("nativeStopMediaAnimation");
	}

	@Implementation
	protected static void nativeWebViewEnable() {
		record("nativeWebViewEnable");
	}
}
