/*
 * Shows the task for one stage node and collects the player's answer for it. onCreate reads the
 * stage and node from the launching intent and loads that node's tasks from TasksDAO. It then
 * picks the task that fits the user's BMI and renders it. Weight tasks (type 5) go through Cmd22
 * and body-shape tasks (type 6) through Cmd14; mHandler then shows a result dialog whose button
 * opens WinLoser. Other types open WinLoser straight away. When WinLoser returns code 10, the next
 * node is saved and returned to the caller, and this screen finishes.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.MyDialog;
import com.talledex.zjjk.cmd.impl.Cmd14;
import com.talledex.zjjk.cmd.impl.Cmd22;
import com.talledex.zjjk.cmd.impl.Cmd25;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.Refresh;
import com.talledex.zjjk.vo.TaskVo;
import com.talledex.zjjk.vo.UserVo;
import com.talledex.zjjk.wheel.widget.NumericWheelAdapter;
import com.talledex.zjjk.wheel.widget.OnWheelScrollListener;
import com.talledex.zjjk.wheel.widget.WheelView;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 关卡任务界面
 */

public class TaskNormalForm extends Activity {
	private RelativeLayout layout;
	private TextView pointsName;
	private Button leftBtn;
	private Button rightBtn;
	private View view;
	private TextView showText;
	// 任务标题
	private TextView taskName;
	// 奖励金币
	private TextView rewardGoldText;
	// 其他奖励名称
	private TextView rewardOtherText;
	// 其他奖励图片
	private ImageView rewardOtherImg;
	// 数值选择框
	private LinearLayout selectDateLayout;
	// 体重
	private TextView weightText;
	// 臀围
	private TextView twText;
	// 腰围
	private TextView kbText;
	// 当前小关值
	private int pointsNumber = 0;
	// 当前大关值
	private int currentDaguan = 0;
	// BMI值
	private float bmi = 0;
	// 本关任务集合
	private List<TaskVo> taskList;
	// 任务bean
	private TaskVo taskVo;
	/**
	 * Set by mHandler after the type-7 Cmd25 reply, so the re-render it triggers does not send
	 * Cmd25 again even when updatetime is still earlier than today.
	 */
	boolean isGet = false;// 是否已获取前一次任务数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.points);
		pointsNumber = this.getIntent().getIntExtra("currentXiaoguan", 0);
		currentDaguan = this.getIntent().getIntExtra("currentDaguan", 0);
		// May return an empty list; showPointsTaskLayout then leaves taskVo null, and the submit
		// button only toasts an error.
		taskList = TasksDAO.getinstance().getTaskVo(currentDaguan, pointsNumber);
		bmi = AppUtil.getBMI();
		// Order matters: getViewLayout assigns the view fields that showPointsTaskLayout fills and
		// that getEvent attaches listeners to.
		getViewLayout();
		showPointsTaskLayout();
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
		getEvent();
	}

	private void getEvent() {

		// 提交事件
		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// taskVo is chosen in showPointsTaskLayout; cptype decides which form is validated
				// and which command is sent.
				if (taskVo == null) {
					AppUtil.toast("关卡数据错误!请重新进行当前关卡!");
				} else if (taskVo.cptype == 5) {
					// 体重
					String weight = weightText.getText().toString();
					if (weight.equals("")) {
						AppUtil.toast("请选择你的体重!");
					} else {
						Refresh.show(TaskNormalForm.this);
						// The weight text always comes from the wheel (30 to 150), so it parses as
						// a whole number; the reply arrives in mHandler.
						Cmd22.execute(Double.parseDouble(weight), AppUtil.formatDate2(new Date()), mHandler);
					}
				} else if (taskVo.cptype == 6) {
					// 体型
					UserVo userVo = new UserVo();
					String tw = twText.getText().toString();
					if (tw.equals("")) {
						AppUtil.toast("请选择你的臀围!");
					} else {
						// Waist is required only when BMI is strictly above 22, the same test that
						// makes kb_layout visible for type 6.
						if (bmi > 22) {
							// 非瘦型选择腰围
							String kb = kbText.getText().toString();
							if (kb.equals("")) {
								AppUtil.toast("请选择你的腰围!");
								return;
							}
							userVo.kb = kb;
						}
						userVo.tw = tw;
						Refresh.show(TaskNormalForm.this);
						// userVo carries only tw, plus kb when BMI is above 22; mHandler builds
						// the shape verdict after the reply.
						Cmd14.execute(userVo, mHandler);
					}

				} else {
					// 跳转到过关成功界面
					Intent intent = new Intent(TaskNormalForm.this, WinLoser.class);
					// Request code 10 is matched in onActivityResult; only result code 10 from
					// WinLoser advances the level.
					intent.putExtra("winOrLoser", 1);
					intent.putExtra("gold", taskVo.coin);
					intent.putExtra("sceneId", taskVo.tool);
					intent.putExtra("stage", currentDaguan);
					intent.putExtra("node", pointsNumber);
					intent.putExtra("passId", taskVo.id);
					TaskNormalForm.this.startActivityForResult(intent, 10);
				}
			}
		});

		// 返回事件
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 体重
		weightText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectDate(1);
			}
		});

		// 臀围
		twText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDate(2);
			}
		});

		// 腰围
		kbText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDate(3);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a passed level (request 10, result 10) advances; any other return leaves this
		// screen open.
		if (requestCode == 10 && resultCode == 10) {
			// 向上级界面返回下一小关编号
			Intent intent = new Intent();
			// The caller always gets node + 1, even when the stored level moves on to the next
			// stage.
			intent.putExtra("currentXiaoguan", pointsNumber + 1);
			this.setResult(10, intent);
			// The last node is 10 for stage 2, 15 for stage 3 and 47 from stage 4 on. For example,
			// stage 3 node 15 saves (4, 1) and stage 3 node 7 saves (3, 8); stage 1 or lower saves
			// nothing.
			if (currentDaguan == 2) {
				if (pointsNumber < 10) {
					TasksDAO.getinstance().saveCurrentLevel(currentDaguan, pointsNumber + 1);
				} else {
					TasksDAO.getinstance().saveCurrentLevel(currentDaguan + 1, 1);
				}
			} else if (currentDaguan == 3) {
				if (pointsNumber < 15) {
					TasksDAO.getinstance().saveCurrentLevel(currentDaguan, pointsNumber + 1);
				} else {
					TasksDAO.getinstance().saveCurrentLevel(currentDaguan + 1, 1);
				}
			} else if (currentDaguan >= 4) {
				if (pointsNumber < 47) {
					TasksDAO.getinstance().saveCurrentLevel(currentDaguan, pointsNumber + 1);
				} else {
					TasksDAO.getinstance().saveCurrentLevel(currentDaguan + 1, 1);
				}
			}
			this.finish();
		}
	}

	// 显示界面信息
	private void showPointsTaskLayout() {
		// Clearing first lets mHandler call this again for type 7 without adding the task view
		// twice.
		layout.removeAllViews();
		layout.addView(view);
		pointsName.setText("关卡(" + currentDaguan + "-" + pointsNumber + ")");
		String title = "任务：";
		// With an empty list nothing below runs, so the title and reward stay as in the layout.
		if (taskList.size() != 0) {
			if (taskList.size() == 1) {
				taskVo = taskList.get(0);
				title += taskVo.title;
			} else {
				// 本关本日多个任务只处理适用于本人任务
				for (int i = 0; i < taskList.size(); i++) {
					TaskVo taskVoRef = taskList.get(i);
					// Every matching entry appends its title, but taskVo ends up as the last
					// match. A BMI of exactly 22 matches bmiType 2, not 1.
					if (taskVoRef.bmiType == 0) {
						// 适用于所有人
						taskVo = taskVoRef;
						title += taskVoRef.title;
					} else {
						if (bmi < 22 && taskVoRef.bmiType == 1) {
							// 适用于BMI小于22的人员
							taskVo = taskVoRef;
							title += taskVoRef.title;
						} else {
							if (bmi >= 22 && taskVoRef.bmiType == 2) {
								// 适用于BMI不小于22的人员
								title += taskVoRef.title;
								taskVo = taskVoRef;
							}
						}
					}
				}
			}
			taskName.setText(title);
			// 显示奖励内容
			rewardGoldText.setText("X" + taskVo.coin);
			if (taskVo.toolName != null) {
				rewardOtherText.setText(taskVo.toolName + "");
				rewardOtherImg.setImageBitmap(AppUtil.getImageFromAssetsFile("sc_" + taskVo.tool));
			} else {
				// 如果没有奖励道具隐藏显示框
				rewardOtherText.setVisibility(View.GONE);
				rewardOtherImg.setVisibility(View.GONE);
			}
			// 显示提示内容
			switch (taskVo.cptype) {
			case 1:
				((RelativeLayout) view.findViewById(R.id.normal_layout)).setVisibility(View.VISIBLE);
				showText.setText(Html.fromHtml(taskVo.content));// 任务介绍按HTML显示
				break;
			case 5:
				((RelativeLayout) view.findViewById(R.id.weight_layout)).setVisibility(View.VISIBLE);
				break;
			case 6:
				((RelativeLayout) view.findViewById(R.id.tkb_layout)).setVisibility(View.VISIBLE);
				// Waist input appears only for BMI above 22, matching the check in the submit
				// listener.
				if (bmi > 22) {
					((RelativeLayout) view.findViewById(R.id.kb_layout)).setVisibility(View.VISIBLE);
				}
				break;
			case 7:
				// updatetime and formatDate2 output are both parsed as integers and compared.
				// Content shows only when updatetime is not earlier than today's value.
				if (taskVo.updatetime != null && !taskVo.updatetime.equals("")
						&& Integer.parseInt(taskVo.updatetime) >= Integer.parseInt(AppUtil.formatDate2(new Date()))) {
					((RelativeLayout) view.findViewById(R.id.normal_layout)).setVisibility(View.VISIBLE);
					showText.setText(Html.fromHtml(taskVo.content));// 任务介绍按HTML显示
				} else {
					// Otherwise the previous answers are fetched once through Cmd25, using the
					// days value stored for this stage and node; without a row in getDayById
					// nothing is requested.
					if(!isGet){
						Map<String,Object> dayMap = TasksDAO.getinstance().getDayById(currentDaguan, pointsNumber);					
						if(dayMap != null){
							Refresh.show(this);
							int days= Integer.parseInt(dayMap.get("days").toString());
							//获取前一组答案用于显示
							Cmd25.execute(mHandler,days,"19930525");
						}
					}
				
				}
				break;
			default:
				break;
			}
		}
	}

	// 获取显示界面控件
	private void getViewLayout() {
		// task_normal is inflated detached and only shown once showPointsTaskLayout adds it into
		// x_points_content. Fields from findViewById belong to the activity's points layout; the
		// ones read from view belong to the task form.
		view = RelativeLayout.inflate(this, R.layout.task_normal, null);
		taskName = (TextView) findViewById(R.id.points_task);
		rewardGoldText = (TextView) findViewById(R.id.reward_gold_number);
		rewardOtherText = (TextView) findViewById(R.id.reward_other_text);
		rewardOtherImg = (ImageView) findViewById(R.id.reward_other_img);
		layout = (RelativeLayout) findViewById(R.id.x_points_content);
		pointsName = (TextView) findViewById(R.id.x_points_name);

		leftBtn = (Button) findViewById(R.id.x_points_left_btn);
		rightBtn = (Button) findViewById(R.id.x_points_right_btn);

		showText = (TextView) view.findViewById(R.id.showText);
		selectDateLayout = (LinearLayout) view.findViewById(R.id.select_date_layout);
		weightText = (TextView) view.findViewById(R.id.x_weight_edit);
		twText = (TextView) view.findViewById(R.id.x_tw_edit);
		kbText = (TextView) view.findViewById(R.id.x_kb_edit);

	}

	/**
	 * 选择数值界面
	 * 
	 * @param type:1体重2臀围3腰围
	 */
	private void showSelectDate(final int type) {
		// Each call replaces the previous wheel, so only one picker is shown at a time.
		selectDateLayout.setVisibility(View.VISIBLE);
		selectDateLayout.removeAllViews();

		final WheelView wv = new WheelView(this);
		android.widget.TableLayout.LayoutParams params = new android.widget.TableLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT, 1.0F);
		switch (type) {
		case 1:
			// Wheel index 0 maps to 30, so index = value − 30 and value = index + 30 for all three
			// types.
			NumericWheelAdapter adapter = new NumericWheelAdapter(30, 150);
			wv.setAdapter(adapter);
			String weight = weightText.getText().toString();
			if (weight.equals("")) {
				// With no earlier value, the wheel starts at index 30 and the text is set to 60 to
				// match (index 10 gives 40 for hip, index 15 gives 45 for waist).
				wv.setCurrentItem(30);
				weightText.setText("60");
			} else {
				wv.setCurrentItem(Integer.parseInt(weight) - 30);
			}
			break;
		case 2:
			NumericWheelAdapter adapter2 = new NumericWheelAdapter(30, 150);
			wv.setAdapter(adapter2);
			String tw = twText.getText().toString();
			if (tw.equals("")) {
				wv.setCurrentItem(10);
				twText.setText("40");
			} else {
				wv.setCurrentItem(Integer.parseInt(tw) - 30);
			}
			break;
		case 3:
			NumericWheelAdapter adapter3 = new NumericWheelAdapter(30, 150);
			wv.setAdapter(adapter3);
			String kb = kbText.getText().toString();
			if (kb.equals("")) {
				wv.setCurrentItem(15);
				kbText.setText("45");
			} else {
				wv.setCurrentItem(Integer.parseInt(kb) - 30);
			}
			break;

		default:
			break;
		}

		selectDateLayout.addView(wv, params);
		wv.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The text changes only when a scroll ends; for example, index 42 writes "72".
				int currentItem = wheel.getCurrentItem();
				if (type == 1) {
					weightText.setText((currentItem + 30) + "");
				} else if (type == 2) {
					twText.setText((currentItem + 30) + "");
				} else if (type == 3) {
					kbText.setText((currentItem + 30) + "");
				}
			}
		});
	}
	
	/**
	 * 信息显示对话框
	 * 
	 * @param showText
	 *            显示内容
	 * @param showTitle
	 *            标题
	 */
	private void showDialog(String showText, String showTitle) {
		final MyDialog myDialog = new MyDialog(this);
		// The dialog is shown before its content view is set and filled in.
		myDialog.show();
		final View dialogView = RelativeLayout.inflate(TaskNormalForm.this, R.layout.task_text_dialog, null);
		myDialog.setContentView(dialogView);
		FontUtil.changeFonts((ViewGroup) dialogView.findViewById(R.id.c_body));
		((TextView) dialogView.findViewById(R.id.showTextDialog)).setText(showText);
		((TextView) dialogView.findViewById(R.id.showTitleDialog)).setText(showTitle);
		((Button) dialogView.findViewById(R.id.saveBtn)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming the weight or shape result leads to the same WinLoser pass flow as a
				// plain task.
				myDialog.dismiss();
				// 跳转到过关成功界面
				Intent intent = new Intent(TaskNormalForm.this, WinLoser.class);
				intent.putExtra("winOrLoser", 1);
				intent.putExtra("gold", taskVo.coin);
				intent.putExtra("sceneId", taskVo.tool);
				intent.putExtra("stage", currentDaguan);
				intent.putExtra("node", pointsNumber);
				intent.putExtra("passId", taskVo.id);
				TaskNormalForm.this.startActivityForResult(intent, 10);
			}
		});
	}
	//获取网络返回
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The progress shown before each command is closed for every reply; only what == 1 is
			// acted on.
			Refresh.close(TaskNormalForm.this);
			switch (msg.what) {
			case 1:
				if (taskVo.cptype == 5) {
					// 体重任务
					String upWeight = UserDAO.getUserVo().weight;
					String weight = weightText.getText().toString();
					UserDAO.saveParam("weight", weight);
					// Whole kilograms: stored 70 and new 67 give 3, which shows the "lighter"
					// message. Exactly 1 shows the small-drop text, a negative value the gain text
					// and 0 the no-change text.
					int cWeight = Integer.parseInt(upWeight) - Integer.parseInt(weight);
					if (cWeight > 1) {
						showDialog("鼓掌，恭喜您的体重减轻了" + cWeight + "公斤，燃脂减重是一个长期任务，不要松懈哦!", "体重测试");
					} else if (cWeight > 0) {
						showDialog("呃，您的体重下降了" + cWeight + "公斤，不要灰心，快通过运动消耗掉多余的脂肪吧！", "体重测试");
					} else if (cWeight < 0) {
						showDialog("呃，您的体重上升了" + Math.abs(cWeight) + "公斤，不要灰心，快通过运动消耗掉多余的脂肪吧！", "体重测试");
					} else {
						showDialog("呃，您的体重木有变化,赶快来减肥吧！", "体重测试");
					}
				} else if (taskVo.cptype == 6) {
					// 体型
					UserVo uVo = UserDAO.getUserVo();
					String text = "你的身体体型:";
					if (uVo != null) {
						// An empty sex field counts as 2 and uses the female thresholds; only 1
						// uses the male ones.
						int sex = 2;// 默认女性
						if (!uVo.sex.equals("")) {
							sex = Integer.parseInt(uVo.sex);
						}
						String kbStr = kbText.getText().toString().trim();
						if (kbStr.equals("")) {
							// When the waist was not asked for (BMI 22 or below), 70 is used as
							// the waist value.
							kbStr = "70";
						}

						// 腰臀比，保留两位小数
						float v = Math.round(Integer.parseInt(kbStr) * 100.0F / Integer.parseInt(twText.getText().toString().trim())) / 100.0F;
						// Waist ÷ hip rounded to two decimals: 70 and 90 give 7000 / 90 = 77.78,
						// which rounds to 78, so v = 0.78. That is above 0.76 (apple), and for a
						// woman it is at most 0.80, so the risk is low.
						if (v > 0.76) {
							text += "苹果型身形";
						}else if(v<=0.76){
							text += "梨型身形";
						}
						text += ",腰、臀围比例:" + v;
						// Male risk is low up to 0.96, medium up to 1 and high above; female risk
						// is low up to 0.80, medium up to 0.85 and high above.
						if (sex == 1) {
							// 男性
							if (v <= 0.96) {
								text += ",你的身体形态健康风险:低";
							} else if (v > 0.96 && v <= 1) {
								text += ",你的身体形态健康风险:中";
							} else if (v > 1) {
								text += ",你的身体形态健康风险:高";
							}
						}else{
							if (v <= 0.80) {
								// 女性
								text += ",你的身体形态健康风险:低";
							} else if (v > 0.80 && v <= 0.85) {
								text += ",你的身体形态健康风险:中";
							} else if (v > 0.85) {
								text += ",你的身体形态健康风险:高";
							}
						}
						
					} else {
						// Without a stored user, a fixed pear-shape text with ratio 0.76 is shown.
						text += "梨型身形,腰、臀围比例:0.76,你的身体形态健康风险低";
					}
					showDialog(text, "体型");
				} else if (taskVo.cptype == 7) {
					isGet = true;//避免重复提交任务
					// The task list is reloaded after Cmd25 so the re-render can see the updated
					// task data.
					taskList = TasksDAO.getinstance().getTaskVo(currentDaguan,pointsNumber);
					showPointsTaskLayout();					
				}
				

				break;
			default:
				break;
			}
		}
	};
}
