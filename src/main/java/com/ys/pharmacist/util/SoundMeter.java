package com.ys.pharmacist.util;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.widget.ImageView;

import com.ys.pharmacist.R;
import com.ys.pharmacist.manager.MediaManager;

import java.io.File;

/**
 * Records a voice reply to an .amr file (start, getAmplitude, stop) and plays voice clips (play,
 * playVoice, playStop, stopVoice). One clip plays at a time across the app: MediaManager holds the one player, so any
 * SoundMeter can stop what another started. Failures (no microphone, a clip that cannot be read)
 * are caught and leave the screen as it was.
 */
public class SoundMeter {
	private MediaRecorder mRecorder;

	/** Starts recording to the file at path, making its folder when missing. */
	public void start(String path) {
		stop();
		try {
			File parent = new File(path).getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(path);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}

	/** Ends the recording; the file keeps what was recorded. */
	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			release();
		}
	}

	private void release() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** The loudest level since the last call, about 0 (silence) to 12; 0 when not recording. */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		try {
			return mRecorder.getMaxAmplitude() / 2700.0;
		} catch (Exception e) {
			return 0;
		}
	}

	/** Plays the recorded clip; its play button shows the play icon again when the clip ends. */
	public void play(String path, final ImageView playImage) {
		MediaManager.playSound(path, new Runnable() {
			@Override
			public void run() {
				playImage.setImageResource(R.drawable.paly_z);
			}
		});
	}

	/**
	 * Plays a reply's voice (a URL or a file) while its animation runs; the animation stops and the
	 * still voice icon comes back when the clip ends.
	 */
	public void playVoice(String path, final AnimationDrawable animation, final ImageView voiceImage) {
		MediaManager.playSound(path, new Runnable() {
			@Override
			public void run() {
				if (animation != null) {
					animation.stop();
				}
				voiceImage.setImageResource(R.drawable.left);
			}
		});
	}

	/** Stops the clip that is playing, if any. */
	public void playStop() {
		MediaManager.release();
	}

	/** Stops the clip that is playing and the given voice animation (may be null). */
	public void stopVoice(AnimationDrawable animation) {
		MediaManager.release();
		if (animation != null) {
			animation.stop();
		}
	}
}
