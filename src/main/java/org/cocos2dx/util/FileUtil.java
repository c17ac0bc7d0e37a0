package org.cocos2dx.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

	// 语音消息目录，调用者在后面接上 文件名 + ".aac"
	public static String getVoiceMsgPath() {
		return PhoneUtil.getAppFilePath() + "voicemsg/";
	}

	/**
	 * mkdirs returns false when the folder already exists, so exists() decides the result instead.
	 */
	public static boolean createDir() {
		File dir = new File(getVoiceMsgPath());
		dir.mkdirs();
		return dir.exists();
	}

	// 由日期时间生成文件名（不带扩展名）
	public static String createArmFileByDateTime(Date date) {
		// Resolution is one millisecond, so two names made in the same millisecond are the same.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date);
	}

	public static boolean isVoiceFileExist(String fileName) {
		return new File(getVoiceMsgPath() + fileName + ".aac").exists();
	}

	public static boolean deleteFile(String fileName) {
		return new File(getVoiceMsgPath() + fileName + ".aac").delete();
	}
}
