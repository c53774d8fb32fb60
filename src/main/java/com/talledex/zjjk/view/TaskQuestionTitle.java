/*
 * Renders one VIP task row: a tappable header whose background follows its index and whose icon
 * shows whether the task is done, plus, for quiz-style tasks, an expandable area holding a
 * question child view. setTask must be called before taps do anything, since the header's click
 * handler switches on the task's cptype. Depending on the type, a tap opens an info dialog, a form
 * activity, an input dialog, a feeling dialog or a meal-plan fetch. Many paths end the same way:
 * while the task's finish status is 0, its coin value is added to the stored coin total, the task
 * id is recorded through PassInfoDAO, and the status becomes 1.
 */
package com.talledex.zjjk.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.chinaMobile.MobileAgent;
import com.talledex.zjjk.MyDialog;
import com.talledex.zjjk.cmd.impl.Cmd14;
import com.talledex.zjjk.cmd.impl.Cmd2A;
import com.talledex.zjjk.cmd.impl.Cmd34;
import com.talledex.zjjk.db.PassInfoDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.db.bean.Eatmenu;
import com.talledex.zjjk.db.bean.VideoVo;
import com.talledex.zjjk.db.bean.VipTask;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.Refresh;
import com.talledex.zjjk.vo.FeedBackVo;
import com.talledex.zjjk.vo.SportResultVo;
import com.talledex.zjjk.vo.UserVo;
import com.talledex.zjjk.weightformobile.MealForm;
import com.talledex.zjjk.weightformobile.R;
import com.talledex.zjjk.weightformobile.Sc_BmiForm;
import com.talledex.zjjk.weightformobile.Sc_BodyTypeForm;
import com.talledex.zjjk.weightformobile.Sc_VoideForm;
import com.talledex.zjjk.weightformobile.TCMWenjuanForm;
import com.talledex.zjjk.weightformobile.TcmmenuFrom;
import com.talledex.zjjk.weightformobile.TeaFrom;

import java.util.HashMap;

/**
 * Implements OnClickListener only for the OK button of the body-data dialog; the header itself
 * uses the anonymous listener installed by setListener.
 */
public class TaskQuestionTitle extends RelativeLayout implements View.OnClickListener {
	private TextView task_index;
	private LinearLayout task_question;
	private TextView task_question_title;
	private ImageView button;
	private Dialog bodyWeightDialog;

	private EditText weight;
	private EditText height;
	private EditText think;
	private EditText hip;
	private EditText kb;
	/**
	 * Parsed from the text given to setIndex; it picks the header background and is passed to the
	 * question child views.
	 */
	private Integer index;

	private RelativeLayout layout;

	private VipTask task;
	/**
	 * Supplied by setTask and used to build the dialogs in showBodyWeightDialog and
	 * showFellDialog, so those need setTask to have run first.
	 */
	private Context ctx;

	/**
	 * True while the question area is expanded; each tap on a type 2, 3 or 4 task flips it.
	 */
	private boolean VISIBLE_OR_GONE = false;
	/**
	 * Keeps addChildToView to a single call, so repeated expand and collapse reuse one child
	 * instead of stacking copies.
	 */
	private boolean isHaveChild = false;
	private View view;

	private TaskQuestionView questionView;
	private RunQuestionItem questionItem;
	
	private HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Collects the three meal replies. It lives as long as the view, so a meal that comes back
	 * empty in a new fetch keeps any value from an earlier one.
	 */
	private Eatmenu eatmenu = new Eatmenu();
	// number of meal requests (breakfast, lunch, dinner) still pending
	private int pendingMealRequests = 3;
	/**
	 * Choice from the sport-feeling dialog: 0 means nothing picked yet, and 1 to 3 follow the
	 * three radio buttons.
	 */
	int sValue = 0;

	public static interface clickCallBack {
		void callback(Intent intent, Button button);
	}

	/**
	 * Every constructor inflates the layout before wiring the listener, because setListener
	 * dereferences the layout field that initView fills.
	 */
	public TaskQuestionTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		setListener();
	}

	public TaskQuestionTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		setListener();
	}

	public TaskQuestionTitle(Context context) {
		super(context);
		initView(context);
		setListener();
	}

	private void setListener() {
		layout.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				// Taps before setTask do nothing. Types 5, 6, 8, 9, 10 and 15 open an activity and
				// grant the coins at once, without waiting for any result. For example, a stored
				// total of 20 and a task coin of 5 become 25 on the first tap; later taps add
				// nothing because the status is already 1.
				if (task != null)
					switch (task.getCptype()) {
					case 1:
						showDialog("小知识");
						break;
					case 2:
					case 3:
					case 4:
						MobileAgent.onEvent(getContext(), "VIP答题");
						// setClickButton runs before the flag flips. On expand it still reads
						// false and picks the up image; on collapse it reads true and picks down,
						// unless the task is finished.
						if (!VISIBLE_OR_GONE) {
							task_question.setVisibility(View.VISIBLE);
							if (!isHaveChild) {
								addChildToView();
								isHaveChild = true;
							}
							setClickButton();
							VISIBLE_OR_GONE = true;
						} else {
							task_question.setVisibility(View.GONE);
							setClickButton();
							VISIBLE_OR_GONE = false;
						}
						break;
					case 5:
						MobileAgent.onEvent(getContext(), "VIP录入身高体重");
						Intent weightIntent = new Intent();
						weightIntent.setClass(getContext(), Sc_BmiForm.class);
						weightIntent.putExtra("id", 1);
						getContext().startActivity(weightIntent);
						if (task.getFinshStatus() == 0) {
							BaseDAO.saveParam("coin",
									task.getCoin()
											+ BaseDAO.getInt("coin", 0));

							PassInfoDAO dao = new PassInfoDAO();
							dao.saveTollInfo(task.getId());
						}
						task.setFinshStatus(1);
						break;
					case 6:
						MobileAgent.onEvent(getContext(), "VIP录入腰围");
						Intent hipIntent = new Intent();
						hipIntent.setClass(getContext(), Sc_BodyTypeForm.class);
						getContext().startActivity(hipIntent);
						if (task.getFinshStatus() == 0) {
							BaseDAO.saveParam("coin",
									task.getCoin()
											+ BaseDAO.getInt("coin", 0));

							PassInfoDAO dao = new PassInfoDAO();
							dao.saveTollInfo(task.getId());
						}
						task.setFinshStatus(1);
						break;
					case 7:
						MobileAgent.onEvent(getContext(), "VIP运动感觉填写");
						showBodyWeightDialog();
						break;
					case 8:
						MobileAgent.onEvent(getContext(), "VIP查看运动视频");
						// The task's video field holds JSON; its tool id and episode become the
						// extras for the video form.
						VideoVo video = JSON.parseObject(task.getVideo(), VideoVo.class);
						Intent i = new Intent();
						i.putExtra("id", video.getToolid());
						i.putExtra("voideId", video.getEpisode());
						i.setClass(getContext(), Sc_VoideForm.class);
						getContext().startActivity(i);
						if (task.getFinshStatus() == 0) {
							BaseDAO.saveParam("coin",
									task.getCoin()
											+ BaseDAO.getInt("coin", 0));

							PassInfoDAO dao = new PassInfoDAO();
							dao.saveTollInfo(task.getId());
						}
						task.setFinshStatus(1);
						break;
					case 9:
						MobileAgent.onEvent(getContext(), "VIP中医体质辨识");
						Intent intent = new Intent();
						intent.setClass(getContext(), TCMWenjuanForm.class);
						getContext().startActivity(intent);
						if (task.getFinshStatus() == 0) {
							BaseDAO.saveParam("coin",
									task.getCoin()
											+ BaseDAO.getInt("coin", 0));

							PassInfoDAO dao = new PassInfoDAO();
							dao.saveTollInfo(task.getId());
						}
						task.setFinshStatus(1);
						break;
					case 10:
						MobileAgent.onEvent(getContext(), "VIP代茶饮");
						String tea = task.getTea();
						Intent intent_tea = new Intent();
						intent_tea.putExtra("Tea", tea);
						intent_tea.setClass(getContext(), TeaFrom.class);
						getContext().startActivity(intent_tea);
						if (task.getFinshStatus() == 0) {
							BaseDAO.saveParam("coin",
									task.getCoin()
											+ BaseDAO.getInt("coin", 0));

							PassInfoDAO dao = new PassInfoDAO();
							dao.saveTollInfo(task.getId());
						}
						task.setFinshStatus(1);
						break;
					case 11:
						MobileAgent.onEvent(getContext(), "VIP三餐食谱");
						String eat = task.getEatmenu();
						// A cached menu string opens the form directly; otherwise getEatmenuAll
						// fetches the meals, caches them on the task and then opens the form.
						if (!TextUtils.isEmpty(eat)){
							startEatmenu(eat);
						}else {
							getEatmenuAll();
						}
						break;
					case 12:
						showFellDialog();
						break;
					case 13:
						showDialog("饮食习惯");
						MobileAgent.onEvent(getContext(), "VIP饮食习惯");
						break;
					case 14:
						showDialog("运动习惯");
						MobileAgent.onEvent(getContext(), "VIP运动习惯");
						break;
					case 15:
						MobileAgent.onEvent(getContext(), "VIP中医药膳");
						String tcmmenu = task.getTcmmenu();
						Intent intent_tcmmenu = new Intent();
						intent_tcmmenu.putExtra("Tcmmenu", tcmmenu);
						intent_tcmmenu.setClass(getContext(), TcmmenuFrom.class);
						getContext().startActivity(intent_tcmmenu);
						if (task.getFinshStatus() == 0) {
							BaseDAO.saveParam("coin",
									task.getCoin()
											+ BaseDAO.getInt("coin", 0));

							PassInfoDAO dao = new PassInfoDAO();
							dao.saveTollInfo(task.getId());
						}
						task.setFinshStatus(1);
						break;

					default:
						break;
					}
			}
		});
	}

	/**
	 * Shared by both meal paths. The form receives the menu JSON, and the coins are granted once
	 * under the same status check as the other task types.
	 */
	private void startEatmenu(String eatall) {
		Intent intent_eat = new Intent();
		intent_eat.putExtra("Eatmenu", eatall);
		intent_eat.setClass(getContext(), MealForm.class);
		getContext().startActivity(intent_eat);
		if (task.getFinshStatus() == 0) {
			BaseDAO.saveParam("coin",
					task.getCoin()
							+ BaseDAO.getInt("coin", 0));

			PassInfoDAO dao = new PassInfoDAO();
			dao.saveTollInfo(task.getId());
		}
		task.setFinshStatus(1);
	}
	
	private void upDateEatmenu() {
		// Writes the merged meals back into the task, so the next tap on this task takes the
		// cached branch. It also closes the loading indicator that getEatmenuAll showed.
		String eatmenuall = JSON.toJSONString(eatmenu);
		task.setEatmenu(eatmenuall);
		startEatmenu(task.getEatmenu());
		Refresh.close(getContext());
	}

	private void getEatmenuAll() {
		// Resetting to 3 before sending lets each success handler count down, and whichever reply
		// arrives last sees 0 and opens the form. For example, replies in the order dinner,
		// breakfast, lunch give 2, 1, 0, so the lunch reply triggers it.
		pendingMealRequests = 3;
		Refresh.show(getContext());
		// Each Handler binds to the calling thread's looper, which is the UI thread for a tap.
		// Their callbacks therefore run there one at a time, and the shared counter and eatmenu
		// are touched from that thread only.
		Cmd2A.execute(11, new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					String eatmenuall = (String) msg.obj;
					pendingMealRequests--;
					// The breakfast reply also supplies the snack. Empty fields are skipped so
					// they don't blank a value already held.
					Eatmenu breakfast = JSON.parseObject(eatmenuall, Eatmenu.class);
					String bf = breakfast.getBreakfast();
					if (bf != null && bf.length() != 0) {
						eatmenu.setBreakfast(bf);
					}
					String sn = breakfast.getSnack();
					if (sn != null && sn.length() != 0) {
						eatmenu.setSnack(sn);
					}
					if (pendingMealRequests <= 0) {
						upDateEatmenu();
					}
				} else if (msg.what == 0) {
					Refresh.close(getContext());
				}
			}
		});
		Cmd2A.execute(12, new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					String eatmenuall = (String) msg.obj;
					pendingMealRequests--;
					Eatmenu lunch = JSON.parseObject(eatmenuall, Eatmenu.class);
					// The lunch request only contributes the lunch field; the other meal fields of
					// this reply are ignored.
					String lu = lunch.getLunch();
					if (lu != null && lu.length() != 0) {
						eatmenu.setLunch(lu);
					}
					if (pendingMealRequests <= 0) {
						upDateEatmenu();
					}
				} else if (msg.what == 0) {
					Refresh.close(getContext());
				}
			}
		});
		Cmd2A.execute(13, new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					String eatmenuall = (String) msg.obj;
					pendingMealRequests--;
					Eatmenu dinner = JSON.parseObject(eatmenuall, Eatmenu.class);
					// The dinner request only contributes the dinner field, under the same empty
					// check as the other two replies.
					String di = dinner.getDinner();
					if (di != null && di.length() != 0) {
						eatmenu.setDinner(di);
					}
					if (pendingMealRequests <= 0) {
						upDateEatmenu();
					}
				} else if (msg.what == 0) {
					Refresh.close(getContext());
				}
			}
		});

	}

	private void showBodyWeightDialog() {

		// The EditText fields assigned below are rebound each time the dialog opens, and onClick
		// reads whichever set was bound last.
		bodyWeightDialog = new Dialog(ctx, R.style.dialog);
		bodyWeightDialog.show();
		Window window = bodyWeightDialog.getWindow();
		View v = View.inflate(ctx, R.layout.body_weight, null);
		FontUtil.changeFonts((ViewGroup) v);
		window.setContentView(v);
		Button ok = (Button) window.findViewById(R.id.ok_btn);
		RelativeLayout task_kb = (RelativeLayout) window
				.findViewById(R.id.task_kb);
		RelativeLayout task_body = (RelativeLayout) window
				.findViewById(R.id.task_weight_height);
		RelativeLayout task_think = (RelativeLayout) window
				.findViewById(R.id.task_think);
		RelativeLayout task_hip = (RelativeLayout) window
				.findViewById(R.id.task_hip);

		weight = (EditText) window.findViewById(R.id.x_weight_edit);
		height = (EditText) window.findViewById(R.id.x_height_edit);
		think = (EditText) window.findViewById(R.id.x_think_edit);
		hip = (EditText) window.findViewById(R.id.x_hip_edit);
		kb = (EditText) window.findViewById(R.id.x_kb_edit);

		TextView bodyText = (TextView) window
				.findViewById(R.id.points_task_btn);
		bodyText.setText("任务：" + task.getTitle());

		// Which input rows stay visible depends on the task type. Type 5 prefills the stored
		// weight and height, type 6 prefills the stored kb value, and any other type prefills the
		// task's saved content text.
		if (task.getCptype() == 5) {
			task_kb.setVisibility(View.GONE);
			task_think.setVisibility(View.GONE);
			task_hip.setVisibility(View.GONE);

			weight.setText(UserDAO.getInt("weight", 0) + "");
			height.setText(UserDAO.getInt("height", 0) + "");

		} else if (task.getCptype() == 6) {

			task_body.setVisibility(View.GONE);
			task_think.setVisibility(View.GONE);

			kb.setText(UserDAO.getInt("kb", 0) + "");

		} else {

			task_kb.setVisibility(View.GONE);
			task_hip.setVisibility(View.GONE);
			task_body.setVisibility(View.GONE);

			if (task.getContent() != null) {
				think.setText(task.getContent());
			}
		}

		// Routes the OK button to this view's onClick.
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			// A failed check breaks out of the switch, so the dialog stays open and no coins are
			// granted.
			if (task.getCptype() == 6) {
				if (TextUtils.isEmpty(kb.getText().toString())) {
					Toast.makeText(getContext(), "腰围不能为空", Toast.LENGTH_SHORT)
							.show();
					break;
				} else if (TextUtils.isEmpty(hip.getText().toString())) {
					Toast.makeText(getContext(), "臀围不能为空", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				UserVo userVo = new UserVo();
				userVo.kb = kb.getText().toString();
				userVo.tw = hip.getText().toString();

				// Cmd14 gets a null handler, so no reply is handled. Only kb is saved locally; the
				// hip value goes out with the request alone.
				Cmd14.execute(userVo, null);
				UserDAO.saveParam("kb", kb.getText().toString());
			} else if (task.getCptype() == 5) {
				if (TextUtils.isEmpty(weight.getText().toString())
						|| TextUtils.isEmpty(height.getText().toString())) {
					Toast.makeText(getContext(), "体重或身高不能为空",
							Toast.LENGTH_SHORT).show();
					break;
				}
				UserVo userVo = new UserVo();
				userVo.weight = weight.getText().toString();
				userVo.height = height.getText().toString();

				Cmd14.execute(userVo, null);
				UserDAO.saveParam("weight", weight.getText().toString());
				UserDAO.saveParam("height", height.getText().toString());
			} else {
				// Other types keep the typed text only on the in-memory task object.
				String think_string = think.getText().toString();
				task.setContent(think_string);
			}
			Toast.makeText(getContext(), "录入成功", Toast.LENGTH_SHORT).show();
			// Reached only after the type's validation passed, so a successful entry marks the
			// task done, switches the icon to ok and closes the dialog.
			if (task.getFinshStatus() == 0) {
				BaseDAO.saveParam("coin",
						task.getCoin() + BaseDAO.getInt("coin", 0));

				PassInfoDAO dao = new PassInfoDAO();
				dao.saveTollInfo(task.getId());
			}
			task.setFinshStatus(1);
			button.setBackgroundResource(R.drawable.ok);
			bodyWeightDialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void initView(Context context) {
		// Inflates with this view as the root, so the header widgets become children of this
		// RelativeLayout.
		view = View.inflate(context, R.layout.vip_task_title, this);
		button = (ImageView) view.findViewById(R.id.button);
		task_index = (TextView) view.findViewById(R.id.task_index);
		task_question = (LinearLayout) view
				.findViewById(R.id.task_question_view);
		task_question_title = (TextView) view
				.findViewById(R.id.task_question_title);
		layout = (RelativeLayout) view.findViewById(R.id.vip_task_bg);
	}

	public void setIndex(CharSequence text) {
		task_index.setText(text);
		setTitleBackground(text);
	}

	private void setTitleBackground(CharSequence text) {
		// The text must be a String holding an integer, since it is cast and then parsed. 1 and 4
		// pick task_1, 2 and 5 pick task_2, 3 and 6 pick task_3, and any other number leaves the
		// background unchanged.
		index = Integer.valueOf((String) text);
		switch (index) {
		case 1:
		case 4:
			layout.setBackgroundResource(R.drawable.task_1);
			break;
		case 2:
		case 5:
			layout.setBackgroundResource(R.drawable.task_2);
			break;
		case 3:
		case 6:
			layout.setBackgroundResource(R.drawable.task_3);
			break;
		default:
			break;
		}
	}

	public void setQuestionTitle(CharSequence text) {
		task_question_title.setText(text);
	}

	public ImageView getButton() {
		return button;
	}

	/**
	 * Stores the task and the dialog context, then sets the icon and title. A null task leaves the
	 * widgets as they were, and later taps are then ignored.
	 */
	public void setTask(VipTask Viptask, Context context) {
		ctx = context;
		task = Viptask;
		if (task != null) {
			initButton();
			task_question_title.setText(Viptask.getTitle());
		}
	}

	public void initButton() {
		if (task != null) {
			// Running tasks complete on their own when the saved sport result reaches the task's
			// star goal. For example, a task needing 3 stars is met when vo.stars is 6, because 3
			// - 6 / 2 = 0.
			if (task.getCptype() == 2) {
				SportResultVo vo = SportResultDAO.getVo();
				if (task.getStars() - vo.stars / 2 <= 0) {

					if (task.getFinshStatus() == 0) {
						BaseDAO.saveParam("coin",
								task.getCoin()
										+ BaseDAO.getInt("coin", 0));
						PassInfoDAO dao = new PassInfoDAO();
						dao.saveTollInfo(task.getId());
					}
					task.setFinshStatus(1);
				}
			}

			// A finished task shows ok. Otherwise, expandable types 2 to 4 start with the down
			// image and every other type shows right.
			if (getFinishTaskStatus()) {
				button.setBackgroundResource(R.drawable.ok);
			} else {
				switch (task.getCptype()) {
				case 2:
				case 3:
				case 4:
					button.setBackgroundResource(R.drawable.down);
					break;
				default:
					button.setBackgroundResource(R.drawable.right);
					break;
				}
			}

		}
	}

	private void showFellDialog() {
		// Resetting the choice on each opening means a save without a fresh pick is rejected.
		sValue = 0;
		final MyDialog myDialog = new MyDialog(ctx);
		myDialog.show();
		View fellView = RelativeLayout.inflate(ctx,
				R.layout.task_sport_fell, null);
		FontUtil.changeFonts((ViewGroup) fellView.findViewById(R.id.c_body));
		myDialog.setContentView(fellView);
		Button saveBtn = (Button) fellView.findViewById(R.id.saveFellBtn);
		RadioGroup radioGroup = (RadioGroup) fellView
				.findViewById(R.id.radioGroup);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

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

		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no choice, only a toast is shown and the dialog stays open.
				if (sValue == 0) {
					AppUtil.toast("请选择一个运动感觉!");
				} else {
					Refresh.show(ctx);
					FeedBackVo vo = new FeedBackVo();
					vo.oid = sValue + "";
					vo.list.add(new String[] { sValue + "" });
					// The same value is sent as both the oid and the single list entry. The coins
					// are granted in the reply handler whatever the reply's what code is, while
					// the dialog closes right away without waiting, and the header icon is not
					// changed here.
					Cmd34.execute(vo, new Handler() {
						public void handleMessage(Message msg) {
							Refresh.close(ctx);
							if (task.getFinshStatus() == 0) {
								BaseDAO.saveParam(
										"coin",
										task.getCoin()
												+ BaseDAO.getInt(
														"coin",
														0));

								PassInfoDAO dao = new PassInfoDAO();
								dao.saveTollInfo(task.getId());
							}
							task.setFinshStatus(1);
						}
					});
					myDialog.dismiss();
				}
			}
		});

	}

	private void showDialog(String name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getContext(), R.style.dialog));
		final AlertDialog dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		View v = View.inflate(getContext(), R.layout.sc_meal_info, null);
		FontUtil.changeFonts((ViewGroup) v);
		window.setContentView(v);
		TextView mealId = (TextView) window.findViewById(R.id.gerenId);
		mealId.setText(name);
		TextView text1 = (TextView) window.findViewById(R.id.meal_dosing);

		// Task content is rendered as HTML, so tags in it format the text instead of appearing
		// literally.
		Spanned spanned = Html.fromHtml(task.getContent());
		text1.setText(spanned);

		Button ok = (Button) window.findViewById(R.id.ok_btn);
		// Confirming the dialog completes the task. Dismissing it any other way grants nothing and
		// leaves the status unchanged.
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (task.getFinshStatus() == 0) {
					BaseDAO.saveParam("coin",
							task.getCoin() + BaseDAO.getInt("coin", 0));

					PassInfoDAO dao = new PassInfoDAO();
					dao.saveTollInfo(task.getId());
				}
				task.setFinshStatus(1);
				button.setBackgroundResource(R.drawable.ok);
				dialog.dismiss();
			}
		});

	}

	public void setClickButton() {
		// A finished task always shows ok. Otherwise the image follows the expansion flag as it
		// stands when this is called.
		if (getFinishTaskStatus()) {
			button.setBackgroundResource(R.drawable.ok);
		} else {
			if (VISIBLE_OR_GONE)
				button.setBackgroundResource(R.drawable.down);
			else
				button.setBackgroundResource(R.drawable.up);
		}
	}

	private boolean getFinishTaskStatus() {
		// Only a status of exactly 1 counts as finished, and a missing task counts as unfinished.
		return task != null && task.getFinshStatus() == 1;
	}

	private void addChildToView() {
		// Type 2 gets a RunQuestionItem and types 3 and 4 get a TaskQuestionView. Both receive the
		// task and index, so setIndex should run before the row is first expanded.
		switch (task.getCptype()) {
		case 2:
			questionItem = new RunQuestionItem(getContext());
			questionItem.setDate(task, index);
			task_question.addView(questionItem);
			break;
		case 3:
		case 4:
			questionView = new TaskQuestionView(getContext());
			questionView.setDate(task, index);
			task_question.addView(questionView);
			break;
		default:
			break;
		}
	}

	public VipTask getTask() {
		// For types 3 and 4, getJson is called on the question view before the task is returned.
		// That view exists only after the row has been expanded once, because addChildToView
		// creates it.
		switch (task.getCptype()) {
		case 3:
		case 4:
			questionView.getJson();
			break;
		default:
			break;
		}
		return task;
	}

}
