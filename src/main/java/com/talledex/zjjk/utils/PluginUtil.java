package com.talledex.zjjk.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;

import com.talledex.zjjk.R;
import com.talledex.zjjk.plugin.AppWidgetPlugin;

/**
 * 桌面小插件
 */
public class PluginUtil {

	public static final String ACTION_CLICK = "COM.YHKY.ZJJK.PLUGIN.CLICK";

	/**
	 * 推送到所有小插件，带上点击
	 */
	public static void updateViews(RemoteViews views) {
		bindViewsOnClick(views);
		AppWidgetManager manager = AppWidgetManager.getInstance(AppUtil.ctx);
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(AppUtil.ctx, AppWidgetPlugin.class)), views);
	}

	/**
	 * 点击小插件时发广播给AppWidgetPlugin
	 */
	public static void bindViewsOnClick(RemoteViews views) {
		Intent intent = new Intent(AppUtil.ctx, AppWidgetPlugin.class);
		intent.setAction(ACTION_CLICK);
		PendingIntent pi = PendingIntent.getBroadcast(AppUtil.ctx, 9, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.appWidgetPanel, pi);
	}
}
