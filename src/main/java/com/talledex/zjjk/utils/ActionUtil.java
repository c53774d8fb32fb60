package com.talledex.zjjk.utils;

import android.content.Intent;

/**
 * 程序内部广播：每个广播用一个整数编号，这里把编号转为action
 */
public class ActionUtil {

	public static final String ACTION_PREFIX = "com.talledex.zjjk.action.";

	public static String getAction(int code) {
		return ACTION_PREFIX + code;
	}

	/**
	 * action -> 编号，不是程序内部的广播返回0
	 */
	public static int getCode(String action) {
		if (action != null && action.startsWith(ACTION_PREFIX)) {
			return Integer.parseInt(action.substring(ACTION_PREFIX.length()));
		}
		return 0;
	}

	public static Intent getActionIntent(int code) {
		return new Intent(getAction(code));
	}

	public static void sendBroadcast(int code) {
		AppUtil.ctx.sendBroadcast(getActionIntent(code));
	}

	/**
	 * 标记为自动启动
	 */
	public static void addAutoStartupTag(Intent intent) {
		intent.putExtra("autoStartup", true);
	}
}
