/*
 * Shows one day's sport results (distance, energy, time, steps, an hourly step chart, a progress
 * graph, a percentage and stars) for the date passed in the intent, or for today when none is
 * given. Past dates show only stored values and hide the drawer. For today, values also refresh
 * when numbered actions arrive through dispatchAction. The start button opens a dialog for a timed
 * manual session, which schedules a stop alarm, switches auto monitoring off if it is on, sets
 * going, keeps the screen on, dims it and sends 156. stopMonitor undoes this, and onPause stops a
 * running manual session.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.talledex.zjjk.alarmReceiver.StopManualMonitorAlarmReceiver;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.db.dao.impl.VipTaskDaoImpl;
import com.talledex.zjjk.service.SportDataStatisticsService;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.ActivityUtils;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.ReflectUitls;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.utils.StarUtil;
import com.talledex.zjjk.view.GraphView;
import com.talledex.zjjk.view.StepGraphView;
import com.talledex.zjjk.vo.SportGraphVo;
import com.talledex.zjjk.vo.SportResultVo;

import java.util.Date;

/**
 * Vip版运动统计页面
 */
public class VipSportStateForm extends ActivityForReturn {
	private Handler mHandler;
	private boolean isAutoMonitor = true;
	private TextView text_distance, text_energy, text_times, text_steps;

	private Button btn_manual;
	private LinearLayout draw;
	private ImageView handle;
	private SlidingDrawer sd;
	private TextView text_percentage;

	/**
	 * 今日日期
	 */
	private String today = AppUtil.formatDate2(new Date());
	/**
	 * 需查看显示的日期
	 */
	private String date;

	/**
	 * 屏幕高度 - 状态栏高度 - 固定区域高度(335dip)
	 */
	private int drawHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vip_sport_main);
		starLayout1 = (LinearLayout) this.findViewById(R.id.starLinearLayout1);
		starLayout2 = (LinearLayout) this.findViewById(R.id.starLinearLayout2);
		// The extra must use the same format as AppUtil.formatDate2, since date is compared by
		// equals with today (computed once when the object is built) and is parsed by
		// Long.parseLong in updateGraph.
		date = getIntent().getStringExtra("date");
		if (date == null || date.equals("")) {
			date = AppUtil.formatDate2(new Date());
		}
		ViewGroup body = (ViewGroup) this.findViewById(R.id.c_body);
		FontUtil.changeFonts(body);

		draw = (LinearLayout) this.findViewById(R.id.draw);

		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				default:
					super.handleMessage(msg);
					break;
				}
			}
		};

		// Registers the inherited actionReceiver for action 117, the step-count action that
		// dispatchAction handles.
		IntentFilter filter = new IntentFilter(ActionUtil.getAction(117));
		registerReceiver(actionReceiver, filter);

		btn_manual = (Button) this.findViewById(R.id.btn_start_sport);
		text_percentage = (TextView) this.findViewById(R.id.percentage);
		text_distance = (TextView) this.findViewById(R.id.text_km_content);
		text_energy = (TextView) this.findViewById(R.id.text_energy_content);
		text_times = (TextView) this.findViewById(R.id.text_time_content);
		text_steps = (TextView) this.findViewById(R.id.text_step_content);
		sd = (SlidingDrawer) this.findViewById(R.id.sliding);
		handle = (ImageView) sd.findViewById(R.id.handle);
		sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				handle.setBackgroundResource(R.drawable.btn_drawer_left);
			}
		});
		sd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				handle.setBackgroundResource(R.drawable.btn_drawer_right);
			}
		});

		SettingDAO.reload();
		isAutoMonitor = SettingDAO.getVo().isAutoMonitor;
		// INVISIBLE hides the drawer but keeps its space in the layout.
		if (!date.equals(today)) {
			sd.setVisibility(View.INVISIBLE);
		}

		// Worked example: a 1280px screen, with 335dip converting to 670px and a 50px status bar,
		// gives 1280 - 670 - 50 = 560px for StepGraphView.
		drawHeight = AppUtil.getScreenHeight(draw) - ActivityUtils.dipTopx(getApplicationContext(), 335) - ActivityUtils.getStatusHeight(this);
	}

	@Override
	public void dispatchAction(Context context, Intent intent, int action) {
		super.dispatchAction(context, intent, action);
		// 114 refreshes results and graph, and 117 refreshes only the step label, both for today
		// alone; 158 rereads the setting so later 157 and onPause checks see the current mode.
		switch (action) {
		case 114:
			if (date.equals(today)) {
				updateSportInfo();
				this.updateGraph();
			}
			break;
		case 117:
			if (date.equals(today)) {
				text_steps.setText(SportResultDAO.getVo().totalStepCount + "步");
			}
			break;
		case 158:
			SettingDAO.reload();
			this.isAutoMonitor = SettingDAO.getVo().isAutoMonitor;
			break;
		case 157:
			// The 157 that ends the auto run when a session starts comes before its 158, while
			// isAutoMonitor is still true, and must not end the new session.
			if (date.equals(today) && !isAutoMonitor) {
				stopMonitor(false);
			}
			break;
		}
	}

	private void updateSportInfo() {
		// Today's energy comes from the live SportResultDAO values and other dates use the stored
		// result below; today's steps are set by onResume and action 117 instead.
		SportResultVo sportResultVo = SensorDAO.getInstance().getSportResultVo(date);
		if (today.equals(date)) {
			text_energy.setText(SportResultDAO.getVo().energy + "千卡");
		}
		if (sportResultVo != null) {
			text_distance.setText(sportResultVo.distance + "公里");
			text_times.setText(this.getStringFromTotalTime(sportResultVo.totalTime));

			// Entry i holds the step count for hour i of the day.
			String[] stepForHourArray = sportResultVo.stepForHour.split(",");

			int beginHour = Integer.parseInt(SettingDAO.getVo().dayStartTime.split(":")[0]);
			int endHour = Integer.parseInt(SettingDAO.getVo().dayEndTime.split(":")[0]);
			// Only hours in [beginHour, endHour) are kept: with 06:00 and 22:00 the array has 16
			// slots, entry 6 goes to slot 0 and entry 21 to slot 15. The end hour must not be
			// below the start hour, or the array size is negative.
			int[] stepArray = new int[endHour - beginHour];

			for (int i = 0; i < stepForHourArray.length; i++) {
				if (i >= beginHour && i < endHour) {
					stepArray[i - beginHour] = Integer.parseInt(stepForHourArray[i]);
				}
			}

			if (!date.equals(today)) {
				text_steps.setText(sportResultVo.totalStepCount + "步");
				text_energy.setText(sportResultVo.energy + "千卡");
			}

			StepGraphView view = new StepGraphView(this, stepArray, drawHeight);
			draw.addView(view);

		}
	}

	@Override
	protected void onResume() {
		if (date.equals(today)) {
			text_steps.setText(SportResultDAO.getVo().totalStepCount + "步");
		}
		updateSportInfo();
		// Delayed so that draw has been measured by the time updateGraph reads getMeasuredHeight.
		draw.postDelayed(new Runnable() {
			@Override
			public void run() {
				VipSportStateForm.this.updateGraph();
			}
		}, 500);
		super.onResume();
	}

	private LinearLayout starLayout1;
	private LinearLayout starLayout2;

	/**
	 * 修改显示图表
	 */
	private void updateGraph() {
		// With no stored graph for the date, a default is used with zero stars, the target stars
		// from today's VIP run task and the default excess.
		SportGraphVo vo = SensorDAO.getInstance().getSportGraph(Long.parseLong(date));
		if (vo == null) {
			vo = new SportGraphVo();
			vo.stars = 0;
			vo.targetstars = new VipTaskDaoImpl(getApplicationContext()).findTodayRunStarts();
			vo.excess = SportGraphVo.getExcess();
		}

		text_percentage.setText(SportDataStatisticsService.getDoubleFromDouble(vo.percentage, 1) + "%");

		StarUtil.showSportStar(starLayout1, starLayout2, (int) vo.stars, ReflectUitls.getTargetStart(), vo.excess, true);

		String weight = UserDAO.getUserVo().weight;

		int height = draw.getMeasuredHeight();

		GraphView graphView = new GraphView(this, vo.data, vo.time, weight, height);

		// Clearing first keeps repeated refreshes (onResume, action 114) from stacking charts in
		// draw.
		this.draw.removeAllViews();
		this.draw.addView(graphView);

	}

	@Override
	protected void onPause() {
		// A manual session (auto monitoring off and going) ends when the page is left, which
		// cancels its alarm and broadcasts 157.
		if (!isAutoMonitor && going) {
			stopMonitor(true);
		}
		MobileAgent.onEvent(this, "Vip运动检测", "运动");
		super.onPause();
	}

	/**
	 * Splits minutes into hours and minutes: 135 gives 2时15分, 120 gives 2时, 45 gives 45分 and 0
	 * gives 0分.
	 */
	public String getStringFromTotalTime(int totalTime) {
		int hour = totalTime / 60;
		int minute = totalTime % 60;
		StringBuilder sb = new StringBuilder();
		if (hour == 0) {
			sb.append(minute);
			sb.append("分");
		} else if (minute == 0) {
			sb.append(hour);
			sb.append("时");
		} else {
			sb.append(hour);
			sb.append("时");
			sb.append(minute);
			sb.append("分");
		}
		return sb.toString();
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_history:
			Intent intent = new Intent(this, SportHistory.class);
			startActivity(intent);
			break;
		case R.id.btn_start_sport:
			if (!going) {
				showDialog();
			} else {
				stopMonitor(true);
			}
			break;
		}
	}

	private void showDialog() {
		View view = RelativeLayout.inflate(this, R.layout.alert_dialog_step_manual, null);
		final Dialog dialog = new Dialog(this, R.style.activity_dialog);
		dialog.setContentView(view);
		dialog.show();
		// 计划运动时间（分钟）
		final EditText time = (EditText) view.findViewById(R.id.time);
		ViewGroup body = (ViewGroup) view.findViewById(R.id.c_body);
		FontUtil.changeFonts(body);
		dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button ok = (Button) view.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String minute = time.getText().toString();
				if (minute.equals("")) {
					AppUtil.toast("请输入计划运动的时间");
				} else {
					int time = Integer.parseInt(minute);
					// Only 2 to 119 minutes are accepted; for example 1 and 120 are rejected with
					// a toast and the dialog stays open.
					if (time < 2) {
						AppUtil.toast("请输入大于2分钟的时间");
					} else if (time >= 120) {
						AppUtil.toast("一次运动时间不应超过2小时");
					} else {
						StopManualMonitorAlarmReceiver.start(time);
						// Turns auto monitoring off in settings, then broadcasts 157 to end the
						// automatic run and 158 so receivers, this page included, reload
						// isAutoMonitor.
						if (isAutoMonitor) {
							SettingDAO.saveParam("isAutoMonitor", 0);
							ActionUtil.sendBroadcast(157);
							ActionUtil.sendBroadcast(158);
						}
						startMonitor();
						// Dims the window to 0.1 for the session; stopMonitor later sets
						// brightness back to 0.8.
						setScreenBrightness(0.1f);
						dialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * True from startMonitor until stopMonitor; it decides whether the button starts or stops a
	 * session and whether onPause ends one.
	 */
	boolean going = false;

	private void startMonitor() {
		going = true;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		btn_manual.setBackgroundResource(R.drawable.selector_btn_stopsport);
		ActionUtil.sendBroadcast(156);
	}

	/**
	 * manual is true when this page ends the session itself, so it cancels the alarm and
	 * broadcasts 157. When called for a received 157 it does neither, because sending 157 again
	 * would bring control back here and repeat.
	 */
	private void stopMonitor(boolean manual) {
		if (manual) {
			StopManualMonitorAlarmReceiver.stop();
		}
		going = false;
		btn_manual.setBackgroundResource(R.drawable.selector_btn_startsport);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (manual) {
			ActionUtil.sendBroadcast(157);
		}
		setScreenBrightness(brightness);
	}

	float brightness = 0.8f;
	float brightness_switch = 0.8f;

	/**
	 * Alternates between 0.8 and 0.1 on each call.
	 */
	private void switchBrightness() {
		if (brightness_switch == 0.8f) {
			brightness_switch = 0.1f;
		} else {
			brightness_switch = 0.8f;
		}
		setScreenBrightness(brightness_switch);
	}

	private void setScreenBrightness(float value) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = value;
		getWindow().setAttributes(lp);
	}
}
