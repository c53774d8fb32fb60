/*
 * Splash screen that shows the subclass layout with no title bar, marks the opening as shown, then
 * after a delay closes itself, first opening registerFormClass if registration is not yet
 * submitted. Subclasses must implement setProContentView and set registerFormClass before the
 * delay ends. The timer task only posts message 1 to handler, which runs the switch on the main
 * thread.
 */
package com.talledex.zjjk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.SettingDAO;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 打开程序屏幕
 */
public abstract class IOpeningForm extends Activity {
	Handler handler;
	private Timer timer;
	protected Class<?> registerFormClass;

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setProContentView();
		AppConfig.setCompleteTag("isShowOpening");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (SettingDAO.isNotSubmitRegist()) {
						Intent i = new Intent();
						i.setClass(IOpeningForm.this, registerFormClass);
						startActivity(i);
					}
					IOpeningForm.this.finish();
					break;
				}
			}
		};
		timer = new Timer();
		MyTimerTask task = new MyTimerTask();
		// The 2000 ms delay runs on the timer's own thread, so handler must already exist here.
		timer.schedule(task, 2000);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops a pending task from starting activities once the screen is gone.
		timer.cancel();
		super.onDestroy();
	}

	protected abstract void setProContentView();
}
