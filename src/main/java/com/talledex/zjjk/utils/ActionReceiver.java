package com.talledex.zjjk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 创建时在回调方(界面或服务)上注册程序内部的广播；117(步数变化)由需要的界面自己注册
 */
public class ActionReceiver extends BroadcastReceiver {

	public interface Callback {
		void dispatchAtBk(Context context, Intent intent, int type);

		void dispatchAction(Context context, Intent intent, int type);
	}

	private static final int[] ACTIONS = { 100, 101, 107, 108, 113, 114, 118, 119, 122, 123, 136, 156, 157, 158 };

	private Callback callback;

	public ActionReceiver(Callback callback) {
		this.callback = callback;
		IntentFilter filter = new IntentFilter();
		for (int code : ACTIONS) {
			filter.addAction(ActionUtil.getAction(code));
		}
		((Context) callback).registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		callback.dispatchAtBk(context, intent, ActionUtil.getCode(intent.getAction()));
	}
}
