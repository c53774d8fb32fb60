/*
 * Shows a fired reminder over the lock screen, wakes the display, starts a ring one second after
 * opening, and closes itself after sixty seconds or when the button is pressed. Both delays post
 * to one Handler, where message 0 finishes the screen and message 1 starts playback. Below
 * HONEYCOMB_MR2 a wake lock and a keyguard lock are taken and onDestroy returns them; newer
 * systems use window flags.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talledex.zjjk.utils.AlarmUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.AlarmVo;

public class AlarmShowForm extends Activity {

	private MediaPlayer player;
	private static String ring = AppUtil.MP3_PATH + "ring.yhky_mp3";
	private int osVersion; // 当前操作系统版本
	private PowerManager.WakeLock wl = null;
	private static String tag = "xiangshouAlarm";
	private KeyguardManager km;
	private KeyguardLock mKeyguardLock;
	private TextView title;
	private Button btn;
	private TextView content;
	private Handler mHandler;

	AlarmVo aVo = new AlarmVo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// The version is kept so onDestroy takes the same branch and releases only the locks this
		// path created.
		osVersion = android.os.Build.VERSION.SDK_INT;
		if (osVersion < Build.VERSION_CODES.HONEYCOMB_MR2) {
			// 点亮屏幕并保持唤醒
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP
					| PowerManager.ON_AFTER_RELEASE, tag);
			// Because it is not reference counted, the single release in onDestroy frees it.
			wl.setReferenceCounted(false);
			wl.acquire();// 获取屏幕管理锁

			// 解除锁屏
			km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			mKeyguardLock = km.newKeyguardLock(tag);

			// A failure here is ignored, so the reminder still shows even if the lock screen
			// stays.
			try {
				mKeyguardLock.disableKeyguard();
			} catch (Exception e) {
			}
		} else {
			Window win = getWindow();
			// The second argument is the mask; every flag in it is also set.
			win.setFlags(
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.task_text_dialog);
		
		if(AppUtil.ctx ==null)
			AppUtil.ctx = this.getApplicationContext();
		
		title=(TextView)this.findViewById(R.id.showTitleDialog);
		title.setText("想瘦，告诉您！");
		btn = (Button) findViewById(R.id.saveBtn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					stopPlayingRecording();
				} catch (Exception e) {
				}
				// This clears both pending delayed runnables, so the timeout finish and the
				// delayed playback cannot fire after closing.
				mHandler.removeCallbacksAndMessages(null);
				AlarmShowForm.this.finish();// 退出界面
			}
		});
		content = (TextView) findViewById(R.id.showTextDialog);
		if(AppUtil.ctx ==null)
			AppUtil.ctx = this.getApplicationContext();

		// Playback errors are only logged, and only in debug mode, so the screen stays open
		// without sound.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					AlarmShowForm.this.finish();
					break;
				case 1:
					try {
						playRecording();
					} catch (Exception e) {
						if(AppUtil.IS_DEBUG)
							AppUtil.writeLog(e);
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		// 60 * 1000 ms means the screen closes itself after one minute even if nobody presses the
		// button.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}, 60 * 1000);
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}, 1 * 1000);
		
		Intent intent = getIntent();
		int type =intent.getIntExtra("alarmType", 0);
		if(AppUtil.IS_DEBUG)
			AppUtil.writeLog("type:"+type);
		String alarmContent = intent.getStringExtra("content");//拿到传过来的content
		// An 80-character text shows its first 50 characters followed by the ellipsis. A null
		// extra leaves the layout's own text.
		if (alarmContent!=null){
			if(alarmContent.length()>50)
				content.setText(alarmContent.substring(0,50)+"……");//超过50字截断
			else
				content.setText(alarmContent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			stopPlayingRecording();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This is the same test as in onCreate, because wl and mKeyguardLock are only created on
		// that path.
		if (osVersion < Build.VERSION_CODES.HONEYCOMB_MR2) {
			try {
				mKeyguardLock.reenableKeyguard();
			} catch (Exception e) {
			}

			if (wl.isHeld()) {
				wl.release();// 释放屏幕管理锁
			}
		}
	}

	private void playRecording() throws Exception {
		// Any earlier player is passed to AlarmUtil.killMediaPlayer before a new one replaces the
		// field.
		AlarmUtil.killMediaPlayer(player);
		player = new MediaPlayer();
		player.setDataSource(ring);
		player.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				try {
					stopPlayingRecording();
				} catch (Exception e) {
				}
			}
		});
		// prepare() reads the file synchronously before start, and a failure throws up to
		// handleMessage.
		player.prepare();
		player.start();
	}

	private void stopPlayingRecording() throws Exception {
		// Nulling the field lets the button, onPause and the completion listener all call this
		// method; later calls do nothing.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

}
