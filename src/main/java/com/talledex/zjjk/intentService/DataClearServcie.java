/*
 * A long-running broadcast service that resets daily figures. excute clears yesterday's sport
 * data, records the clear as complete in AppConfig and optionally logs it. On the 1st and 15th of
 * the month it also deletes the debug log file. clearYesterdayData can be called statically: it
 * resets the today flag, stops the star timer, zeroes sport results, sends broadcast 100,
 * refreshes the widget from the zeroed values and resets the defeat ratio. clearMeal separately
 * zeroes today's meal and calorie-balance parameters.
 */
package com.talledex.zjjk.intentService;

import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.plugin.AppWidgetPlugin;
import com.talledex.zjjk.svc.StarFlicker;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AlarmUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;

import java.util.Calendar;
import java.util.Date;

public class DataClearServcie extends ALongRunningBroadcastServcie {
	private static String tag = "ClearDataAsYesterday";

	public DataClearServcie() {
		super(tag);
	}

	@Override
	protected void excute() {
		clearYesterdayData();
		// The tag is set after the clear, so an exception in clearYesterdayData leaves it unset.
		AppConfig.setCompleteTag("isClearYesterdayData");
		if (AppUtil.IS_WRITE_LOG) {
			AppUtil.writeLog("零点清零");
		}
		Calendar cal = Calendar
				.getInstance();
		// The log is removed twice a month, on days 1 and 15; on other days it keeps growing.
		if (cal.get(Calendar.DATE) == 1 || cal.get(Calendar.DATE) == 15) {
			String filename = AppUtil.ROOT_PATH + "debug_log.txt";
			AlarmUtil.delFile(filename);
		}

	}

	/**
	 * 清除昨天的数据
	 */
	public static void clearYesterdayData() {
		AppUtil.isHasTodaySG = false;
		StarFlicker.cancelTimer();
		// 运动资料清零
		SportResultDAO.clearZero();
		ActionUtil.sendBroadcast(100);
		// 小插件设为零
		AppWidgetPlugin.updatePlugin(SportResultDAO.getVo(), null);
		// 击败比例清零
		UserDAO.saveParam("defeatRatio", String.valueOf(0.0));
	}

	/**
	 * 餐饮资料清零
	 */
	public static void clearMeal() {
		// The date is formatted once, so all four meal keys share the same day prefix.
		Date date = new Date();
		String currDate = AppUtil.formatDate2(date);

		BaseDAO.saveParam("todayMealHistory", "");// 今天进餐记录
		// The meal index is appended to the date string, giving the date followed by "1"; index 0
		// is the extra-meal slot.
		BaseDAO.saveParam(currDate + 1, "0");// 早餐大卡
		BaseDAO.saveParam(currDate + 2, "0");// 中餐大卡
		BaseDAO.saveParam(currDate + 3, "0");// 晚餐大卡
		BaseDAO.saveParam(currDate + 0, "0");// 临餐大卡
		BaseDAO.saveParam("BodyLoss", "0");// 人体消耗(热量缺口)
		BaseDAO.saveParam("RealCons", "0");// 实际消耗(热量缺口)
		BaseDAO.saveParam("Blance", "0");// 盈亏
		BaseDAO.saveParam("RelaIntake", "0");// 实际摄入
	}
}
