package com.ys.pharmacist.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放语音文件，同一时间只播放一个
 */
public class MediaManager {
	private static MediaPlayer mediaPlayer;

	/**
	 * 播放语音，播放完时调用onCompletionListener
	 */
	public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
		release();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(onCompletionListener);
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}

	/**
	 * 释放播放器
	 */
	public static void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
