/*
 * Reports free space on the /data partition in whole megabytes and gives the app's private files
 * path ending in a slash.
 */
package org.cocos2dx.util;

import android.os.StatFs;
import android.util.Log;

import org.cocos2dx.ddzgame.CCXGame;

public class PhoneUtil {

	/**
	 * Set once when the class loads, so CCXGame.instance must be non-null before any member here
	 * is first used.
	 */
	public static String APP_FILEPATH = CCXGame.instance.getFilesDir().getAbsolutePath();
	
	/**
	 * 以下是检测机器存储相关功能
	 */
	public static int getPhoneAvailableMemory() {
		StatFs mDataFileStats = new StatFs("/data");
		// The long cast keeps the product from overflowing int: 1000000 blocks of 4096 bytes is
		// 4096000000 bytes, giving 3906 MB.
		long dataFreeMemory = (long) mDataFileStats.getAvailableBlocks()
				* mDataFileStats.getBlockSize();
		Log.v("xgame", "### memory:" + dataFreeMemory + "  -  "
				+ (int) (dataFreeMemory / 1024 / 1024));
		// Integer division truncates, so under 1 MB free returns 0, and isMemoryAvailable then
		// reports false.
		return (int) (dataFreeMemory / 1024 / 1024);
	}

	public static boolean isMemoryAvailable() {

		if (PhoneUtil.getPhoneAvailableMemory() > 0) {
			return true;
		} else
			return false;
	}
	
	public static String getAppFilePath()
	{
		return APP_FILEPATH+"/";
	}
}
