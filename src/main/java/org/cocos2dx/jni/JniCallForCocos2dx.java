/*
 * Static helpers called from native code to record voice messages as AAC files under
 * FileUtil.getVoiceMsgPath(), measure them and play them back. The static fields hold the state
 * shared between calls: one recorder, one playback player, a temporary player used for measuring,
 * and fileName, the base name of the last recording started. The expected order is startRecord,
 * then stopRecord, which returns the length in whole seconds or -1. getVoiceMsgFileName then gives
 * the name to pass to playRecord. Playback ends by completion, error, failure or stopPlayer. Each
 * of these releases the player and calls CCXGame.nativeStopMediaAnimation.
 */
package org.cocos2dx.jni;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.cocos2dx.ddzgame.CCXGame;
import org.cocos2dx.util.FileUtil;
import org.cocos2dx.util.PhoneUtil;

public class JniCallForCocos2dx {
	
	/**
	 * Set and released inside a single getVoiceMsgTimeLenth call.
	 */
	private static MediaPlayer tempPlayer;
	
	private static MediaRecorder mediaRecorder;
	private static MediaPlayer  mediaPlayer;
	/**
	 * Base name without directory or ".aac" extension; only startRecord assigns it, and stopRecord
	 * and getVoiceMsgFileName read it.
	 */
	private static String fileName;
	
	// c++调用 开始录音
	public static void startRecord() {
		Log.i("xgame","---------------------startRecord---------------------");
		
		// With too little memory nothing is created and fileName keeps its previous value.
		if (!PhoneUtil.isMemoryAvailable()) {
			Log.i("xgame","### Phone memory is not enough...");
			return;
		}
		
		// A non-null recorder means one is already running, so a second start neither records nor
		// replaces it, and fileName keeps the running recording's name.
		if (null == mediaRecorder) {
			Date currTime = new Date();
			fileName = FileUtil.createArmFileByDateTime(currTime);
			File recVoiceFile = new File(FileUtil.getVoiceMsgPath() + fileName + ".aac");
			Log.i("xgame","### Create voice file...[File name:" + recVoiceFile.getAbsolutePath() + "]");
			
			try {
				mediaRecorder = new MediaRecorder();
				// 设置音频源为手机麦克风。public final static int MIC = 1;
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				// 设置录制时输出文件格式。//aac
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
				// MediaRecorder needs this order: source, output format, encoder, output file,
				// prepare, start. Setting the encoder before the format throws
				// IllegalStateException.
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				// 设置录制时输出文件存放路径。
				mediaRecorder.setOutputFile(recVoiceFile.getAbsolutePath());
				mediaRecorder.prepare();
				// 开始录制。
				mediaRecorder.start();
				Log.i("xgame","### Start record...");
				
			} catch (Exception e) {
				mediaRecorder.release();
				mediaRecorder = null;
				e.printStackTrace();
				Log.i("xgame","### MediaRecorder start record exception:" + e);
			}
		} else {
			Log.i("xgame","### MediaRecorder object is not null...");
		}
		
		Log.i("xgame","---------------------startRecord end---------------------");
	}

	// c++调用 停止录音
	public static int stopRecord() {
		Log.i("xgame","---------------------stopRecord---------------------");
		
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
				mediaRecorder.release();
				Log.i("xgame","### MediaRecorder stop...");
			} catch (Exception e) {
				// Stop fails when no valid audio was captured; the recorder is reset and released
				// before the field is cleared.
				mediaRecorder.reset();
				mediaRecorder.release();
				e.printStackTrace();
				Log.i("xgame","### MediaRecorder stop record exception:" + e);
			}
		} else {
			Log.i("xgame","### MediaRecorder object is null...");
		}
		// Cleared on every path, including failure and an already-null recorder, so the next
		// startRecord builds a fresh recorder.
		mediaRecorder = null;
		
		// Measures the file named by fileName. A recording under one second is deleted there, so
		// stopRecord returns -1 and no file is left to play.
		int timeLenth = getVoiceMsgTimeLenth(fileName);
		Log.i("xgame", "### Voice lenth:" + timeLenth);
		
		// getVoiceMsgTimeLenth can return 0 when a short file is not found to delete. This maps
		// any value below 1 to -1, so native code sees one failure value.
		if (timeLenth < 1) {
			Log.i("xgame","### Voice lenth is less than 1 second...");
			timeLenth = -1;
		} 
		
		Log.i("xgame","---------------------stopRecord end---------------------");
		
		return timeLenth;
	} 

	// c++调用 播放录音
	public static void playRecord(String fileName) {
		Log.i("xgame", "---------------------playRecord---------------------");
		
		File file = new File(FileUtil.getVoiceMsgPath() + fileName + ".aac");
		Log.i("xgame","### File to be played path:" + file.getAbsolutePath());
		
		if (file.exists()) {
			// Stops and releases a player that is still playing before a new one replaces the
			// field.
			stopPlayer();
			Log.i("xgame","### file name:"+file.getAbsolutePath()+" size:"+file.length());
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(file.getAbsolutePath());
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Uses the static field rather than mp. Clearing it lets stopPlayer and
						// later playback treat playback as over.
						mediaPlayer.release();
						mediaPlayer = null;
						CCXGame.nativeStopMediaAnimation();
						Log.i("xgame","### Mediaplayer played over,stop play Animation111....");
					}
				});
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer player, int what, int extra) {
						mediaPlayer.release();
						mediaPlayer = null;
						CCXGame.nativeStopMediaAnimation();
						Log.i("xgame","### Mediaplayer played error, stop to play....");
						// Returning true marks the error handled, so the completion listener is not
						// called on the player released here.
						return true;
					}
				});
				// prepare is synchronous, so getDuration is valid next. It is in milliseconds, and
				// dividing by 1000 logs whole seconds.
				mediaPlayer.prepare();
				Log.i("xgame","### Duration of file to be played:" + (mediaPlayer.getDuration() / 1000));
				mediaPlayer.start();
			} catch (Exception e) {
				mediaPlayer.release();
				mediaPlayer = null;
				CCXGame.nativeStopMediaAnimation();
				Log.i("xgame","### Play record exception:" + e);
			}
		} else {
			Log.i("xgame","### File to be played is not exist...");
		}
		
		Log.i("xgame","---------------------playRecord end---------------------");
	}

	
	// c++调用 停止播放
	public static void stopPlayer() {
		Log.i("xgame","---------------------stopPlayer---------------------");
		
		// Only a playing player is stopped. A null field, or a player that exists but is not
		// playing, goes to the else branch, whose log says null in both cases.
		if (mediaPlayer != null && mediaPlayer.isPlaying() ) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				CCXGame.nativeStopMediaAnimation();
				Log.v("xgame","### Mediaplayer played over,stop play Animation222....");
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("xgame","### MediaPlayer stop exception:" + e);
			}
		} else {
			Log.i("xgame","### MediaPlayer object is null...");
		}
		
		Log.i("xgame","---------------------stopPlayer end---------------------");
	}
	
	public static String getVoiceMsgFileName() {
		return fileName;
	}
	
	// 获取语音时长
	public static int getVoiceMsgTimeLenth(String fileNameOfVoiceMsg) {
		Log.i("xgame","---------------------getVoiceMsgTimeLenth---------------------");
		int timeLenth = -1;
		File voiceFile = new File(FileUtil.getVoiceMsgPath() + fileNameOfVoiceMsg + ".aac");
		Log.i("xgame","### File path:" + voiceFile.getAbsolutePath());
		
		try {
			tempPlayer = new MediaPlayer();
			tempPlayer.setDataSource(voiceFile.getAbsolutePath());
			tempPlayer.prepare();
			// Integer division truncates. For example, 2,900 ms gives 2 and 999 ms gives 0, which
			// the check below treats as too short.
			timeLenth = tempPlayer.getDuration() / 1000;
			Log.i("xgame","### File timeLenth:" + timeLenth);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("xgame","### VoiceMsgTimeLenth exception:" + e);
		}
		
		// Results below 1 come from a sub-second file or a failed prepare. The file is deleted
		// when it exists and the result becomes -1; otherwise the value stays 0 or -1.
		if (timeLenth < 1) {
			Log.i("xgame","### File time lenth is less than 1 second...");
			if (FileUtil.isVoiceFileExist(fileNameOfVoiceMsg)) {
				Log.i("xgame","### Delete error voice file...");
				// Given the same base name as isVoiceFileExist, not the full path built above.
				FileUtil.deleteFile(fileNameOfVoiceMsg);
				timeLenth = -1;
			} else {
				Log.i("xgame","### Error voice file is not exist...");
			}
		} else {
			Log.i("xgame","### Return file time lenth:" + timeLenth);
		}
		
		tempPlayer.release();
		tempPlayer = null;
		
		Log.i("xgame","---------------------getVoiceMsgTimeLenth end---------------------");
		return timeLenth;
	}
	
	/**
	 * Copies sourceFile into targetFile, which FileOutputStream creates or truncates. Both streams
	 * are closed in finally even when reading or writing throws, and the IOException still reaches
	 * the caller.
	 */
	public static void copyFile(File sourceFile, File targetFile) throws IOException{
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			// 新建文件输入流并对它进行缓冲
			inBuff = new BufferedInputStream(new FileInputStream(sourceFile));

			// 新建文件输出流并对它进行缓冲
			outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));

			// 缓冲数组
			byte[] b = new byte[1024 * 5];
			int len;
			// read returns -1 only at end of file. A read may fill less than the 5 KB buffer, so
			// only the first len bytes are written.
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// 刷新此缓冲的输出流
			outBuff.flush();
		} finally {
			// 关闭流
			if (inBuff != null)
				inBuff.close();
			if (outBuff != null)
				outBuff.close();
		}
	}
}
