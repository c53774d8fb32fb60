/*
 * Shows a splash screen, which MainForm embeds in its body, and moves on after 2000 ms. onCreate
 * marks the opening as shown today and draws cooperation.png if it exists. It passes mHandler to
 * Cmd27, whose message 1 redraws that image, and schedules MyTaskTimer. The timer chooses the next
 * screen from the registration and VIP state, and the back key cancels the timer and broadcasts
 * exit code 101.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talledex.zjjk.cmd.impl.Cmd27;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动界面
 * 
 */
public class OpeningForm extends Activity {
	private ImageView image;
	private Timer timer;
	private String guide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.opening);

		guide = getIntent().getStringExtra("guide");

		// The tag is written at most once per day; a later opening that day finds it set and skips
		// the write.
		if (!AppConfig.isDoAtToday("isShowOpening")) {
			AppConfig.setCompleteTag("isShowOpening");
		}
		image = (ImageView) findViewById(R.id.image);
		
		// Cmd27 gets the handler, so it can post message 1 later; the local image below is shown
		// right away.
		Cmd27.execute(mHandler);
		File file = new File(AppUtil.IMAGE_PATH, "cooperation.png");
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			image.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		
		// The task runs once, after 2000 ms, on the timer's own thread.
		timer = new Timer();
		timer.schedule(new MyTaskTimer(), 2000);

	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	/* 返回键时发送退出广播 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Cancelling first stops the delayed move to the next screen; MainForm.dispatchAction
		// treats action 101 as an exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtil.cancelTime(timer);
			ActionUtil.sendBroadcast(101);
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 设置点击事件 */
	private void setEvent() {

		RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
		parent.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				AppUtil.cancelTime(timer);

				if (SettingDAO.isNotSubmitRegist()) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Intent intent = new Intent(OpeningForm.this, ConductPageForm.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
				} else {
					Intent i = LevelMainForm.isVipExpire() ? new Intent(OpeningForm.this, LevelMainForm.class) : new Intent(OpeningForm.this, TodayTaskForm.class);
					if (guide != null) {
						i.putExtra("guide", guide);
					}
					i.putExtra("isFirst", false);
					startActivity(i);
					finish();
				}
				return true;
			}
		});

	}

	// 内部Task类
	class MyTaskTimer extends TimerTask {
		/**
		 * Unregistered users go to ConductPageForm; others go to LevelMainForm when isVipExpire is
		 * true, else TodayTaskForm. Either way the screen finishes.
		 */
		@Override
		public void run() {

			if (SettingDAO.isNotSubmitRegist()) {
				Intent intent = new Intent(OpeningForm.this, ConductPageForm.class);
				startActivity(intent);
				finish();
			} else {
				// isFirst is always false here, and guide is forwarded only when the launching
				// intent carried it.
				Intent i = LevelMainForm.isVipExpire() ? new Intent(OpeningForm.this, LevelMainForm.class) : new Intent(OpeningForm.this, TodayTaskForm.class);
				if (guide != null) {
					i.putExtra("guide", guide);
				}
				i.putExtra("isFirst", false);
				startActivity(i);
				finish();
			}

		}
	}

	/**
	 * Created on the UI thread, so handleMessage can touch the image view; only what == 1 is
	 * handled, and it reloads cooperation.png if that file now exists.
	 */
	private Handler mHandler = new Handler() {

	    @Override
	    public void handleMessage(Message msg) {
	            switch (msg.what) {
		            case 1: {
		            	File file = new File(AppUtil.IMAGE_PATH, "cooperation.png");
		    			if (file.exists()) {
		    				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		    				image.setBackgroundDrawable(new BitmapDrawable(bitmap));
		    			}
		    			break;
		            }
	            }
	    }
	};
}
