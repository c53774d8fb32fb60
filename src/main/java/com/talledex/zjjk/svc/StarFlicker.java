package com.talledex.zjjk.svc;

import android.widget.RemoteViews;

import com.talledex.zjjk.R;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.StarUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 当天星星全满后，小插件上的星星闪烁
 */
public class StarFlicker {

	// 闪烁间隔
	private static final long PERIOD = 500;
	private static Timer timer;
	private static boolean hide;

	public static synchronized void execute() {
		if (timer != null) {
			return;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				hide = !hide;
				StarUtil.activtyStars(new RemoteViews(AppUtil.ctx.getPackageName(), R.layout.appplugin), hide);
			}
		}, 0, PERIOD);
	}

	public static synchronized void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public static void stopService() {
		cancelTimer();
	}
}
