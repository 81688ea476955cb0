/*
 * Plays one voice clip at a time through a single static MediaPlayer. Starting a clip first
 * releases the current one, which also runs the previous clip's end callback. The new player
 * starts itself once asynchronous preparation finishes. Completion, an error or a failed setup all
 * go through release, so each callback runs at most once.
 */
package com.ys.pharmacist.manager;

import android.media.MediaPlayer;

/**
 * 播放语音文件，同一时间只播放一个
 */
public class MediaManager {
	private static MediaPlayer mediaPlayer;
	/** Puts the playing clip's images back when it ends or is stopped. */
	private static Runnable onPlayEnd;

	/**
	 * 播放语音（网址或文件），播放完、出错或被停止时运行onEnd
	 */
	public static void playSound(String path, Runnable onEnd) {
		release();
		onPlayEnd = onEnd;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					release();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					release();
					return true;
				}
			});
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// A bad path or a failed setDataSource releases at once, so onEnd runs right away.
			release();
		}
	}

	/**
	 * 释放播放器
	 */
	public static void release() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPlayer = null;
		}
		if (onPlayEnd != null) {
			// The field is cleared before the callback runs, so a callback that calls release or
			// playSound cannot run it twice.
			Runnable end = onPlayEnd;
			onPlayEnd = null;
			end.run();
		}
	}
}
