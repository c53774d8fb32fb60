/*
 * IntentService base whose subclasses implement excute. Each queued intent runs it on the worker
 * thread between AlarmLightGreenRoom.s_enter and s_leave; the service registers as a client on
 * create and unregisters on destroy.
 */
package com.talledex.zjjk.intentService;

import android.app.IntentService;
import android.content.Intent;

import com.talledex.zjjk.utils.AlarmLightGreenRoom;
import com.talledex.zjjk.utils.AppUtil;

/**
 * 由闹铃启动的后台任务：执行excute期间持有闹钟电源，防止设备休眠
 */
public abstract class ALongRunningBroadcastServcie extends IntentService {

	public ALongRunningBroadcastServcie(String name) {
		super(name);
	}

	protected abstract void excute();

	@Override
	public void onCreate() {
		super.onCreate();
		// A broadcast can start the process just for this service, so the shared context is set
		// before it is used.
		if (AppUtil.ctx == null) {
			AppUtil.ctx = getApplicationContext();
		}
		AlarmLightGreenRoom.setup(this);
		AlarmLightGreenRoom.s_registerClient();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AlarmLightGreenRoom.s_enter();
		// finally pairs s_leave with s_enter even when excute throws.
		try {
			excute();
		} finally {
			AlarmLightGreenRoom.s_leave();
		}
	}

	@Override
	public void onDestroy() {
		AlarmLightGreenRoom.s_unRegisterClient();
		super.onDestroy();
	}
}
