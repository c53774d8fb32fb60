/*
 * Runs one questionnaire level of the game. It loads the task rows for the stage and node passed
 * in the intent, picks the task that matches the user's BMI, and shows that task's survey one
 * question at a time with radio or check options. Each answer is kept in its question's checkid,
 * and submitting sends every question's id and answer through Cmd15, whose reply is handled by
 * mHandler. On success the handler either opens an information dialog (surveys 24 and 25) or
 * starts WinLoser directly. A WinLoser result of 10 saves the next level and returns the next node
 * number to the caller.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.MyDialog;
import com.talledex.zjjk.cmd.impl.Cmd15;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.Refresh;
import com.talledex.zjjk.vo.OptionVo;
import com.talledex.zjjk.vo.QuestionVo;
import com.talledex.zjjk.vo.SurveyQuestionVo;
import com.talledex.zjjk.vo.SurveyVo;
import com.talledex.zjjk.vo.TaskVo;

import java.util.List;

public class TaskWenjuanForm extends Activity {

	private RelativeLayout layout;
	private TextView pointsName;
	private Button leftBtn;
	private Button rightBtn;

	private TextView taskName;
	private TextView rewardGoldText;
	private TextView rewardOtherText;
	private ImageView rewardOtherImg;

	/**
	 * Node number within the stage, read from the "currentXiaoguan" extra; it is sent to WinLoser
	 * as "node" and advanced by one when the level is passed.
	 */
	private int pointsNumber = 0;
	/**
	 * Stage number from the "currentDaguan" extra; together with pointsNumber it selects the task
	 * rows and the save rule in onActivityResult.
	 */
	private int currentDaguan = 0;
	/**
	 * Read once in onCreate and compared against 22 to choose between tasks of bmiType 1 and 2.
	 */
	private float bmi = 0.0f;
	
	/**
	 * Questionnaire body inflated from task_wenjuan; the question widgets are found inside it, and
	 * showTaskView places it into layout.
	 */
	private View view;
	private LinearLayout radioCheckLayout;
	
	private TextView questionText;
	private TaskVo taskVo;
	/**
	 * Question on screen; its checkid holds the chosen answer, either a single option value for
	 * radio questions or a comma-joined list for check questions.
	 */
	private QuestionVo qVo;
	private Button questionBtn;
	private List<QuestionVo> questionList;
	private List<TaskVo> taskList;
	/**
	 * Index into questionList.
	 */
	private int currentSel = 0;
	private ImageView img;
	/**
	 * Set to 1 when the last picked or restored radio option is marked correct, else 0; it decides
	 * whether the scored surveys let the user move on.
	 */
	int isRightWrong = 0;
	
	/**
	 * Working copy of the current multi-select answer, seeded from qVo.checkid each time check
	 * boxes are built.
	 */
	private String checkString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.points);

		pointsNumber = this.getIntent().getIntExtra("currentXiaoguan", 0);
		currentDaguan = this.getIntent().getIntExtra("currentDaguan", 0);

		// All task rows for this stage and node; showTaskView filters them by BMI type.
		taskList = TasksDAO.getinstance().getTaskVo(currentDaguan, pointsNumber);

		bmi = AppUtil.getBMI();

		// Order matters: the views must exist before showTaskView fills them and sets qVo, and the
		// listeners added in getEvent read qVo and questionList.
		getViewLayout();
		showTaskView();
		getEvent();

	}

	private void getViewLayout() {
		// Inflated without a parent; ids looked up on view belong to the questionnaire body, while
		// the rest come from the points screen set as the content view.
		view = RelativeLayout.inflate(this, R.layout.task_wenjuan, null);
		taskName = (TextView) this.findViewById(R.id.points_task);
		rewardGoldText = (TextView) this.findViewById(R.id.reward_gold_number);
		rewardOtherText = (TextView) this.findViewById(R.id.reward_other_text);
		rewardOtherImg = (ImageView) this.findViewById(R.id.reward_other_img);

		layout = (RelativeLayout) this.findViewById(R.id.x_points_content);
		pointsName = (TextView) this.findViewById(R.id.x_points_name);
		leftBtn = (Button) this.findViewById(R.id.x_points_left_btn);
		rightBtn = (Button) this.findViewById(R.id.x_points_right_btn);
		
		radioCheckLayout = (LinearLayout) view.findViewById(R.id.radioCheckLayout);
		questionText = (TextView) view.findViewById(R.id.wenjuan_title);
		questionBtn = (Button) view.findViewById(R.id.saveBtn);
		
		img = (ImageView) view.findViewById(R.id.rightOrWrong);
	}


	private void getEvent() {
		rightBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The right button accepts only an answer exactly one character long, so a
				// multi-select answer such as "1,3" or a value like "10" gets the toast instead.
				// Every question's stored answer is sent, not only the current one.
				if (qVo.checkid.length() == 1) {
					Refresh.show(TaskWenjuanForm.this);
					SurveyVo surveyVo = new SurveyVo();
					surveyVo.id = (long) qVo.surveyid;
					for (int i = 0; i < questionList.size(); i++) {
						QuestionVo vo = questionList.get(i);
						SurveyQuestionVo sqVo = new SurveyQuestionVo();
						sqVo.id = vo.questionid;
						sqVo.answer = vo.checkid;
						surveyVo.questions.add(sqVo);
					}
					// Refresh.show starts a progress indicator that mHandler closes on whatever
					// message arrives.
					Cmd15.execute(surveyVo, mHandler, null);
				}else {
					AppUtil.toast("请你选择一项答案!");
				}
			}
		});

		leftBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Steps back to the previous question, or leaves the screen from the first one;
				// answers already given stay in each QuestionVo and showWenjuan restores them.
				if (currentSel > 0) {
					currentSel--;
					showWenjuan();
				} else { 
					TaskWenjuanForm.this.finish(); 
				}
			}
		});
		
		questionBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!qVo.checkid.equals("")) {
					// On the last question this button submits the whole survey instead of
					// advancing.
					if ((currentSel + 1) == questionList.size()) {
						Refresh.show(TaskWenjuanForm.this);
						SurveyVo surveyVo = new SurveyVo();
						surveyVo.id = (long) qVo.surveyid;
						for (int i = 0; i < questionList.size(); i++) {
							QuestionVo vo = questionList.get(i);
							SurveyQuestionVo sqVo = new SurveyQuestionVo();
							sqVo.id = vo.questionid;
							sqVo.answer = vo.checkid;
							surveyVo.questions.add(sqVo);
						}
						Cmd15.execute(surveyVo, mHandler, null);
					} else {
						
						// For surveys 26, 27, 29 and 30 the right/wrong mark is shown for one
						// second (message 100 hides it), and a wrong answer keeps the user on the
						// same question.
						if (qVo.surveyid == 26 || qVo.surveyid == 27 || qVo.surveyid == 29 || qVo.surveyid == 30) {
							img.setVisibility(View.VISIBLE);
							mHandler.sendEmptyMessageDelayed(100, 1000);
							
							if(isRightWrong == 1) {
								img.setImageResource(R.drawable.x_wenjuan_right);
							}else {
								img.setImageResource(R.drawable.x_wenjuan_wrong);
								return;
							}
						}
						
						img.setVisibility(View.GONE);
						// If the index would pass the end of the list it is stepped back, so
						// currentSel stays within 0 to size-1.
						currentSel++;
						if (currentSel < questionList.size()) {
							showWenjuan();
						}else {
							currentSel--;
						}
					}
				}else {
					AppUtil.toast("请选择一项答案!");
				}
			}
		});
	}
	/*
	 * 使用 Dialog 完成显示提示性文字
	 */
	private void showDialog(String showText, String showTitle) {
		// The dialog is shown before its content is set. Its button performs the same WinLoser
		// launch that mHandler does for other surveys.
		final MyDialog myDialog = new MyDialog(this);
		myDialog.show();
		View dialogView = RelativeLayout.inflate(this, R.layout.task_text_dialog, null);
		myDialog.setContentView(dialogView);
		FontUtil.changeFonts((ViewGroup) dialogView.findViewById(R.id.c_body));
		
		TextView showTextDialog = (TextView) dialogView.findViewById(R.id.showTextDialog);
		showTextDialog.setText(showText);
		TextView showTitleDialog = (TextView) dialogView.findViewById(R.id.showTitleDialog);
		showTitleDialog.setText(showTitle);
		Button saveBtn = (Button) dialogView.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog.dismiss();
				Intent intent = new Intent(TaskWenjuanForm.this, WinLoser.class);
				intent.putExtra("winOrLoser", 1);
				intent.putExtra("gold", taskVo.coin);
				intent.putExtra("sceneId", taskVo.tool);
				intent.putExtra("stage", currentDaguan);
				intent.putExtra("node", pointsNumber);
				intent.putExtra("passId", taskVo.id);
				// Request code 10 links this launch to the check in onActivityResult.
				startActivityForResult(intent, 10);
			}
		});
	}

	/**
	 * 当结算页返回到此页面时，进行相应的操作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 10 from the WinLoser launch counts as passing; any other result leaves
		// this screen open.
		if (requestCode == 10 && resultCode == 10) {
			Intent intent = new Intent();
			intent.putExtra("currentXiaoguan", pointsNumber + 1);
			this.setResult(10, intent);
		    // 保存当前关卡的状态以供之后调用
		    if (currentDaguan == 2) {
		    	if (pointsNumber < 10) {
		            TasksDAO.getinstance().saveCurrentLevel(currentDaguan, pointsNumber + 1);
				}else {
					TasksDAO.getinstance().saveCurrentLevel(currentDaguan + 1, 1);
				}
		    }else if (currentDaguan == 3) {
		    	if (pointsNumber < 15) {
		            TasksDAO.getinstance().saveCurrentLevel(currentDaguan, pointsNumber + 1);
				}else {
					TasksDAO.getinstance().saveCurrentLevel(currentDaguan + 1, 1);
				}
		    }else if (currentDaguan >= 4) {
		    	if (pointsNumber < 47) {
		            TasksDAO.getinstance().saveCurrentLevel(currentDaguan, pointsNumber + 1);
				}else {
					TasksDAO.getinstance().saveCurrentLevel(currentDaguan + 1, 1);
				}
		    }
			this.finish();
		}
	}

	/**
	 * 显示当前关卡所需要执行的任务
	 */
	private void showTaskView() {

		// Clearing first means the questionnaire body is never added twice.
		layout.removeAllViews();
		layout.addView(view);
	
		pointsName.setText("关卡(" + currentDaguan + "-" + pointsNumber + ")");
		String title = "任务：";
		// A row with bmiType 0 always matches, type 1 only when BMI is below 22, and type 2 only
		// at 22 or above. Titles of all matching rows are joined, and taskVo ends as the last
		// matching row. With BMI 24, rows of types 0 and 2 both match, and the type-2 row, if
		// later, supplies the reward.
		for (int i = 0; i < taskList.size(); i++) {
			TaskVo taskVoRef = taskList.get(i);
			if (taskVoRef.bmiType == 0) {
				taskVo = taskVoRef;
				title += taskVoRef.title;
			} else if (bmi < 22 && taskVoRef.bmiType == 1) {
				taskVo = taskVoRef;
				title += taskVoRef.title;
			} else if (bmi >= 22 && taskVoRef.bmiType == 2) {
				title += taskVoRef.title;
				taskVo = taskVoRef;
			}

		}

		taskName.setText(title);
		rewardGoldText.setText("X" + taskVo.coin);
		if (taskVo.toolName != null) {
			rewardOtherText.setText("" + taskVo.toolName);
			// The reward picture is the assets image named "sc_" followed by the tool id.
			rewardOtherImg.setImageBitmap(AppUtil.getImageFromAssetsFile("sc_" + taskVo.tool));
		} else {
			rewardOtherText.setVisibility(View.GONE);
			rewardOtherImg.setVisibility(View.GONE);
		}

		int surveyid = taskVo.surveyid;
		// The question list is loaded only when the task has a survey id.
		if (surveyid != 0) {
			questionList = TasksDAO.getinstance().getWenjuanBySurveyId(surveyid);
		}
		// 显示问卷
		showWenjuan();
		// cptype 3 hides the per-question button, so only the right button can submit; cptype 4
		// hides the right button, so questions are walked and submitted through questionBtn.
		if (taskVo.cptype == 3) {
			questionBtn.setVisibility(View.GONE);
		} else if (taskVo.cptype == 4) {
			rightBtn.setVisibility(View.INVISIBLE);
		}
	}

	private void showWenjuan() {
		// Each call rebuilds the option widgets for the current question from scratch and
		// preselects its stored answer.
		if (currentSel < questionList.size()) {
			qVo = questionList.get(currentSel);
			questionText.setText(qVo.title);

			if (qVo.choicetype == 1) { // 单选题
				createRadioButton(qVo.optionList);
			} else if (qVo.choicetype == 2) { // 多选题
				createCheckButton(qVo.optionList);
			}
		}

		// Fonts are reapplied after the rebuild so the new option widgets get them.
		FontUtil.changeFonts((ViewGroup) this.findViewById(R.id.c_body));
	}

	/**
	 * 创建单选按钮
	 */
	private void createRadioButton(List<OptionVo> oList) {
		radioCheckLayout.removeAllViews();
		
		// A new group is made per question, so only that question's options exclude one another.
		RadioGroup radioGroup = new RadioGroup(this);
		radioCheckLayout.addView(radioGroup);
		for (int i = 0; i < oList.size(); i++) {
			OptionVo oVo = oList.get(i);
			final RadioButton radioButton = new RadioButton(this);

			radioButton.setText(oVo.otitle);
			// The tag carries the option value, which becomes checkid when the button is clicked.
			radioButton.setTag(oVo.ovalue);
			radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.c_sex_btn_selector));
			radioButton.setTextColor(this.getResources().getColor(R.color.c_gray_color));
			radioButton.setTextSize(15);
			radioGroup.addView(radioButton);
			
			final int isCorrect = oVo.isCorrect;

			radioButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					qVo.checkid = radioButton.getTag().toString();
					
					if (qVo.surveyid == 26 || qVo.surveyid == 27 || qVo.surveyid == 29 || qVo.surveyid == 30) {
						img.setVisibility(View.VISIBLE);
						// Same one-second mark as in questionBtn; recording isRightWrong here is
						// what lets questionBtn decide whether to advance.
						mHandler.sendEmptyMessageDelayed(100, 1000);
						
						if (isCorrect == 1) {
							img.setImageResource(R.drawable.x_wenjuan_right);
							isRightWrong = 1;
						}else {
							img.setImageResource(R.drawable.x_wenjuan_wrong);
							isRightWrong = 0;
						}
					}
				}
			});
			// setChecked does not fire the click listener, so restoring a previous answer sets
			// isRightWrong without flashing the mark.
			if (qVo.checkid.equals(oVo.ovalue + "")) {
				radioButton.setChecked(true);
				isRightWrong = isCorrect;
			}
		}
	}

	/**
	 * 创建多选按钮
	 */
	private void createCheckButton(List<OptionVo> oList) {
		// Starting from the stored answer lets new ticks extend it rather than replace it.
		checkString = qVo.checkid;
		
		radioCheckLayout.removeAllViews();
		int count = oList.size();
		for (int i = 0; i < count; i++) {
			final OptionVo oVo = oList.get(i);
			final CheckBox checkBox = new CheckBox(this);
			checkBox.setText(oVo.otitle);
			checkBox.setTag(oVo.ovalue);
			checkBox.setTextColor(this.getResources().getColor(R.color.c_gray_color));
			checkBox.setTextSize(15);
			radioCheckLayout.addView(checkBox);

			checkBox.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Ticking appends the value after a comma; unticking rebuilds the string
					// without it, so "1,3,4" with 3 unticked becomes "1,4".
					if (checkBox.isChecked()) {
						if (checkString.equals("")) {
							checkString = checkBox.getTag().toString();
						}else {
							checkString += "," + checkBox.getTag().toString();
						}
					}else {
						String val = checkBox.getTag().toString();
						String[] valArray = checkString.split("\\,");
						checkString = "";
						
						for (int j = 0; j < valArray.length; j++) {
							if (!valArray[j].equals(val)) {
								if (checkString.equals("")) {
									checkString = valArray[j] ;
								}else {
									checkString += "," + valArray[j];
								}
							}
						}
					}
					// Written back on every click, so questionBtn sees an empty answer once all
					// boxes are unticked.
					qVo.checkid = checkString;
				}
			});
			
			// Compares whole elements, so a stored "11" does not tick the option with value 1.
			String[] valArray = checkString.split("\\,");
			for (int j = 0; j < valArray.length; j++) {
				if (valArray[j].equals(oVo.ovalue + "")) {
					checkBox.setChecked(true);
					break;
				}
			}
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress indicator for every message, including the delayed 100.
			Refresh.close(TaskWenjuanForm.this);
			switch (msg.what) {
			// Message 0 carries a "message" text in its data, which is toasted.
			case 0:
				AppUtil.toast(msg.getData().getString("message"));
				break;
			case 1:
				// Message 1 is treated as success. Surveys 24 and 25 open an information dialog
				// chosen by the current question's answer, and the dialog's button then opens
				// WinLoser. Other surveys go to WinLoser at once.
				if (qVo.surveyid == 24 || qVo.surveyid == 25) {
					if (qVo.surveyid == 24) { // 运动类问卷
					// The answer is parsed as a number. Values 1 to 8 pick a sport text, and any
					// other value opens no dialog, so nothing leads on to WinLoser.
					int qCheckId = Integer.parseInt(qVo.checkid);
					switch (qCheckId) {
					case 1:
						showDialog(getResources().getString(R.string.sport_walk),"此项运动对减肥的作用");
						break;
					case 2:
						showDialog(getResources().getString(R.string.sport_swimming), "此项运动对减肥的作用");
						break;
					case 3:
						showDialog(getResources().getString(R.string.sport_playball), "此项运动对减肥的作用");
						break;
					case 4:
						showDialog(getResources().getString(R.string.sport_mountaineering), "此项运动对减肥的作用");
						break;
					case 5:
						showDialog(getResources().getString(R.string.sport_dance) ,"此项运动对减肥的作用");
						break;
					case 6:
						showDialog(getResources().getString(R.string.sport_cycle), "此项运动对减肥的作用");
						break;
					case 7:
						showDialog(getResources().getString(R.string.sport_jogging), "此项运动对减肥的作用");
						break;
					case 8:
						showDialog(getResources().getString(R.string.sport_yoga), "此项运动对减肥的作用");
						break;
					default:
						break;
					}
				}else if (qVo.surveyid == 25) { // 坏习惯问卷
					// For each question, the first option whose value equals the stored answer is
					// passed to deleteHabitById along with the question's survey and question ids.
					for (int i = 0; i < questionList.size(); i++) {
						List<OptionVo> oList = questionList.get(i).optionList;
						for (int j = 0; j < oList.size(); j++) {
							if (questionList.get(i).checkid.equals(oList.get(j).ovalue + "")) {
								// 删除已选中的坏习惯
								TasksDAO.getinstance().deleteHabitById(questionList.get(i).surveyid, questionList.get(i).questionid, oList.get(j).ovalue);
								break;
							}
						}
					}
					// Values 1 to 6 pick a habit text; any other value shows nothing.
					switch (Integer.parseInt(qVo.checkid)) {
					case 1:
						showDialog(getResources().getString(R.string.habit1), "坏习惯知识");
						break;
					case 2:
						showDialog(getResources().getString(R.string.habit2), "坏习惯知识");
						break;
					case 3:
						showDialog(getResources().getString(R.string.habit3), "坏习惯知识");
						break;
					case 4:
						showDialog(getResources().getString(R.string.habit4), "坏习惯知识");
						break;
					case 5:
						showDialog(getResources().getString(R.string.habit5), "坏习惯知识");
						break;
					case 6:
						showDialog(getResources().getString(R.string.habit6), "坏习惯知识");
						break;
					default:
						break;
					}
				}
			}else {
				Intent intent = new Intent(TaskWenjuanForm.this, WinLoser.class);
				intent.putExtra("winOrLoser", 1);
				intent.putExtra("gold", taskVo.coin);
				intent.putExtra("sceneId", taskVo.tool);
				intent.putExtra("stage", currentDaguan);
				intent.putExtra("node", pointsNumber);
				intent.putExtra("passId", taskVo.id);
				startActivityForResult(intent, 10);
			}
			break;
			case 100:
				// Hides the right/wrong mark one second after it was shown.
				img.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	
}
