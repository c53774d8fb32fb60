/*
 * Shows the sport summary for one day, given by the "date" extra or else today, and lets the user
 * run a timed manual monitoring session from today's screen. onCreate binds the views, registers a
 * receiver for action 117 and reads isAutoMonitor. onResume and action 114 call updateSportInfo,
 * which reads the day's result and graph rows from SensorDAO and rebuilds the hourly step graph. A
 * session starts through doClick, showDialog and startMonitor, and ends through stopMonitor,
 * called from the button, from onPause or from action 157. The fields going and isAutoMonitor, and
 * whether date equals today, decide which of these steps run.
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
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.talledex.zjjk.alarmReceiver.StopManualMonitorAlarmReceiver;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.service.SportDataStatisticsService;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.ActivityUtils;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.view.StepGraphView;
import com.talledex.zjjk.vo.SportGraphVo;
import com.talledex.zjjk.vo.SportResultVo;

import java.util.Date;

public class SportStateForm extends ActivityForReturn {

	/**
	 * Day being shown, compared as a string with today; it is also passed to Long.parseLong, so
	 * text that does not parse as a long throws NumberFormatException.
	 */
	private String date;
	private TextView text_percentage;
	private TextView text_distance;
	private TextView text_energy;
	private TextView text_times;
	private TextView text_steps;
	private RelativeLayout draw;
	private SlidingDrawer sd;
	private ImageView handle;
	private Button btn_manual;
	private Handler mHandler;
	/**
	 * Height handed to each StepGraphView that updateSportInfo builds, worked out once in
	 * onCreate.
	 */
	private int drawHeight;
	/**
	 * Local copy of the saved setting, reread in onCreate and on action 158; a running session is
	 * stopped on action 157 or in onPause only while this is false.
	 */
	private boolean isAutoMonitor = true;
	/**
	 * Computed once when the activity is built, so every today check in this class compares
	 * against that same day.
	 */
	private String today = AppUtil.formatDate2(new Date());

	/**
	 * True from startMonitor until stopMonitor; doClick uses it to choose between opening the
	 * dialog and stopping.
	 */
	boolean going = false;
	/**
	 * Level that stopMonitor restores after a session has dimmed the screen to 0.1.
	 */
	float brightness = 0.8f;
	float brightness_switch = 0.8f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The no-title feature has to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_main);
		
		// A missing or empty extra falls back to today's date.
		date = getIntent().getStringExtra("date");
		if(date==null || date.equals(""))
		 date = AppUtil.formatDate2(new Date());
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
		draw = (RelativeLayout) findViewById(R.id.draw);
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				default:
					super.handleMessage(msg);
				}
			}
		};
		
		// Only action 117 is in this filter.
		IntentFilter filter = new IntentFilter(ActionUtil.getAction(117));
		registerReceiver(actionReceiver, filter);

		btn_manual = (Button) findViewById(R.id.btn_start_sport);

		text_percentage = (TextView) findViewById(R.id.percentage);
		// With no graph row for the day, the percentage keeps the text it has in the layout.
		SportGraphVo sportGraphVo = SensorDAO.getInstance().getSportGraph(Long.parseLong(date));
		if (sportGraphVo != null)
			text_percentage.setText(SportDataStatisticsService
					.getDoubleFromDouble(sportGraphVo.percentage, 1) + "%");
		
		text_distance = (TextView) findViewById(R.id.text_km_content);
		text_energy = (TextView) findViewById(R.id.text_energy_content);
		text_times = (TextView) findViewById(R.id.text_time_content);
		text_steps = (TextView) findViewById(R.id.text_step_content);

		sd = (SlidingDrawer) findViewById(R.id.sliding);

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
		// For any day other than today the sliding drawer is hidden.
		if(!date.equals(today))
			sd.setVisibility(View.INVISIBLE);
		
		// Space left for the graph: screen height minus a fixed 335 dp block and the status bar
		// height.
		drawHeight =  AppUtil.getScreenHeight(draw)- ActivityUtils.dipTopx(getApplicationContext(), 335.0F)-ActivityUtils.getStatusHeight(this);
	}
	
	@Override
	public void dispatchAction(Context context, Intent intent, int actionNo) {
		super.dispatchAction(context, intent, actionNo);
		// Every case except 158 changes the screen only when today is shown.
		switch (actionNo) {
		case 117:
			if(date.equals(today))
			text_steps.setText(SportResultDAO.getVo().totalStepCount+"步");
			break;
		case 114:
			if(date.equals(today))
			updateSportInfo();
			break;
		case 157:
			// The 157 that ends the auto run when a session starts comes before its 158, while
			// isAutoMonitor is still true, and must not end the new session.
			if(date.equals(today) && !isAutoMonitor)
			stopMonitor(false);
			break;
		case 158:
			SettingDAO.reload();
			isAutoMonitor = SettingDAO.getVo().isAutoMonitor;
			break;
		}
	}

	
	/**
	 * Runs on every resume and on action 114. Each run rereads both rows for date, and for today
	 * it takes energy from SportResultDAO's current values. For past days it takes steps and
	 * energy from the stored row.
	 */
	private void updateSportInfo() {		
		SportResultVo sportResultVo = SensorDAO.getInstance().getSportResultVo(date);
		SportGraphVo sportGraphVo = SensorDAO.getInstance().getSportGraph(Long.parseLong(date));
		if (sportGraphVo != null)
			text_percentage.setText(SportDataStatisticsService
					.getDoubleFromDouble(sportGraphVo.percentage, 1) + "%");
		
		if(today.equals(date))
			text_energy.setText(SportResultDAO.getVo().energy+"千卡");
		
		if (sportResultVo != null) {
			text_distance.setText(sportResultVo.distance+"公里");			
			text_times.setText(getStringFromTotalTime(sportResultVo.totalTime));

			// stepForHour holds comma-separated counts indexed by hour of day. Only hours from the
			// start hour up to, but not including, the end hour are kept, and minutes are ignored.
			// For example, "06:00" to "22:00" gives 16 slots, with stepForHourArray[6] going to
			// data[0] and stepForHourArray[21] going to data[15]. The end hour must not be before the
			// start hour, or the array size is negative.
			String stepCount = sportResultVo.stepForHour;
			String[] stepForHourArray = stepCount.split(",");
		
			int beginHour =  Integer.parseInt(SettingDAO.getVo().dayStartTime.split(":")[0]);
			int endHour =  Integer.parseInt(SettingDAO.getVo().dayEndTime.split(":")[0]);
			
			int[] data = new int[endHour-beginHour];

			// Entries past endHour are skipped. A shorter string leaves the remaining slots at 0,
			// and an entry that does not parse as an int throws NumberFormatException.
			for (int i = 0; i < stepForHourArray.length; i++) {
				if(i>=beginHour&&i<endHour)
				data[i-beginHour] = Integer.parseInt(stepForHourArray[i]);
			}
			if(!date.equals(today)){
				text_steps.setText(sportResultVo.totalStepCount+"步");
				text_energy.setText(sportResultVo.energy+"千卡");
			}	
			StepGraphView stepGraphView = new StepGraphView(this, data,drawHeight);
			// Clearing first keeps repeated calls from stacking graphs on top of each other.
			draw.removeAllViews();
			draw.addView(stepGraphView);
		}
	}

	@Override
	protected void onResume() {
		
		// Today's steps come from SportResultDAO's current totals; other days get theirs inside
		// updateSportInfo.
		if(date.equals(today))
		text_steps.setText(SportResultDAO.getVo().totalStepCount+"步");
		updateSportInfo();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// A session is ended when the screen is left, but only while auto monitoring is off.
		if (!isAutoMonitor && going)
			stopMonitor(true);
		MobileAgent.onEvent(this, "免费运动检测", "运动");
		super.onPause();
	}
	
	/**
	 * Splits minutes into hours and minutes and leaves out a zero part. For example 135 gives 2
	 * and 15, so "2时15分"; 120 gives "2时"; 45 gives "45分"; 0 gives "0分".
	 */
	public String getStringFromTotalTime(int totalTime){
		  int hour =  totalTime/60;
		  int minute =  totalTime%60;
		  StringBuilder sb  = new StringBuilder();
		  if(hour ==0){
			  sb.append(minute);
			  sb.append("分");
		  }else if(minute ==0 ){
			  sb.append(hour);
			  sb.append("时");
		  }else{
			 sb.append(hour);
			  sb.append("时");
			  sb.append(minute);
			  sb.append("分");  
		  }
		  return sb.toString();
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.btn_to_history:
			Intent intent = new Intent(this, SportHistory.class);
			startActivity(intent);
			break;
		case R.id.btn_start_sport:
			// The same button opens the session dialog when idle and stops the running session
			// otherwise.
			if (!going)
				showDialog();
			else
				stopMonitor(true);
			break;

		}
	}

	/**
	 * Builds the dialog in place each time it opens. Only an accepted time on ok starts
	 * monitoring; close just dismisses it.
	 */
	private void showDialog() {
		View dialogView = RelativeLayout.inflate(this,
				R.layout.alert_dialog_step_manual, null);
		final Dialog dialog = new Dialog(this, R.style.activity_dialog);
		dialog.setContentView(dialogView);
		dialog.show();
		final EditText time = (EditText) dialogView.findViewById(R.id.time);
		FontUtil.changeFonts((ViewGroup) dialogView.findViewById(R.id.c_body));
		dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		((Button) dialogView.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String minute = time.getText().toString();
						if (minute.equals(""))
							AppUtil.toast("请输入计划运动的时间");
						else {
							// The accepted range is 2 to 119 minutes: 1 is refused by the first
							// check and 120 by the second.
							int time = Integer.parseInt(minute);
							if(time<2)
							AppUtil.toast("请输入大于2分钟的时间");
							else if(time>=120)
								AppUtil.toast("一次运动时间不应超过2小时");
							else{
							// The stop alarm is scheduled for the entered minutes before
							// monitoring starts.
							StopManualMonitorAlarmReceiver.start(time);
							if(isAutoMonitor){
							// The saved setting is turned off before broadcasting, since the 158
							// case rereads isAutoMonitor from SettingDAO.
							SettingDAO.saveParam("isAutoMonitor",
									0);
							ActionUtil.sendBroadcast(157);
							ActionUtil.sendBroadcast(158);
							}
							startMonitor();
							// The screen stays dimmed for the session; stopMonitor sets it back to
							// brightness.
							setScreenBrightness(0.1f);
							dialog.dismiss();}
						}
					}
				});
	}

	

	/**
	 * Keeps the screen on, shows the stop look on the button and broadcasts 156.
	 */
	private void startMonitor() {
		going = true;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		btn_manual.setBackgroundResource(R.drawable.selector_btn_stopsport);
		ActionUtil.sendBroadcast(156);
	}

	/**
	 * isManualStop is true for the button and onPause, and false when action 157 arrives.
	 */
	private void stopMonitor(boolean isManualStop) {
		if (isManualStop)
			StopManualMonitorAlarmReceiver.stop();
		going = false;
		btn_manual.setBackgroundResource(R.drawable.selector_btn_startsport);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Only a manual stop broadcasts 157, so a stop caused by receiving 157 does not send it
		// again.
		if (isManualStop)
			ActionUtil.sendBroadcast(157);
		setScreenBrightness(brightness);
	}
	
	

	private void switchBrightness() {
		if(brightness_switch==0.8f)
		brightness_switch = 0.1f;
		else
		brightness_switch = 0.8f;
		setScreenBrightness(brightness_switch);	
	}
	
	/**
	 * screenBrightness ranges from 0 to 1 and applies to this window only.
	 */
	private void setScreenBrightness(float value){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = value;
		getWindow().setAttributes(lp);
	}
}
