package org.cocos2dx.ddzgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import org.cocos2dx.jni.JniCallForCocos2dx;
import org.cocos2dx.util.FileUtil;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class VoiceMessageTest extends GameTest {

	@Before
	public void startGame() {
		start();
	}

	/** Makes the voice file of that name, and tells the player what it holds. */
	private static File voiceFile(String name, MediaInfo info) throws Exception {
		// This follows FileUtil's scheme: the voice folder, then the name, then ".aac".
		File file = new File(FileUtil.getVoiceMsgPath() + name + ".aac");
		file.createNewFile();
		// The shadow player learns a file's duration only through this registration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), info);
		return file;
	}

	private static <T> T field(String name) {
		return ReflectionHelpers.getStaticField(JniCallForCocos2dx.class, name);
	}

	private static void play(String name, int millis) {
		JniCallForCocos2dx.playRecord(name);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void recordGivesWholeSecondsAndDropsShortFiles() throws Exception {
		JniCallForCocos2dx.startRecord();
		MediaRecorder recorder = field("mediaRecorder");
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		String name = JniCallForCocos2dx.getVoiceMsgFileName();
		// 2900 ms rounds down to 2 whole seconds.
		voiceFile(name, new MediaInfo(2900, 0));
		assertEquals(2, JniCallForCocos2dx.stopRecord());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertEquals(2, JniCallForCocos2dx.getVoiceMsgTimeLenth(name));

		JniCallForCocos2dx.startRecord();
		// 800 ms is under one second, so stopRecord gives -1 and deletes the file.
		File shortFile = voiceFile(JniCallForCocos2dx.getVoiceMsgFileName(), new MediaInfo(800, 0));
		assertEquals(-1, JniCallForCocos2dx.stopRecord());
		assertFalse(shortFile.exists());
	}

	@Test
	public void noFreeStorageRecordsNothing() {
		// With no free storage, startRecord leaves the recorder null.
		ShadowStatFs.registerStats("/data", 10000, 0, 0);
		JniCallForCocos2dx.startRecord();
		assertNull(field("mediaRecorder"));
	}

	@Test
	public void playRecordPlaysToTheEnd() throws Exception {
		voiceFile("first", new MediaInfo(2000, 0));
		// This is half-way through the 2000 ms file.
		play("first", 1000);
		MediaPlayer player = field("mediaPlayer");
		assertEquals(true, player.isPlaying());
		// By 2100 ms the first file has ended. Even with the missing file, the game hears of a
		// stop only once, and no player is kept.
		play("missing", 1100);
		assertEquals(1, calls("nativeStopMediaAnimation").size());
		assertNull(field("mediaPlayer"));
	}

	@Test
	public void stopPlayerStopsPlayback() throws Exception {
		voiceFile("second", new MediaInfo(5000, 0));
		play("second", 1000);
		MediaPlayer player = field("mediaPlayer");
		JniCallForCocos2dx.stopPlayer();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(1, calls("nativeStopMediaAnimation").size());
	}

	@Test
	public void errorWhilePlayingStopsOnce() throws Exception {
		MediaInfo info = new MediaInfo(5000, 0);
		// An error at 1000 ms into a 5000 ms file must tell the game exactly once.
		info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		voiceFile("broken", info);
		play("broken", 2000);
		assertEquals(1, calls("nativeStopMediaAnimation").size());
		assertNull(field("mediaPlayer"));
	}

	@Test
	public void copyFileCopiesEveryByte() throws Exception {
		// The odd length means the last read fills only part of any power-of-two buffer. Seed 7
		// keeps the bytes the same on every run.
		byte[] data = new byte[12345];
		new Random(7).nextBytes(data);
		File source = new File(FileUtil.getVoiceMsgPath(), "source.aac");
		File target = new File(FileUtil.getVoiceMsgPath(), "target.aac");
		Files.write(source.toPath(), data);
		JniCallForCocos2dx.copyFile(source, target);
		assertArrayEquals(data, Files.readAllBytes(target.toPath()));
	}
}
