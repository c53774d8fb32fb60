/*
 * A periodic service that picks one of two branches from the registration state. While the service
 * state is not "1" and registration is not yet submitted, it reschedules the sport-start alarms
 * and submits the device through Cmd09. Otherwise it reloads settings, starts SensorService, and
 * runs Cmd29 and Cmd27. It then looks up the current course level and its day record, and reports
 * the day count and update time through Cmd25.
 */
package com.talledex.zjjk.intentService;

import android.content.Intent;

import com.talledex.zjjk.alarmReceiver.StartupAlarmReceiver;
import com.talledex.zjjk.cmd.impl.Cmd09;
import com.talledex.zjjk.cmd.impl.Cmd25;
import com.talledex.zjjk.cmd.impl.Cmd27;
import com.talledex.zjjk.cmd.impl.Cmd29;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.SettingDAO;

import java.util.Date;
import java.util.Map;

/*
 * 唤醒传感器心跳，上传运动资料
 */
public class WakeupSensorService extends ALongRunningBroadcastServcie {
	private static String tag = "wakeupSensorService";

	public WakeupSensorService() {
		super(tag);
	}

	@Override
	protected void excute() {
		// 核实是否注册等状态
		if (!BaseDAO.getServiceState().equals("1")
				&& SettingDAO.isNotSubmitRegist()) {
			// 待注册状态
			// 重设所有开始计步时间点的闹铃
			StartupAlarmReceiver.setStartSportOnTime();
			Cmd09.execute();// 向服务器提交自己
		} else {
			SettingDAO.reload();

			// 唤醒运动
			Intent in = new Intent(AppUtil.ctx, SensorService.class);
			AppUtil.ctx.startService(in);

			// 唤醒餐盘
			Cmd29.execute(null);
			// 上传餐盘注册包
			Cmd27.execute(null);
			// 当前课程信息
			// 上报进度到服务器
			Map<String, Object> mCurLevel = TasksDAO.getinstance()
					.getCurrentLevel();
			// stage and node are parsed through toString, so a null entry or non-numeric text
			// throws out of excute.
			Map<String, Object> mCurDay = TasksDAO.getinstance().getDayById(
					Integer.parseInt(mCurLevel.get("stage").toString()),
					Integer.parseInt(mCurLevel.get("node").toString()));
			// If no day record is found, no progress report is sent.
			if (mCurDay != null) {
				int days = Integer.parseInt(mCurDay.get("days").toString());
				String updatetime = (String) mCurDay.get("updatetime");
				if (updatetime == null || updatetime.equals("")) {
					// A null or blank update time falls back to today's date in formatDate2 form.
					updatetime = AppUtil.formatDate2(new Date());
				}
				Cmd25.execute(null, days , updatetime);
			}
		}
	}
}
