/*
 * Shows a settings screen that reads stored values through SettingDAO, displays them, and writes
 * changes back. Each row or switch gets a click listener: the two switches flip a boolean and save
 * it as 1 or 0, the sensitivity row opens a list, the traffic row shows a summary dialog, and the
 * two time rows open one shared time picker. The time rows and onCreateDialog share the flag
 * field: a click sets it to 1 or 2 before showDialog(int), and both the picker's starting time and
 * its callback branch on it. Saving a time also calls an alarm receiver and sends an ActionUtil
 * broadcast.
 */
package com.talledex.zjjk.weightformobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.talledex.zjjk.alarmReceiver.ShutdownAlarmReceiver;
import com.talledex.zjjk.alarmReceiver.StartupAlarmReceiver;
import com.talledex.zjjk.db.TrafficDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.SettingDAO;

import java.text.DecimalFormat;
import java.util.Calendar;

public class SetupForm extends ActivityForReturn {

	private RelativeLayout ydks, ydjs, traffic, jblm;
	/**
	 * Selects the time the shared picker edits: 1 for start and 2 for end; stays 0 until a time
	 * row is clicked.
	 */
	private int flag = 0;
	private TextView ydjstext, ydkstext, jblmtxt;
	private Calendar c;
	private ImageView videoImg, powerImg;
	private ScrollView myScrollView;
	public String accessToken = null;
	/**
	 * Indexed directly by the stored step sensitivity and by the position picked in the list
	 * dialog, so both must stay within 0..3.
	 */
	final String[] menu = { "计步灵敏度为最灵敏", "计步灵敏度为较灵敏", "计步灵敏度为一般",
			"计步灵敏度为不太灵敏" };
	final String[] menu1 = { "自动", "触摸" };
	private boolean isMusicRemind = false;
	private boolean isPowerSaving = false;

	/**
	 * Used both when the screen loads and after each toggle, so the image always follows the
	 * current boolean.
	 */
	private void setSwitch(boolean isOpen, ImageView img) {
		if (isOpen) {
			img.setImageResource(R.drawable.alarm_open);
		} else {
			img.setImageResource(R.drawable.alarm_close);
		}
	}

	protected void onResume() {
		super.onResume();
		MobileAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobileAgent.onPause(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setup_n);
		// Runs before the getVo() reads below that fill the labels and switches.
		SettingDAO.reload();
		myScrollView = (ScrollView) findViewById(R.id.myScrollView);
		accessToken = BaseDAO.getSettingString("accessToken", "");
		ydks = (RelativeLayout) findViewById(R.id.setup_ks);
		ydjs = (RelativeLayout) findViewById(R.id.setup_js);
		traffic = (RelativeLayout) findViewById(R.id.setup_traffic);
		jblm = (RelativeLayout) findViewById(R.id.setup_jb);

		ydjstext = (TextView) findViewById(R.id.js_time);
		ydkstext = (TextView) findViewById(R.id.time);

		String startime = SettingDAO.getVo().dayStartTime;
		// When no time is stored, the label keeps its text from the layout.
		if (AppUtil.isNotEmpty(startime)) {
			ydkstext.setText("每日" + startime + "开始运动");
		}

		String endtime = SettingDAO.getVo().dayEndTime;
		if (AppUtil.isNotEmpty(endtime)) {
			ydjstext.setText("每日" + endtime + "结束运动");
		}

		// 语音提醒
		videoImg = (ImageView) findViewById(R.id.video);
		isMusicRemind = SettingDAO.getVo().isMusicRemind;
		setSwitch(isMusicRemind, videoImg);

		// 节电模式
		isPowerSaving = SettingDAO.getVo().isPowerSaving;
		powerImg = (ImageView) findViewById(R.id.power);
		setSwitch(isPowerSaving, powerImg);

		// 计步灵敏度
		int stepSensor = SettingDAO.getVo().stepSensitivity;
		jblmtxt = (TextView) findViewById(R.id.jb_lm);
		// A stored sensitivity outside 0..3 would throw here, because it indexes menu directly.
		jblmtxt.setText(menu[stepSensor]);

		jblm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 计步灵敏度
				MobileAgent.onEvent(SetupForm.this, "更多", "计步灵敏");
				showDialog(SetupForm.this);
			}
		});

		traffic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 流量统计
				MobileAgent.onEvent(SetupForm.this, "更多", "流量统计");
				if (v == traffic) {
					// Each of the four counts is divided by 1024.0 and formatted with grouping and
					// at most one decimal, e.g. 1536 gives "1.5" and 2097152 gives "2,048". The
					// format reads them in this order: day sent, day received, month sent, month
					// received.
					int[] data = TrafficDAO.getTraffic();
					String[] ss = new String[data.length];
					DecimalFormat df = new DecimalFormat("#,###.#");
					for (int i = 0; i < ss.length; i++) {
						ss[i] = df.format(data[i] / 1024.0);
					}
					String s = String.format(
							"日发送流量：%sK\n" + "日接收流量：%sK\n" + "月发送流量：%sK\n"
									+ "月接收流量：%sK\n", ss[0], ss[1], ss[2],
							ss[3]);
					new AlertDialog.Builder(SetupForm.this)
							.setTitle("流量统计")
							.setMessage(s)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).show();
				}
			}
		});

		ydks.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 运动开始时间
				MobileAgent.onEvent(SetupForm.this, "更多", "运动开始时间");
				if (v == ydks) {
					// flag must be set before showDialog so that onCreateDialog and the picker
					// callback treat this as the start time.
					flag = 1;
					showDialog(1);
				}
			}

		});
		ydjs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 运动结束时间
				MobileAgent.onEvent(SetupForm.this, "更多", "运动结束时间");
				if (v == ydjs) {
					String startTime = SettingDAO.getVo().dayStartTime;
					// The end picker opens only once a start time exists. Only null blocks it
					// here.
					if (startTime == null) {
						Toast.makeText(getApplicationContext(), "请先设置运动开始时间！",
								Toast.LENGTH_LONG).show();
					} else {
						flag = 2;
						showDialog(2);
					}
				}
			}
		});

		videoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 语音提醒
				MobileAgent.onEvent(SetupForm.this, "更多", "语音提醒");
				// Flips the flag, redraws the switch, then saves the new value as 1 or 0.
				if (isMusicRemind) {
					isMusicRemind = false;
				} else {
					isMusicRemind = true;
				}
				setSwitch(isMusicRemind, videoImg);
				SettingDAO.saveParam("isMusicRemind",
						Integer.valueOf(isMusicRemind ? 1 : 0));
			}
		});

		powerImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 节电模式
				MobileAgent.onEvent(SetupForm.this, "更多", "节电模式");
				if (isPowerSaving) {
					isPowerSaving = false;
				} else {
					isPowerSaving = true;
				}
				setSwitch(isPowerSaving, powerImg);
				SettingDAO.saveParam("isPowerSaving",
						Integer.valueOf(isPowerSaving ? 1 : 0));
			}
		});
	}

	/**
	 * Takes a Context, so it is a separate overload from Activity.showDialog(int). The picked
	 * position is saved as the sensitivity and relabels the row before broadcast 112 is sent.
	 */
	private void showDialog(Context context) {
		DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SettingDAO.setStepSensitivity(which);
				jblmtxt.setText(menu[which]);
				// 发送广播通知
				ActionUtil.sendBroadcast(112);
			}
		};
		new AlertDialog.Builder(context).setIcon(R.drawable.setuparrow)
				.setItems(menu, listener1).show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Starts from the current clock time, then replaces it with the stored HH:mm for the field
		// chosen by flag; e.g. "07:30" splits into hour 7 and minute 30. Activity caches the
		// dialog per id, so this runs only the first time each id is shown.
		c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minutes = c.get(Calendar.MINUTE);
		if (flag == 1) {
			String s = SettingDAO.getVo().dayStartTime;
			if (AppUtil.isNotEmpty(s)) {
				String[] ss = s.split(":");
				hour = Integer.parseInt(ss[0]);
				minutes = Integer.parseInt(ss[1]);
			}
		} else if (flag == 2) {
			String s = SettingDAO.getVo().dayEndTime;
			if (AppUtil.isNotEmpty(s)) {
				String[] ss = s.split(":");
				hour = Integer.parseInt(ss[0]);
				minutes = Integer.parseInt(ss[1]);
			}
		}
		// The final true argument selects a 24-hour picker.
		return new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						if (flag == 1) {
							// 当前运动开始时间
							String startime = String.format("%02d:%02d",
									hourOfDay, minute);
							SettingDAO.setDayStartTime(startime);
							// Called only after the new start time has been saved.
							StartupAlarmReceiver.setStartSportOnTime();
							ydkstext.setText("每日" + startime + "开始运动");
							Toast.makeText(getApplicationContext(),
									"为使本次时间设置有效，请设置运动结束时间！",
									Toast.LENGTH_LONG).show();

							// 发送广播通知
							ActionUtil.sendBroadcast(113);
						} else if (flag == 2) {
							String endtime = String.format("%02d:%02d",
									hourOfDay, minute);
							String startTime = SettingDAO.getVo().dayStartTime;
							// A plain string comparison works because picker times are zero-padded
							// HH:mm. An end of "06:00" against a start of "07:30" is rejected, and
							// so is an equal time.
							if (startTime != null
									&& endtime.compareTo(startTime) <= 0) {
								Toast.makeText(getApplicationContext(),
										"运动结束时间必须在开始时间之后！", Toast.LENGTH_LONG)
										.show();
							} else {
								// 运动结束时间
								SettingDAO.setDayEndTime(endtime);
								// Called only after the end time passes the check and is saved.
								ShutdownAlarmReceiver.setEndSportOnTime();
								ydjstext.setText("每日" + endtime + "结束运动");

								ActionUtil.sendBroadcast(113);
							}
						}
					}
				}, hour, minutes, true);
	}
}
