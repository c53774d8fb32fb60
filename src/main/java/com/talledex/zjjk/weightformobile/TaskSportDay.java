/*
 * Shows one level's daily sport task, chosen from the stage and node passed in the starting
 * intent. It builds the goal text and target-versus-current panels from the matching task row and
 * today's sensor and sport-result records, and lets the user run a timed manual monitoring
 * session. The finish button checks today's data against the targets. It then either shows a
 * multi-day notice, sends a sport-feel answer through Cmd34 (whose reply arrives on mHandler), or
 * opens WinLoser. When WinLoser returns result 10, the screen stores the next level and closes.
 * Broadcast ids handled in dispatchAction refresh the current values, and the shared going and
 * isAutoMonitor flags keep manual and automatic monitoring apart.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.BaseForm;
import com.talledex.zjjk.MyDialog;
import com.talledex.zjjk.alarmReceiver.StopManualMonitorAlarmReceiver;
import com.talledex.zjjk.cmd.impl.Cmd34;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.Refresh;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.FeedBackVo;
import com.talledex.zjjk.vo.SportResultVo;
import com.talledex.zjjk.vo.TaskVo;

import java.util.Date;
import java.util.List;

/**
 * 每日运动完成关卡
 * 
 */
public class TaskSportDay extends BaseForm {

	/**
	 * Its image switches between the start and stop drawables in startMonitor and stopMonitor, and
	 * a tap either opens the minutes dialog or stops the session, depending on going.
	 */
	private ImageView collectionStepsImg;// 开始/停止运动按钮

	private RelativeLayout layout;
	/**
	 * The inflated task_sport_day content: most target and current widgets are looked up inside
	 * it, and showPointsTaskLayout places it into layout.
	 */
	private View view;

	private TextView pointsName;

	private TextView taskName;
	private TextView rewardGoldText;

	private Button leftBtn;
	private Button rightBtn;

	/**
	 * Node number inside the stage, from the "currentXiaoguan" extra; 0 when the extra is missing.
	 */
	private int pointsNumber = 0;
	private int currentDaguan = 0;

	private List<TaskVo> taskList;
	private TaskVo taskVo;
	private RelativeLayout stepLayout;
	private RelativeLayout heatLayout;
	private RelativeLayout timeLayout;
	private RelativeLayout continueTimeLayout;
	private RelativeLayout startLayout;// 星级布局

	private RelativeLayout stepLayoutComp;
	private RelativeLayout heatLayoutComp;
	private RelativeLayout timeLayoutComp;
	private RelativeLayout continueTimeLayoutComp;
	private RelativeLayout startLayoutComp;// 星级布局

	/**
	 * Targets stay 0 unless the chosen task sets them. A zero target keeps its panel hidden and
	 * its refresh skipped, and the finish check treats it as already met.
	 */
	private int totalStep = 0;
	private int totalTime = 0;
	private int totalContinueTime = 0;
	private int totalHeat = 0;
	/**
	 * Counted in whole stars, while record star counts are in halves: the finish check needs
	 * vo.stars >= totalStar * 2, so 3 stars needs 6.
	 */
	private int totalStar = 0;

	private TextView currentStepText;
	private TextView currentTimeText;
	private TextView currentHeatText;
	private TextView currentStarText;
	private TextView currentContinueText;

	/**
	 * Read once here. 22 splits the task rows into bmiType 1 (below) and bmiType 2 (22 or more),
	 * and also picks the stage-2 summary text.
	 */
	private float bmi = 0;

	private TextView rewardOtherText;
	private ImageView rewardOtherImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 去掉默认 title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.points);

		// Sets the shared context only while it is still null, so an existing value is kept.
		if (AppUtil.ctx == null) {
			AppUtil.ctx = getApplicationContext();
		}

		pointsNumber = getIntent().getIntExtra("currentXiaoguan", 0);
		currentDaguan = getIntent().getIntExtra("currentDaguan", 0);

		// All candidate rows for this stage and node. showPointsTaskLayout picks one into taskVo,
		// and mHandler compares the node number with this list's size.
		taskList = TasksDAO.getinstance().getTaskVo(currentDaguan,
				pointsNumber);

		bmi = AppUtil.getBMI();

		// The widgets must be looked up before showPointsTaskLayout fills them, and fonts are
		// changed after the task view has been added to the page.
		getViewLayout();

		showPointsTaskLayout();

		FontUtil.changeFonts((ViewGroup) this.findViewById(R.id.c_body));
		
		getEvent();

		IntentFilter filter = new IntentFilter();
		// Only id 117 is added to this filter here, so step totals from SportResultDAO reach
		// dispatchAction while the screen is open.
		filter.addAction(ActionUtil.getAction(117));
		registerReceiver(actionReceiver, filter);
	}

	private void getEvent() {

		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Steps are checked only against the sport-result record and the other goals only
				// against today's sensor record. When just one record exists, the goals tied to
				// the other one are not checked, rather than failed.
				boolean isNotFinish = false;

				// 获取传感器记录表中的数据
				SportResultVo vo = SensorDAO.getInstance().getSportResultVo(
						AppUtil.formatDate2(new Date()));
				SportResultVo sVo = SportResultDAO.getVo();

				if (vo == null && sVo == null) {
					// 没有数据,直接提示 做任务失败
					AppUtil.toast("没有当天的运动数据!");
				} else {
					// 关卡任务还未完成,显示还未完成关卡
					if (sVo != null && sVo.totalStepCount < totalStep) {
						isNotFinish = true;
					}

					if (vo != null) {
						if (vo.energy < totalHeat) {
							isNotFinish = true;
						}
						if (vo.totalTime < totalTime) {
							isNotFinish = true;
						}
						// Halves against whole stars: with totalStar 2, a record of 3 half-stars
						// fails and 4 passes.
						if (vo.stars < totalStar * 2) {
							isNotFinish = true;
						}
						if (vo.maxContinuous < totalContinueTime) {
							isNotFinish = true;
						}
					}

					if (isNotFinish) {
						// 做任务失败
						AppUtil.toast("你的任务还未完成!");
					} else {
						
						// 如果是多天任务提示
						if (taskVo == null) {
							// taskVo is null when no row in taskList matched the BMI and
							// sport-feel rules.
							AppUtil.toast("关卡数据错误!请重新进行当前关卡!");
						} else if (taskVo.lasttime > 0) {
							// A multi-day task names the day after lasttime: lasttime 2 gives day
							// 3. Type 0 makes the dialog only close.
							showDialog("关卡完成后,第" + (taskVo.lasttime + 1) + "天才可进入下一关!", "想瘦,告诉你!", 0);
						} else if(taskVo.needsportfeel != 0){
							// 运动感觉
							showFellDialog();
						} else {
							// 做任务成功
							Intent intent = new Intent(TaskSportDay.this, WinLoser.class);
							// 赢
							intent.putExtra("winOrLoser", 1);
							// 道具
							intent.putExtra("gold", taskVo.coin);
							intent.putExtra("sceneId", taskVo.tool);
							// 完成大关
							intent.putExtra("stage", currentDaguan);
							// 当前第几小关
							intent.putExtra("node", pointsNumber);
							// 完成id
							intent.putExtra("passId", taskVo.id);
							
							// Request code 10 is what onActivityResult matches when WinLoser comes
							// back.
							startActivityForResult(intent, 10);
						}
					}
				}
			}
		});

		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TaskSportDay.this.finish();
			}
		});
		
		collectionStepsImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// going is true only between startMonitor and stopMonitor.
				if (!going) {
					showDialog();
				} else {
					stopMonitor(true);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 10 from WinLoser advances the level; any other return leaves this
		// screen open.
		if (requestCode == 10 && resultCode == 10) {
			Intent intent = new Intent();
			// The caller always receives node + 1, even when the stored level moves on to the next
			// stage.
			intent.putExtra("currentXiaoguan", pointsNumber + 1);
			setResult(10, intent);
			
			// Stage 2 ends at node 10, stage 3 at node 15 and later stages at node 47. Past the
			// end, the next stage starts at node 1: stage 3 node 15 saves (4, 1), and stage 3 node
			// 7 saves (3, 8). Stages below 2 store nothing but still close.
			if (currentDaguan == 2) {
				if(pointsNumber < 10){
					TasksDAO.getinstance().saveCurrentLevel(currentDaguan, pointsNumber + 1);
				} else {
					TasksDAO.getinstance().saveCurrentLevel(currentDaguan + 1, 1);
				}
			} else if (currentDaguan == 3) {
				if(pointsNumber < 15){
					TasksDAO.getinstance().saveCurrentLevel(currentDaguan, pointsNumber + 1);
				} else {
					TasksDAO.getinstance().saveCurrentLevel(currentDaguan + 1, 1);
				}
			} else if (currentDaguan >= 4) {
				if(pointsNumber < 47){
					TasksDAO.getinstance().saveCurrentLevel(currentDaguan, pointsNumber + 1);
				} else {
					TasksDAO.getinstance().saveCurrentLevel(currentDaguan + 1, 1);
				}
			}
			finish();
		}
	}

	/**
	 * Receives the Cmd34 reply. It closes the progress overlay opened by the sport-feel save
	 * button before acting: 0 shows the returned message, and 1 continues to the win flow.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Refresh.close(TaskSportDay.this);
			
			switch (msg.what) {
			case 0:
				AppUtil.toast(msg.getData().getString("message"));
				break;
			case 1:
				// 当前该通关拥有的小关数量
				if (pointsNumber == taskList.size()) {
					String showText = "";
					
					if (currentDaguan == 2) {
						if (bmi >= 22) {
							showText = "恭喜您顺利通过本关，是不是觉得难度加大了点？保持信心，后面有更精彩的环节展现哦！";
						} else {
							showText = "您表现不错哦，已经看到了优美身形的初现，这时候坚持是最关键的，不要松懈哦！";
						}
					} else if (currentDaguan == 3) {
						showText = "您表现不错哦，已经出现了燃脂的苗头了，这时候坚持是最关键的，不要松懈哦！";
					}
					
					showDialog(showText, "本关总结", 1);
				} else {
					// 赢
					Intent intent = new Intent(TaskSportDay.this, WinLoser.class);
					intent.putExtra("winOrLoser", 1);
					intent.putExtra("gold", taskVo.coin);
					intent.putExtra("stage", currentDaguan);
					intent.putExtra("node", pointsNumber);
					intent.putExtra("sceneId", taskVo.tool);
					intent.putExtra("passId", taskVo.id);
					startActivityForResult(intent, 10);
					// Choice 3 is stored as 2, and choices 1 and 2 are stored as 1.
					UserDAO.saveParam("sportFell", sValue > 2 ? 2 : 1);
				}
				break;
			}
		}
	};
	
	/**
	 * Asks for the planned minutes of a manual session; only a value from 2 to 119 starts
	 * monitoring.
	 */
	private void showDialog() {
		// 弹窗
		View view = View.inflate(this, R.layout.alert_dialog_step_manual, null);
		final Dialog dialog = new Dialog(this, R.style.activity_dialog);
		dialog.setContentView(view);
		dialog.show();
		final EditText time = (EditText) view.findViewById(R.id.time);
		FontUtil.changeFonts((ViewGroup) view.findViewById(R.id.c_body));
		
		dialog.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button ok = (Button) view.findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String minute = time.getText().toString();
				if (minute.equals("")) {
					AppUtil.toast("请输入计划运动的时间");
				} else {
					// Values below 2 and values of 120 or more are rejected with a toast and the
					// dialog stays open.
					int time = Integer.parseInt(minute);
					if (time < 2) {
						AppUtil.toast("请输入大于2分钟的时间");
					} else if (time >= 120) {
						AppUtil.toast("一次运动时间不应超过2小时");
					} else {
						// Schedules the automatic stop after the entered minutes;
						// stopMonitor(true) cancels it if the user stops first.
						StopManualMonitorAlarmReceiver.start(time);

						// The setting is reloaded so the flag is current. isAutoMonitor is set
						// before 157 and 158 go out, and 157 must be handled under that flag.
						SettingDAO.reload();
						isAutoMonitor = SettingDAO.getVo().isAutoMonitor;
						if (isAutoMonitor) {
							SettingDAO.saveParam("isAutoMonitor", 0);
							ActionUtil.sendBroadcast(157);
							ActionUtil.sendBroadcast(158);
						}
						startMonitor();
						// Dims the window while the keep-screen-on flag from startMonitor holds it
						// on; stopMonitor raises it back to 0.8.
						setScreenBrightness(0.1f);

						dialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * 关卡点内容布局
	 */
	private void showPointsTaskLayout() {
		// Rebuilds the content area with the task view, then fills title, rewards and panels from
		// the chosen row.
		layout.removeAllViews();
		layout.addView(view);

		// 标题与奖励
		pointsName.setText("关卡(" + currentDaguan + "-" + pointsNumber + ")");

		String title = "任务：";

		// Defaults to 1 when nothing is stored, so rows wanting feel 1 can match before any answer
		// was saved.
		int sportFell = SettingDAO.getInt("sportFell", 1);
		// The last matching row wins. bmiType 0 always matches. Other rows must match the BMI
		// side, and if lastsportfeel is non-zero they must also match the stored feel. With bmi 24
		// and feel 2, a bmiType 2 row with lastsportfeel 2 matches and one with lastsportfeel 1
		// does not.
		for (int i = 0; i < taskList.size(); i++) {
			TaskVo taskVoRef = taskList.get(i);

			// type为0,没有bmi区分
			// type为1,bmi < 22
			// type为2,bmi >= 22
			if (taskVoRef.bmiType == 0) {
				taskVo = taskVoRef;
			} else {
				if (taskVoRef.lastsportfeel == 0) {
					if (bmi < 22 && taskVoRef.bmiType == 1) {
						taskVo = taskVoRef;
					} else if (bmi >= 22 && taskVoRef.bmiType == 2) {
						taskVo = taskVoRef;
					}
				} else {
					if (bmi < 22 && taskVoRef.bmiType == 1
							&& sportFell == taskVoRef.lastsportfeel) {
						taskVo = taskVoRef;
					} else if (bmi >= 22 && taskVoRef.bmiType == 2
							&& sportFell == taskVoRef.lastsportfeel) {
						taskVo = taskVoRef;
					}
				}
			}
		}

		// With no match, nothing below runs: the title keeps its layout text and all panels stay
		// hidden.
		if (taskVo != null) {
			// 运动任务
			if (taskVo.steps != 0) {
				totalStep = taskVo.steps;
				title += "完成" + totalStep + "步";
			}
			if (taskVo.totalTime != 0) {
				totalTime = taskVo.totalTime;
				// "任务：" is 3 characters, so a length under 5 means no goal was added yet. Later
				// goals get the "并且" joiner: 5000 steps plus 30 minutes gives
				// "任务：完成5000步并且累计30分钟运动".
				if (title.length() < 5) {
					title += "累计" + totalTime + "分钟运动";
				} else {
					title += "并且累计" + totalTime + "分钟运动";
				}
			}
			if (taskVo.continuousTime != 0) {
				totalContinueTime = taskVo.continuousTime;
				if (title.length() < 5) {
					title += "连续完成一段" + totalContinueTime + "分钟运动";
				} else {
					title += "并且连续完成一段" + totalContinueTime + "分钟运动";
				}
			}
			if (taskVo.stars != 0) {
				totalStar = taskVo.stars;
				if (title.length() < 5) {
					title += "完成" + totalStar + "颗星";
				} else {
					title += "并且完成" + totalStar + "颗星";
				}
			}
			if (taskVo.energy2weight != 0) {
				// The energy target scales with the user's weight read as an integer: 2 per kilo
				// at 60 gives 120 kcal.
				totalHeat = taskVo.energy2weight
						* Integer.parseInt(UserDAO.getUserVo().weight);
				if (title.length() < 5) {
					title += "消耗" + totalHeat + "千卡能量";
				} else {
					title += "并且消耗" + totalHeat + "千卡能量";
				}
			}
			taskName.setText(title);

			// 奖励
			rewardGoldText.setText("x" + taskVo.coin);

			// 道具名称
			if (taskVo.toolName != null) {
				rewardOtherText.setText("" + taskVo.toolName);
				// The reward picture is the asset named "sc_" followed by the tool value.
				rewardOtherImg.setImageBitmap(AppUtil.getImageFromAssetsFile("sc_"
						+ taskVo.tool));
			} else {
				rewardOtherText.setVisibility(View.GONE);
				rewardOtherImg.setVisibility(View.GONE);
			}
			
			// 获取传感器记录表中的数据
			SportResultVo vo = SensorDAO.getInstance().getSportResultVo(
					AppUtil.formatDate2(new Date()));
			SportResultVo srVo = SportResultDAO.getVo();

			// Each panel shows only for a non-zero target. Steps come from the sport-result record
			// and the rest from today's sensor record, with "0" when the record is missing.
			if (totalStep != 0) {
				stepLayout.setVisibility(View.VISIBLE);
				stepLayoutComp.setVisibility(View.VISIBLE);
				TextView stepTargetView = (TextView) view.findViewById(R.id.step_target_value);
				stepTargetView.setText(totalStep + "");
				if (srVo != null) {
					currentStepText.setText(srVo.totalStepCount + "");
				} else {
					currentStepText.setText("0");
				}
			}

			if (totalHeat != 0) {
				heatLayout.setVisibility(View.VISIBLE);
				heatLayoutComp.setVisibility(View.VISIBLE);
				TextView heatTargetView = (TextView) view.findViewById(R.id.energy_value);
				heatTargetView.setText(totalHeat + "");
				if (vo != null) {
					currentHeatText.setText(vo.energy + "");
				} else {
					currentHeatText.setText("0");
				}
			}

			if (totalTime != 0) {
				timeLayout.setVisibility(View.VISIBLE);
				timeLayoutComp.setVisibility(View.VISIBLE);
				TextView timeTargetView = (TextView) view.findViewById(R.id.total_time_value);
				timeTargetView.setText(totalTime + "");
				if (vo != null) {
					currentTimeText.setText(vo.totalTime + "");
				} else {
					currentTimeText.setText("0");
				}
			}

			if (totalStar != 0) {
				startLayout.setVisibility(View.VISIBLE);
				startLayoutComp.setVisibility(View.VISIBLE);
				TextView starTargetView = (TextView) view.findViewById(R.id.star_unit);
				starTargetView.setText("x" + totalStar);
				if (vo != null) {
					// Half-star count shown as stars: 7 gives 7/2 = 3 plus 0.5, "x3.5"; 6 gives
					// "x3".
					currentStarText.setText("x"
						+ (vo.stars % 2 == 0 ? vo.stars / 2 : vo.stars / 2 + 0.5));
				} else {
					currentStarText.setText("x0");
				}
			}

			if (totalContinueTime != 0) {
				continueTimeLayout.setVisibility(View.VISIBLE);
				continueTimeLayoutComp.setVisibility(View.VISIBLE);
				TextView timeTargetView = (TextView) view.findViewById(R.id.time_value);
				timeTargetView.setText(totalContinueTime + "");
				if (vo != null) {
					currentContinueText.setText(vo.maxContinuous + "");
				} else {
					currentContinueText.setText("0");
				}
			}

			// Only while the "updateDay" setting is "0" (its default) are the task's lasttime days
			// stored.
			if (BaseDAO.getSettingString("updateDay", "0").equals("0")) {
				// 升级
				TasksDAO.getinstance().saveCurrentLevelDays(taskVo.lasttime);
			}

		}
	}

	/**
	 * 界面布局
	 */
	private void getViewLayout() {
		// 获取点击关卡View
		view = View.inflate(this, R.layout.task_sport_day, null);

		// These come from the activity content, while the ones below are looked up in view, which
		// is not in the window yet.
		taskName = (TextView) this.findViewById(R.id.points_task);
		rewardGoldText = (TextView) findViewById(R.id.reward_gold_number);
		rewardOtherText = (TextView) findViewById(R.id.reward_other_text);
		rewardOtherImg = (ImageView) findViewById(R.id.reward_other_img);

		// 赢或输都显示小关容器
		layout = (RelativeLayout) this.findViewById(R.id.x_points_content);

		// 标题
		pointsName = (TextView) this.findViewById(R.id.x_points_name);

		leftBtn = (Button) this.findViewById(R.id.x_points_left_btn);
		rightBtn = (Button) this.findViewById(R.id.x_points_right_btn);

		stepLayout = (RelativeLayout) view.findViewById(R.id.step_layout);
		heatLayout = (RelativeLayout) view.findViewById(R.id.heat_layout);
		timeLayout = (RelativeLayout) view.findViewById(R.id.total_time_layout);
		continueTimeLayout = (RelativeLayout) view
				.findViewById(R.id.time_layout);
		startLayout = (RelativeLayout) view.findViewById(R.id.star_layout);

		stepLayoutComp = (RelativeLayout) view.findViewById(R.id.step_layout_comp);
		heatLayoutComp = (RelativeLayout) view.findViewById(R.id.heat_layout_comp);
		timeLayoutComp = (RelativeLayout) view.findViewById(R.id.total_time_layout_comp);
		continueTimeLayoutComp = (RelativeLayout) view.findViewById(R.id.time_layout_comp);
		startLayoutComp = (RelativeLayout) view.findViewById(R.id.star_layout_comp);

		currentStepText = (TextView) view.findViewById(R.id.current_step);
		currentTimeText = (TextView) view.findViewById(R.id.total_time_value_comp);
		currentHeatText = (TextView) view.findViewById(R.id.energy_value_comp);
		currentStarText = (TextView) view.findViewById(R.id.star_unit_comp);
		currentContinueText = (TextView) view.findViewById(R.id.time_value_comp);
		
		collectionStepsImg = (ImageView) view.findViewById(R.id.heat_start_sport);
	}

	@Override
	public void dispatchAction(Context context, Intent intent, int actionId) {
		super.dispatchAction(context, intent, actionId);

		switch (actionId) {
		// Refreshes every visible current value from today's sensor record. Unlike the initial
		// layout, steps here also come from that record.
		case 114: {
			// 手动计算结果
			SportResultVo vo = SensorDAO.getInstance().getSportResultVo(
					AppUtil.formatDate2(new Date()));

			if (totalHeat != 0 && vo != null) {
				currentHeatText.setText(vo.energy + "");
			}
			if (totalStar != 0 && vo != null) {
				currentStarText
						.setText("X"
								+ (vo.stars % 2 == 0 ? vo.stars / 2
										: vo.stars / 2 + 0.5));
			}
			if (totalStep != 0 && vo != null) {
				currentStepText.setText(vo.totalStepCount + "");
			}
			if (totalTime != 0 && vo != null) {
				currentTimeText.setText(vo.totalTime + "");
			}
			if (totalContinueTime != 0 && vo != null) {
				currentContinueText.setText(vo.maxContinuous + "");
			}
			
			break;
		}
		// Refreshes only the step count, from the sport-result record.
		case 117: {
			// 自动计算结果
			SportResultVo vo = SportResultDAO.getVo();

			if (totalStep != 0 && vo != null) {
				currentStepText.setText(vo.totalStepCount + "");
			}

			break;
		}
		// Passing false here neither cancels the stop alarm nor sends 157 again. The 157 that ends
		// the auto run when a session starts comes before its 158, while isAutoMonitor is still
		// true, and must not end the new session.
		case 157: {
			// false only resets the button, screen flag and brightness; going is cleared even if
			// no session was running.
			if (!isAutoMonitor)
			stopMonitor(false);
			break;
		}
		case 158: {
			// Re-reads the auto-monitoring flag so later 157 broadcasts are judged against the
			// stored setting.
			SettingDAO.reload();
			isAutoMonitor = SettingDAO.getVo().isAutoMonitor;
			break;
		}
		}
	}

	/**
	 * Sport-feel choice: 0 means none picked yet, and 1 to 3 follow the easy, general and tire
	 * radio buttons.
	 */
	int sValue = 0;
	
	private void showFellDialog() {
		// Cleared on each opening, so an earlier answer cannot be sent without a new pick.
		sValue = 0;
		final MyDialog myDialog = new MyDialog(this);
		myDialog.show();
		
		View fellView = RelativeLayout.inflate(this,R.layout.task_sport_fell, null);
		
		FontUtil.changeFonts((ViewGroup) fellView.findViewById(R.id.c_body));
		myDialog.setContentView(fellView);
		
		Button saveBtn = (Button) fellView.findViewById(R.id.saveFellBtn);
		
		RadioGroup radioGroup = (RadioGroup) fellView.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_easy:
					sValue = 1;
					break;
				case R.id.radio_general:
					sValue = 2;
					break;
				case R.id.radio_tire:
					sValue = 3;
					break;
				}
			}
		});
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sValue == 0) {
					AppUtil.toast("请选择一个运动感觉!");
				} else {
					Refresh.show(TaskSportDay.this);
					
					FeedBackVo vo = new FeedBackVo();
					vo.oid = sValue + "";
					vo.list.add(new String[]{sValue + ""});
					// The choice goes out both as the id and as the single list entry. The
					// progress overlay stays until mHandler closes it, even though this dialog
					// closes at once.
					Cmd34.execute(vo, mHandler);
					
					myDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Shows a text dialog. Type 1 opens WinLoser on close and stores the sport feel, while any
	 * other type just closes.
	 */
	private void showDialog(String showText, String showTitle, final int type) {
		final MyDialog myDialog = new MyDialog(this);
		myDialog.show();
		
		View dialogView = RelativeLayout.inflate(this,R.layout.task_text_dialog, null);
		myDialog.setContentView(dialogView);
		FontUtil.changeFonts((ViewGroup) dialogView.findViewById(R.id.c_body));
		
		TextView showTextDialog = (TextView) dialogView.findViewById(R.id.showTextDialog);
		showTextDialog.setText(showText);
		TextView showTitleDialog = (TextView) dialogView.findViewById(R.id.showTitleDialog);
		showTitleDialog.setText(showTitle);

		Button saveBtn = (Button) dialogView.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				
				if (type == 1) {
					// 赢
					Intent intent = new Intent(TaskSportDay.this, WinLoser.class);
					intent.putExtra("winOrLoser", 1);
					intent.putExtra("gold", taskVo.coin);
					intent.putExtra("sceneId", taskVo.tool);
					// 完成大关
					intent.putExtra("stage", currentDaguan);
					// 当前第几小关
					intent.putExtra("node", pointsNumber);
					intent.putExtra("passId", taskVo.id);
					startActivityForResult(intent, 10);
					// sValue here is whatever the sport-feel dialog last set; it is 0 if that
					// dialog never ran, which stores 1.
					UserDAO.saveParam("sportFell", sValue > 2 ? 2 : 1);
				}
			}
		});
	}

	boolean going = false;
	private boolean isAutoMonitor = false;
	
	private void startMonitor() {
		// Sets the running flag, keeps the screen on, shows the stop drawable and broadcasts id
		// 156.
		going = true;
		
		// 一直亮屏
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		collectionStepsImg.setImageResource(R.drawable.selector_btn_stopsport);
		
		ActionUtil.sendBroadcast(156);
	}
	
	private void stopMonitor(boolean isManualStop) {
		// A manual stop cancels the scheduled stop and broadcasts 157 so results get computed. A
		// stop triggered by a 157 broadcast skips both, so it does not echo.
		if (isManualStop) {
			StopManualMonitorAlarmReceiver.stop();
		}

		going = false;
		
		collectionStepsImg.setImageResource(R.drawable.selector_btn_startsport);
		
		// 取消一直亮屏
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (isManualStop) {
			// 计算结果
			ActionUtil.sendBroadcast(157);	
		}
		
		// Brightness returns to 0.8 on every stop, whether manual or not.
		setScreenBrightness(0.8f);
	}
	
	/**
	 * 设置屏幕亮度调节，亮度（0.0-1.0）
	 * 
	 * @param value
	 *            亮度（0.0-1.0）
	 */
	private void setScreenBrightness(float value) {
		// Changes only this window's brightness through its layout attributes; the value is
		// written back with setAttributes so it takes effect.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = value;
		getWindow().setAttributes(lp);
	}
}
