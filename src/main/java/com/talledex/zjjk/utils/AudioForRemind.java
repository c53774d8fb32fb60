/*
 * Records microphone audio to a 3GPP file with the AMR-NB encoder and plays files back, reporting
 * to an optional Handler: what 99 with a message bundle when recording cannot start, and what 88
 * when playback completes.
 */
package com.talledex.zjjk.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

/**
 * @Description 录音工具类
 */
public class AudioForRemind {
	private MediaRecorder recorder;
	private MediaPlayer player;
	Handler handler;

	public AudioForRemind(Handler handler) {
		if (handler != null)
			this.handler = handler;
	}

	public void beginRecording(String outFileName) {
		AlarmUtil.delFile(outFileName);
		try {
			// Any earlier recorder is released first so that only one holds the microphone.
			killMediaRecorder();
			AlarmUtil.delFile(outFileName);
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(outFileName);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			if (handler != null) {
				Message message = handler.obtainMessage();
				message.what = 99;
				message.setData(AppUtil.getStringAsABundle("录音未能开始",
						"message"));
				handler.sendMessage(message);
			}
		}
	}

	public void stopRecording() {
		try {
			if (recorder != null) {
				// stop can throw, for example when nothing was captured; the catch still releases
				// the recorder.
				recorder.stop();
				killMediaRecorder();
			}
		} catch (Exception e) {
			killMediaRecorder();
		}
	}

	public void playRecording(String source) {
		try {
			// Releases the previous player so that a new playback replaces it.
			killMediaPlayer();
			player = new MediaPlayer();
			player.setDataSource(source);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				public void onCompletion(MediaPlayer arg0) {
					if (handler != null) {
						Message message = handler.obtainMessage();
						message.what = 88;
						handler.sendMessage(message);
					}

				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
		}
	}

	public void stopPlayingRecording() {
		try {
			// Stops only an active player; it is not released here, so killMediaPlayer must still
			// be called.
			if (player != null && player.isPlaying())
				player.stop();
		} catch (Exception e) {
		}
	}

	public void killMediaRecorder() {
		if (recorder != null) {
			try {
				recorder.release();
			} catch (Exception e) {
			}
		}
	}

	public void killMediaPlayer() {
		if (player != null) {
			try {
				player.release();
			} catch (Exception e) {
			}
		}
	}
}
