/*
 * Shows the survey stored in a VipTask as a list of single- or multiple-choice rows, records the
 * chosen option values on each Question and grades them, then either uploads the answers or checks
 * that all questions are answered. setDate must run before any row is drawn or the ok button is
 * tapped, because it sets task, survey, list and the adapter, which every other path reads. The
 * row listeners and the click handler all change the same parsed Question objects. The click
 * handler writes survey back into the task as JSON, and it adds the task's coin reward only while
 * the task's finish status is still 0.
 */
package com.talledex.zjjk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talledex.zjjk.cmd.impl.Cmd15;
import com.talledex.zjjk.db.PassInfoDAO;
import com.talledex.zjjk.db.bean.Answer;
import com.talledex.zjjk.db.bean.Question;
import com.talledex.zjjk.db.bean.Survey;
import com.talledex.zjjk.db.bean.VipTask;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.Refresh;
import com.talledex.zjjk.vo.SurveyQuestionVo;
import com.talledex.zjjk.vo.SurveyVo;
import com.talledex.zjjk.weightformobile.R;

import java.util.ArrayList;
import java.util.List;

public class TaskQuestionView extends RelativeLayout {
	protected static final Object String = null;
	private VipTask task;
	private List<Question> list;
	private Button ok;
	private Survey survey;
	private MyAdapter adapter;
	private MyListView listView;
	private RelativeLayout body;

	public TaskQuestionView(Context context) {
		super(context);
		initView(context);
	}

	public TaskQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		setListener();
	}

	private void setListener() {

	}

	public TaskQuestionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inflating with this as the root attaches the layout's children directly to this view. A
	 * cache colour hint of 0 keeps the list transparent while it scrolls.
	 */
	private void initView(Context context) {
		View view = View.inflate(context, R.layout.vip_task_ask_question_item,this);

		ok = (Button) view.findViewById(R.id.ok_imageButton);
		listView = (MyListView) view.findViewById(R.id.ask_task_listview);
		listView.setCacheColorHint(0);
		body = (RelativeLayout) view.findViewById(R.id.body);

		setClickListener();
	}

	private void setClickListener() {
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Type 3 uploads every question's answers through Cmd15. It does not check here
				// whether each question was answered.
				if (task.getCptype() == 3) {
					Refresh.show(getContext());
					task.setSurvey(JSONObject.toJSONString(survey));
					SurveyVo surveyVo = new SurveyVo();
					surveyVo.id = survey.getSurveycode();
					for(int i = 0, len = list.size(); i < len; i ++){
						Question question = list.get(i);
						SurveyQuestionVo sqVo = new SurveyQuestionVo();
						sqVo.id = question.getQid();
						// A question with a null or empty answer list is still added, but its
						// answer stays unset.
						Object[] array = question.getAnswerString() == null ? null : question.getAnswerString().toArray();
						if(array != null && array.length > 0){
							StringBuffer bf = new StringBuffer();
							// Joins the values and drops the trailing comma, so ["A","B"] becomes
							// "A,B," and then "A,B".
							for(int j = 0; j < array.length; j ++){
								bf.append((String)array[j]).append(",");
							}
							bf.delete(bf.length()-1, bf.length());
							sqVo.answer = bf.toString();
						}
						surveyVo.questions.add(sqVo);
					}
					
					// The Handler is created inside onClick, so its messages arrive on the UI
					// thread. The Refresh dialog opened above is closed on both success and
					// failure.
					Cmd15.execute(surveyVo, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 1) {
								// The reward is added only on the first success. For example, a
								// stored coin of 25 and a task coin of 10 save 35, and the status
								// is then set to 1 so later submits add nothing.
								if (task.getFinshStatus() == 0) {
									BaseDAO.saveParam("coin", task.getCoin()
											+ BaseDAO.getInt("coin", 0));
									PassInfoDAO dao = new PassInfoDAO();
									dao.saveTollInfo(task.getId());
								}
								task.setFinshStatus(1);

								Toast.makeText(getContext(),"在接下来的时间里，我们会对您的坏习惯进行督导，‘想瘦’和您一起努力，加油吧！", Toast.LENGTH_SHORT).show();
								Refresh.close(getContext());
							} else {
								Toast.makeText(getContext(),"上传失败，请重新确认，并上传", Toast.LENGTH_SHORT).show();
								Refresh.close(getContext());
							}
						}
					}, null);
				} else {
					// 设置题目
					task.setSurvey(JSONObject.toJSONString(survey));
					// Every question must have a non-zero finish status. A wrong answer (status 2)
					// also counts as answered.
					if (isFinishQuestionList()) {
						if (task.getFinshStatus() == 0) {
							BaseDAO.saveParam("coin", task.getCoin()
									+ BaseDAO.getInt("coin", 0));
							PassInfoDAO dao = new PassInfoDAO();
							dao.saveTollInfo(task.getId());
						}
						task.setFinshStatus(1);
						// Redraws the rows so their status icons match the current grading.
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getContext(), "您有未回答的问题", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Parses a fresh Survey from the task's JSON, so any answers not yet written back with getJson
	 * or the ok button are replaced. The adapter is recreated for the new question list.
	 */
	public void setDate(VipTask task, int index) {
		this.task = task;
		setIndex(index);
		this.survey = JSON
				.parseObject(task.getSurvey(), Survey.class);
		list = survey.getQuestions();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Returns nothing; it stores the current answers and statuses in the task as JSON.
	 */
	public void getJson() {
		task.setSurvey(JSON.toJSONString(survey));
	}

	/**
	 * Indexes 4 and 5 reuse the backgrounds of 1 and 2. Any other value leaves the current
	 * background in place.
	 */
	public void setIndex(int i) {
		switch (i) {
		case 1:
			body.setBackgroundResource(R.drawable.task_1_long);
			break;
		case 2:
			body.setBackgroundResource(R.drawable.task_2_long);
			break;
		case 3:
			body.setBackgroundResource(R.drawable.task_3_long);
			break;
		case 4:
			body.setBackgroundResource(R.drawable.task_1_long);
			break;
		case 5:
			body.setBackgroundResource(R.drawable.task_2_long);
			break;

		default:
			break;
		}
	}

	public List<Question> getQuestionList() {
		return list;
	}

	/**
	 * Gives true for an empty list, and false as soon as any question still has status 0.
	 */
	public boolean isFinishQuestionList() {
		boolean flag = true;
		for (Question item : list) {
			if (item.getFinisStatus() == 0)
				flag = false;
		}
		return flag;
	}

	/**
	 * getItem and getItemId are not used for identity here; rows are tied only to their position
	 * in list.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored. Each row's buttons
			// and listeners are therefore rebuilt from the Question's saved answers whenever it is
			// shown.
			final View view = View.inflate(getContext(),
					R.layout.question_item, null);
			TextView question_title = (TextView) view
					.findViewById(R.id.question_title);
			final RadioGroup answer_group = (RadioGroup) view
					.findViewById(R.id.answer_group);
			// Choice type 2 stacks options vertically; other types keep the layout's own
			// orientation.
			if (survey.getQuestions().get(position).getChoicetype() == 2) {
				answer_group.setOrientation(LinearLayout.VERTICAL);
			}
			ImageView okImage = (ImageView) view.findViewById(R.id.iv_isok);
			question_title.setText(list.get(position).getQtitle());
			// Status 1 shows the right icon, status 2 the wrong icon, and anything else hides it.
			if (list.get(position).getFinisStatus() == 1) {
				okImage.setVisibility(View.VISIBLE);
				okImage.setImageResource(R.drawable.x_wenjuan_right);
			} else if (list.get(position).getFinisStatus() == 2) {
				okImage.setVisibility(View.VISIBLE);
				okImage.setImageResource(R.drawable.x_wenjuan_wrong);
			} else {
				okImage.setVisibility(View.GONE);
			}

			// Only type 1 uses radio buttons; every other choice type falls through to checkboxes.
			if (list.get(position).getChoicetype() == 1) {// 单选
				final List<Answer> optionsList = list.get(position)
						.getOptions();
				for (int i = 0; i < optionsList.size(); i++) {
					final int m = i; // 答案下标
					final Answer answer;
					RadioButton button = new RadioButton(getContext());
					button.setText(optionsList.get(i).getOtitle());
					button.setButtonDrawable(R.drawable.c_sex_btn_selector);
					button.setTextColor(getResources().getColor(
							R.color.c_gray_color));
					button.setTextSize(10f);
					answer = optionsList.get(m);
					button.setTag(m);

					final Question question = survey.getQuestions().get(
							position);

					// On check, the answer list is emptied and holds only this option's value.
					// Only task type 4 grades here, using the option's iscorrect flag; other types
					// leave the finish status unchanged.
					button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton compoundButton, boolean isChecked) {
							if (isChecked) {
								if (question.getAnswerString() == null) {
									question.setAnswerString(new ArrayList<String>());
								}
								answer_group.clearCheck();
								question.getAnswerString().clear();
								question.getAnswerString().add(answer.getOvalue());

								if (task.getCptype() == 4) {
									if (answer.getIscorrect() == 1) {
										list.get(position).setFinisStatus(1);
									} else {
										list.get(position).setFinisStatus(2);
									}
								}
							}
						}
					});
					answer_group.addView(button);

					// The listener is already attached, so restoring a checked button calls it
					// again. That reruns the replace-and-grade step with the same value.
					if (question.getAnswerString() != null) {
						System.out.println("准备选择");
						if (question.getAnswerString().contains(answer.getOvalue())) {
							System.out.println("被选中");
							button.setChecked(true);
						} else {
							button.setChecked(false);
						}
					}
				}
			} else {
				for (int i = 0; i < list.get(position).getOptions().size(); i++) {
					CheckBox box = new CheckBox(getContext());
					final Answer answer = list.get(position).getOptions()
							.get(i);
					box.setText(list.get(position).getOptions().get(i)
							.getOtitle());
					box.setTextColor(getResources().getColor(R.color.c_gray_color));
					box.setTextSize(10f);
					box.setTag(i);

					final Question question = survey.getQuestions().get(
							position);

					// Here the saved state is restored before the listener is attached, so
					// restoring does not change answers or grading.
					if (question.getAnswerString() != null) {
						if (question.getAnswerString().contains(answer.getOvalue())) {
							box.setChecked(true);
						}
					}

					box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton compoundButton, boolean isChecked) {
							if (isChecked) {
								if (question.getAnswerString() == null) {
									question.setAnswerString(new ArrayList<String>());
								}
								question.getAnswerString().add(answer.getOvalue());
								// Grades the whole set. Status 2 means a wrong option is selected
								// or a correct one is missing. With X correct and Y wrong, {X}
								// gives 1, while {X,Y} or {} gives 2.
								int status = 1;
								for (Answer item : list.get(position).getOptions()) {
									if ((item.getIscorrect() == 0 && question
											.getAnswerString().contains(item.getOvalue())) || item.getIscorrect() == 1 && !question.getAnswerString()
													.contains(item.getOvalue()))
										status = 2;
								}

								if (status == 2) {
									list.get(position).setFinisStatus(2);
								} else {
									list.get(position).setFinisStatus(1);
								}
							} else {
								// Removes only this option's value and then regrades. Unchecking
								// everything gives 2 when any option is correct, so a touched
								// question never returns to status 0.
								survey.getQuestions().get(position)
										.getAnswerString()
										.remove(answer.getOvalue());
								
								int status = 1;
								for (Answer item : list.get(position).getOptions()) {
									if ((item.getIscorrect() == 0 && question
											.getAnswerString().contains(item.getOvalue())) || item.getIscorrect() == 1 && !question.getAnswerString()
													.contains(item.getOvalue()))
										status = 2;
								}
								
								if (status == 2) {
									list.get(position).setFinisStatus(2);
								} else {
									list.get(position).setFinisStatus(1);
								}
							}
						}
					});

					answer_group.addView(box);
				}
			}

			return view;
		}
	}
}
