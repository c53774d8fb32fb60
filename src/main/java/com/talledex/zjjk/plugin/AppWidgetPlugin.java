/*
 * A home-screen widget provider showing burned energy, a health tip and stars taken from
 * SportResultDAO's current values. Clicks arrive in onReceive as ACTION_CLICK broadcasts and open
 * the main screen through a PendingIntent. Other broadcasts go to the standard provider handling,
 * which dispatches to onUpdate. onUpdate and the static updatePlugin fill the same layout under
 * one static lock, so refreshes from the widget host and from services such as the midnight clear
 * do not interleave. The two-argument overload also pushes the finished views through PluginUtil.
 */
package com.talledex.zjjk.plugin;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.talledex.zjjk.R;
import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.PluginUtil;
import com.talledex.zjjk.utils.StarUtil;
import com.talledex.zjjk.vo.SportResultVo;

import java.lang.ref.WeakReference;
import java.util.List;

public class AppWidgetPlugin extends AppWidgetProvider {
	/**
	 * A string literal is interned, so every synchronized block here locks the same single
	 * instance.
	 */
	private static final String UPDATE_LOCK = "PLUGIN_LOCK";
	private WeakReference<Context> ctx;

	@Override
	public void onReceive(Context context, Intent intent) {
		ctx = new WeakReference<Context>(context.getApplicationContext());
		if (PluginUtil.ACTION_CLICK.equals(intent.getAction())) {
			AppUtil.ctx = context;
			boolean isRunning = AppUtil.isRunning(ctx);
			SportResultVo vo = SportResultDAO.getVo();

			Intent i = new Intent(context, AppUtil.getMainFormClass());

			// Extra 4 is sent only when the app is running and the result has a positive guide
			// count and a non-empty guide; any other case sends 1.
			if (isRunning && vo.guidCount > 0
					&& AppUtil.isNotEmpty(vo.guide)) {
				i.putExtra("switch", 4);
			} else {
				i.putExtra("switch", 1);
			}

			// FLAG_UPDATE_CURRENT replaces the extras of an existing request-code-0 intent, so the
			// latest switch value is delivered.
			PendingIntent pt = PendingIntent.getActivity(context, 0, i,
					PendingIntent.FLAG_UPDATE_CURRENT);

			try {
				// A cancelled intent is swallowed, and the click then does nothing.
				pt.send();
			} catch (PendingIntent.CanceledException e) {
			}
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// 要更新的view
		if (AppUtil.ctx == null) {
			AppUtil.ctx = context.getApplicationContext();
		}
		synchronized (UPDATE_LOCK) {
			SportResultVo vo = SportResultDAO.getVo();
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.appplugin);

			// 循环更新每个appWidget
			for (int i = 0; i < appWidgetIds.length; i++) {
				int appWidgetId = appWidgetIds[i];
				// The same views object is refilled for each id; passing true skips
				// PluginUtil.updateViews, because updateAppWidget delivers them on the next line.
				updatePlugin(vo, views, true);
				PluginUtil.bindViewsOnClick(views);
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		}
	}

	/**
	 * 更新插件
	 */
	public static void updatePlugin(SportResultVo vo,
			RemoteViews views, boolean isOnlyUpdate) {
		synchronized (UPDATE_LOCK) {
			// With null views, a fresh layout is built from AppUtil.ctx, so that context must
			// already be set.
			if (views == null) {
				views = new RemoteViews(AppUtil.ctx.getPackageName(),
						R.layout.appplugin);
			}

			// 运动消耗
			String s = String.valueOf(vo.energy);
			views.setTextViewText(R.id.kcal_text, s);

			// 健康建议
			try {
				StringBuilder guide = new StringBuilder();
				// Only when the result has no guide is the first of today's guides used: it is
				// split on "/", its first two parts are joined by two spaces, and the text is
				// written back into vo.
				if (vo.guide == null || vo.guide.equals("")) {
					List<String> list = HealthGuideDAO.getInstance()
							.getTodayGuides();
					if (list != null && list.size() > 0) {
						// A guide without "/" gives a one-element array, so sArr[1] throws and the
						// catch below logs the exception.
						String[] sArr = list.get(0).split("/");
						guide.append(sArr[0]);
						guide.append("  ");
						guide.append(sArr[1]);
						vo.guide = guide.toString();
					}
				}
				// 超过30个字时截断并加省略号
				if (vo.guide != null && vo.guide.length() > 30) {
					// Keeps 29 characters and appends an ellipsis, so a 40-character tip becomes
					// 30 characters.
					vo.guide = vo.guide.substring(0, 29);
					guide.delete(0, guide.length());
					guide.append(vo.guide);
					guide.append("…");
					vo.guide = guide.toString();
				}
			} catch (Exception e) {
				LogDAO.getInstance().save(e);
			}
			// vo.guide can still be null here when no guide was found.
			views.setTextViewText(R.id.guide_text, vo.guide);

			// 运动星星
			int excess = 0;
			try {
				// A missing or non-numeric excess setting leaves excess at 0.
				excess = Integer
						.parseInt(BaseDAO.getCommonString("excess", "0"));
			} catch (Exception e) {
			}
			StarUtil.showStars(views, vo.stars, excess);
			if (!isOnlyUpdate) {
				PluginUtil.updateViews(views);
			}
		}
	}

	/**
	 * 更新插件并刷新显示
	 */
	public static void updatePlugin(SportResultVo vo, RemoteViews views) {
		updatePlugin(vo, views, false);
	}

}
