/*
 * Shows today's tasks together with a tip, the coin count and sport stars. onCreate wires the
 * views and then loads tasks in an AsyncTask. If AppConfig.isDoAtToday("isGetTask") is true, the
 * tasks are read from VipTaskDaoImpl; otherwise Cmd29 is started with handler, which fills the
 * rows on what 1 and shows an error toast on what 2. initDate maps up to five tasks onto the five
 * TaskQuestionTitle rows, and onStop writes the task behind every visible row back through the
 * same dao. onResume refreshes stars, coins, the tip and the row buttons each time the screen
 * returns.
 */
package com.talledex.zjjk.weightformobile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.talledex.zjjk.ConstantValue;
import com.talledex.zjjk.cmd.impl.Cmd29;
import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.db.bean.VipTask;
import com.talledex.zjjk.db.dao.impl.VipTaskDaoImpl;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.ReflectUitls;
import com.talledex.zjjk.utils.Refresh;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.utils.StarUtil;
import com.talledex.zjjk.view.TaskQuestionTitle;
import com.talledex.zjjk.vo.GuideVo;
import com.talledex.zjjk.vo.SportGraphVo;
import com.talledex.zjjk.vo.SportResultVo;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class TodayTaskForm extends ActivityForReturn implements View.OnClickListener {

	private ImageButton vip_button, polling_task;
	private TextView task_count, task_title_count;

	private TaskQuestionTitle question_title1, question_title2, question_title3, question_title4, question_title5;
	private TextView task_info, username, user_glod_number;
	private RelativeLayout picture;

	private SharedPreferences sp;

	private VipTaskDaoImpl dao;
	private LinearLayout starLayout1,starLayout2;

	private List<VipTask> list;

	/**
	 * Created without a Looper, so it binds to the main thread that constructs the activity. what
	 * 1 carries the task list in msg.obj, and what 2 only closes the refresh display and shows a
	 * toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// The field is replaced before initDate, which reads it; the header count below
				// also comes from this list, so three tasks show 3.
				list = (List<VipTask>) msg.obj;
				initDate();
				Refresh.close(TodayTaskForm.this);
				task_title_count.setText("今日任务(" + list.size() + "项)");
				Toast.makeText(getApplicationContext(), "数据已经更新", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				Refresh.close(TodayTaskForm.this);
				Toast.makeText(getApplicationContext(), "获取数据失败，请退出重新进入", Toast.LENGTH_SHORT).show();
			}
		};
	};

	/**
	 * nextInt(dailyLen) yields 0 to length-1. With 60 phrases, indices run from 0 to 59.
	 */
	private int dailyLen = ConstantValue.dailyPhrase.length;
	/**
	 * immediateGuide holds a tip passed in the "guide" extra; currentTips is the tip on screen,
	 * which the tip's click listener forwards.
	 */
	private String immediateGuide,currentTips;
	private Random random = new Random();
	/**
	 * Read once when the activity is constructed; showTips compares it with "1".
	 */
	private String sex = UserDAO.getUserVo().sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_today_task);
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
		immediateGuide = getIntent().getStringExtra("guide");
		initView();
		initUserInfo();
		setListener();

		// The dao work runs off the UI thread, and onPostExecute then runs on the UI thread, where
		// views may be touched.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPostExecute(Void result) {
				// A null or empty list starts Cmd29 with the refresh display shown, and handler
				// closes it on either reply.
				if (list == null || list.size() == 0) {
					Refresh.show(TodayTaskForm.this);
					Cmd29.execute(handler);
				} else {
					initDate();
					Refresh.close(TodayTaskForm.this);
				}
			};

			@Override
			protected Void doInBackground(Void... params) {
				// dao is assigned here on the worker thread, and onStop skips the write-back while
				// it is still null.
				dao = new VipTaskDaoImpl(getApplicationContext());
				// When the check is false, list is left null, so onPostExecute requests tasks
				// rather than reading the dao.
				if (AppConfig.isDoAtToday("isGetTask") == false) {
					list = null;
				} else {
					list = dao.findAll();
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Returns today's local midnight in epoch milliseconds. For example, at 14:35:10.250 the hour,
	 * minute, second and millisecond fields are zeroed, giving 00:00:00.000 of the same date in
	 * the default time zone.
	 */
	public Long getTodyDate() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	private void setListener() {
		vip_button.setOnClickListener(this);
		polling_task.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs each time the screen comes back, so stars, the coin total and the tip are
		// rebuilt every time.
		SportResultVo vo = SportResultDAO.getVo();
		StarUtil.showSportStar(starLayout1, starLayout2, vo.stars, ReflectUitls.getTargetStart(),SportGraphVo.getExcess(), false);
		// The coin count defaults to 0 when none is stored.
		int coin = BaseDAO.getInt("coin", 0);
		user_glod_number.setText(coin + "");
		showTips();
		question_title1.initButton();
		question_title2.initButton();
		question_title3.initButton();
		question_title4.initButton();
		question_title5.initButton();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Row n becomes visible only through initDate with list item n-1, so each visible row's
		// index lines up with its task in list.
		if (dao != null) {
			if (question_title1.getVisibility() == View.VISIBLE) {
				dao.update(list.get(0));
			}
			if (question_title2.getVisibility() == View.VISIBLE) {
				dao.update(list.get(1));
			}
			if (question_title3.getVisibility() == View.VISIBLE) {
				dao.update(list.get(2));
			}
			if (question_title4.getVisibility() == View.VISIBLE) {
				dao.update(list.get(3));
			}
			if (question_title5.getVisibility() == View.VISIBLE) {
				dao.update(list.get(4));
			}
		}
	}

	private void showTips() {
		// The tip comes first from the intent, then from today's unread guide, and otherwise from
		// a random constant phrase.
		if(immediateGuide!=null){
			currentTips = immediateGuide;
			// Cleared after first use, so the next onResume falls through to the guide or a
			// phrase.
			immediateGuide=null;
		}else{
			GuideVo guide = HealthGuideDAO.getInstance().getTodayNotReadGuide();
			if(guide!=null){
				currentTips = guide.text;
			}else{
				//显示常量提示
				int index = random.nextInt(dailyLen);
				// For sex "1", an index that isForMomen accepts is redrawn until one outside its
				// five indices comes up; a first draw of 22 is replaced, while a draw of 7 stands.
				// The loop runs only when the first draw hits one of the five.
				boolean isMan = sex.equals("1");
				if(isMan&&isForMomen(index)){
					do{
						index = random.nextInt(dailyLen);
					}while(isForMomen(index));
				}
				currentTips = ConstantValue.dailyPhrase[index];
			}
		}
		task_info.setText(currentTips);
	}

	/**
	 * True for exactly five fixed indices into ConstantValue.dailyPhrase.
	 */
	private boolean isForMomen(int index){
		return index==51||index==22||index==32||index==33||index==38;
	}

	private void initUserInfo() {
		int faceId = SettingDAO.getInt("faceId", 0);
		// faceId values 1 to 3 each pick a background; 0 (the default) or any other value leaves
		// the layout's own background.
		if (faceId == 1) {
			picture.setBackgroundResource(R.drawable.x_t_111);
		} else if (faceId == 2) {
			picture.setBackgroundResource(R.drawable.x_t_222);
		} else if (faceId == 3) {
			picture.setBackgroundResource(R.drawable.x_t_333);
		}
		// Falls back to a fixed default label when no username is stored.
		String username = SettingDAO.getSettingString("username", "用户名");
		this.username.setText(username);
	}

	private void initDate() {
		if (list != null && list.size() > 0) {
			// Only the first five tasks get a row; from index 5 on no case matches, so extra tasks
			// are not shown. Rows past the list size keep the visibility the layout gives them.
			for (int i = 0; i < list.size(); i++) {
				switch (i) {
				case 0:
					question_title1.setVisibility(View.VISIBLE);
					question_title1.setTask(list.get(0), TodayTaskForm.this);
					break;
				case 1:
					question_title2.setVisibility(View.VISIBLE);
					question_title2.setTask(list.get(1), TodayTaskForm.this);
					break;
				case 2:
					question_title3.setVisibility(View.VISIBLE);
					question_title3.setTask(list.get(2), TodayTaskForm.this);
					break;
				case 3:
					question_title4.setVisibility(View.VISIBLE);
					question_title4.setTask(list.get(3), TodayTaskForm.this);
					break;
				case 4:
					question_title5.setVisibility(View.VISIBLE);
					question_title5.setTask(list.get(4), TodayTaskForm.this);
					break;
				}
			}
		}
	}

	private void initView() {
		starLayout1 = (LinearLayout) findViewById(R.id.starLinearLayout1);
		starLayout2 = (LinearLayout) findViewById(R.id.starLinearLayout2);
		task_count = (TextView) findViewById(R.id.task_title_count);
		question_title1 = (TaskQuestionTitle) findViewById(R.id.question_title1);
		question_title2 = (TaskQuestionTitle) findViewById(R.id.question_title2);
		question_title3 = (TaskQuestionTitle) findViewById(R.id.question_title3);
		question_title4 = (TaskQuestionTitle) findViewById(R.id.question_title4);
		question_title5 = (TaskQuestionTitle) findViewById(R.id.question_title5);
		// Each row gets its 1-based position as a string label.
		question_title1.setIndex("1");
		question_title2.setIndex("2");
		question_title3.setIndex("3");
		question_title4.setIndex("4");
		question_title5.setIndex("5");
		username = (TextView) findViewById(R.id.userinfo_name);
		user_glod_number = (TextView) findViewById(R.id.user_glod_number);
		task_info = (TextView) findViewById(R.id.userinfo_task_info);
		// Tapping the tip opens ShowTipsForm with the tip now shown, passed as the "tips" extra.
		task_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TodayTaskForm.this,ShowTipsForm.class);
				intent.putExtra("tips", currentTips);
				startActivity(intent);
			}
		});
		task_title_count = (TextView) findViewById(R.id.task_title_count);
		picture = (RelativeLayout) findViewById(R.id.vip_userinfo);
		vip_button = (ImageButton) findViewById(R.id.vip_button);
		polling_task = (ImageButton) findViewById(R.id.polling_task);
		vip_button.setBackgroundResource(R.drawable.level_logo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Reports an event through MobileAgent and then opens VipSportStateForm on top of this
			// screen.
			case R.id.polling_task:
				MobileAgent.onEvent(this, "查看运动状况", "查看");
				Intent intent = new Intent(this, VipSportStateForm.class);
				startActivity(intent);
				break;
			case R.id.vip_button:
				MobileAgent.onEvent(this, "返回主页", "查看");
				Intent i = new Intent();
				i.setClass(getApplicationContext(), LevelMainForm.class);
				// SINGLE_TOP reuses LevelMainForm if it is already at the top of the task, and
				// finish() removes this screen so that Back does not return to it.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				finish();
				break;
		}
	}
}
