/*
 * Runs the main level-map screen, where each stage shows four devil markers, tips, step and energy
 * totals, and a tool bar. Each onResume reloads the current stage and node from TasksDAO through
 * isClearance, then lays out labels and images from those values. When a level's day count has
 * elapsed, it runs the SensorDAO pass check. A pass asks for a sport-feel rating sent by Cmd34,
 * and mHandler then opens WinLoser; a failure opens WinLoser directly. onActivityResult saves the
 * next stage and node from the result code, using the taskVo that isClearance selected. Pending
 * pass records are re-sent through Cmd26, and passInfoHandler deletes each record that is
 * confirmed.
 */
package com.talledex.zjjk.weightformobile;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talledex.zjjk.BaseForm;
import com.talledex.zjjk.ConstantValue;
import com.talledex.zjjk.MyDialog;
import com.talledex.zjjk.cmd.impl.Cmd25;
import com.talledex.zjjk.cmd.impl.Cmd26;
import com.talledex.zjjk.cmd.impl.Cmd34;
import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.db.PassInfoDAO;
import com.talledex.zjjk.db.PayDAO;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.ActivityUtils;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.Refresh;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.FeedBackVo;
import com.talledex.zjjk.vo.GuideVo;
import com.talledex.zjjk.vo.SportResultVo;
import com.talledex.zjjk.vo.TaskVo;
import com.talledex.zjjk.vo.UserVo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LevelMainForm extends BaseForm {
	private ScrollView scrollView;
	private RelativeLayout rl_loss_devil ;
	private TextView text_loss ;
	private ImageView tool_open;
	RelativeLayout tool;
	private TextView level1, level2, level3, level4;
	private ImageView arrow,devil1,devil2,devil3,devil4;
	private ImageButton vip_img;
	private TextView steps;
	private TextView energy;
	private TextView userGold;
	private TextView tips_content, tutorial_content;
	private RelativeLayout userinfoLayout;
	/**
	 * Ends of the arrow's horizontal bounce, in pixels. After each leg the listener swaps them, so
	 * 20→0 is followed by 0→20.
	 */
	private float startX = 20;
	private float endX = 0;
	private double bmi = 0;
	/**
	 * Both start at 0 and are overwritten by isClearance at the start of each onResume. Code that
	 * runs earlier, such as in onCreate, sees 0.
	 */
	private int stage = 0;
	private int node = 0;
	private Handler mHandler;
	private RotateAnimation rotateAnimation;
	private ScaleAnimation scaleAnimation_h, scaleAnimation_v;
	RelativeLayout tutorial;
	LinearLayout ll_center;
	RelativeLayout bg1, bg2, bg3;
	// 贴士
	RelativeLayout tips;
	private String currentTips;
	private String immediateGuide;
	private Random random = new Random();
	/**
	 * Upper bound for the random index into ConstantValue.dailyPhrase. Random.nextInt needs it to
	 * be positive.
	 */
	private int dailyLen = ConstantValue.dailyPhrase.length;
	/**
	 * Read once when the activity is constructed, so a sex change made while this screen exists is
	 * not seen by showTips.
	 */
	private String sex = UserDAO.getUserVo().sex;
	RelativeLayout tools, tool_v;
	private boolean isFirst;
	/**
	 * While this is false the arrow keeps bouncing. startFirstAnimation clears it, and tapping
	 * devil1 on stage 1 sets it again, so the next leg end hides the arrow.
	 */
	private boolean arrowStop = true;
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Each leg is a new 200 ms linear translation in the opposite direction. It is given
			// this same listener, so the loop keeps going by itself until arrowStop is true.
			if (arrowStop) {
				arrow.setVisibility(View.GONE);
			} else {
				if (startX == 0) {
					startX = 20;
					endX = 0;
				} else {
					startX = 0;
					endX = 20;
				}
				animation.cancel();
				TranslateAnimation animation1 = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, startX,
						TranslateAnimation.ABSOLUTE, endX,
						TranslateAnimation.ABSOLUTE, 0F,
						TranslateAnimation.ABSOLUTE, 0F);
				animation1.setDuration(200);
				animation1.setInterpolator(new LinearInterpolator());
				arrow.clearAnimation();
				animation1.setFillAfter(true);
				arrow.setAnimation(animation1);
				animation1.setAnimationListener(animationListener);
				animation1.startNow();
			}
		}
	};

	/**
	 * Row 0 is chosen when BMI is at least 22 and row 1 otherwise. The column is the tapped
	 * devil's position, except that column 3 is used for every devil once stage is above 4.
	 */
	private String[][] levelDespPass = {
			{
					"恭喜您顺利通过本关，接下来有更精彩的内容等着您哦，加速前进吧！",
					"恭喜您顺利通过本关，是不是觉得难度加大了点？保持信心，后面有更精彩的环节展现哦！",
					"您表现不错哦，已经出现了燃脂的苗头了，这时候坚持是最关键的，不要松懈哦！",
					"祝贺您顺利通过难度较大的本关，虽然通关的过程是艰难的，但是效果是喜悦的，坚持下去吧，“想瘦”和您一起见证您理想体重的到来哦！" },
			{
					"恭喜您顺利通过本关，接下来有更精彩的内容等着您哦，加速前进吧！",
					"恭喜您顺利通过本关，是不是觉得难度加大了点？保持信心，后面有更有意思的环节展现哦！",
					"您表现不错哦，已经看到了优美身形的初现，这时候坚持是最关键的，不要松懈哦！",
					"祝贺您顺利通过最难的关卡，虽然通关的过程是艰难的，但是效果是喜悦的，坚持下去吧，“想瘦”和您一起见证您理想身形的到来哦！" } };
	/**
	 * Shown for devils after the current one; uses the same row and column choice as
	 * levelDespPass.
	 */
	private String[][] levelDespPre = {
			{
					"欢迎您参加“想瘦”计划，本关我们一起来了解自己的燃脂系统，共有4个关卡，非常容易通过，现在开始您的减重旅程吧！",
					"本关的作用是帮助您启动燃脂系统，共有10个关卡，大约用时3天，加足马力，“想瘦”和您一起前进！",
					"本关要加大难度喽，共有15个关卡，约用时7天，本关作用是提升您的燃脂系统，达到燃脂减重的目的，还等什么？向着燃脂出发！",
					"现在要开始加速您的脂肪燃烧了，本关共有47个关卡，用时约20天，不要担心，“想瘦”会陪您一起，让脂肪燃烧的更猛烈些！" },
			{
					"欢迎您参加“想瘦”计划，本关我们一起来了解自己的燃脂系统，共有4个关卡，非常容易通过，现在开始您的减重旅程吧！",
					"本关让我们一起启动燃脂系统吧，共计10个关卡，大约用时3天，加足马力，“想瘦”和您一起前进！",
					"这关咱们需要加大点难度喽，以提升您的燃脂效率，本关共有15个关卡，约用时7天，还等什么？向着燃脂塑身出发！",
					"现在要开始加速您的脂肪燃烧了，本关共有47个关卡，用时约20天，不要担心，“想瘦”会陪您一起，消耗多余脂肪，塑造完美身材！" } };

	// VIP图标缩放动画参数
	private float vipFromX = 0.7f;
	/**
	 * Current ends of the VIP icon pulse. The listener flips them between 0.7→1.0 and 1.0→0.7
	 * after every 300 ms leg.
	 */
	private float vipToX = 1.0f;
	private float vipFromY = 0.7f;
	private float vipToY = 1.0f;
	private ScaleAnimation vipAnimation;
	// 本地数据库数据
	private TaskVo taskVo=null;
	// 上传成功后删除本地记录
	private Handler passInfoHandler = new Handler() {
		// A what value of 1 carries the id of an uploaded pass record as obj; that local row is
		// deleted so isUploadPassInfo does not send it again. Other what values are ignored, and
		// the row stays for a later retry.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String id=msg.obj.toString();
				PassInfoDAO.getInstance().deletePassInfo(Integer.parseInt(id));
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level_main);

		// Avoids starting a second sensor service when one is already running.
		if (!AppUtil.isServiceRunning(this))
			SensorService.startSensorService(this.getApplicationContext());

		vip_img = (ImageButton) findViewById(R.id.vip_img);
		level1 = (TextView) findViewById(R.id.level1);
		level2 = (TextView) findViewById(R.id.level2);
		level3 = (TextView) findViewById(R.id.level3);
		level4 = (TextView) findViewById(R.id.level4);

		tool = (RelativeLayout) findViewById(R.id.tool_h);
		// Screen height picks the tool bar height: exactly 960 gives 90 dp, 961–1919 gives 100 dp,
		// and 1920 or more gives 110 dp. Heights below 960 keep the layout's own value.
		int screenHeight=AppUtil.getScreenHeight(tool);
		if(screenHeight==960)
		{
			android.view.ViewGroup.LayoutParams params=tool.getLayoutParams();
			params.height = ActivityUtils.dipTopx(this.getApplicationContext(), 90);
			tool.setLayoutParams(params);
		}else if(screenHeight>960 &&screenHeight<1920)
		{
			android.view.ViewGroup.LayoutParams params=tool.getLayoutParams();
			params.height = ActivityUtils.dipTopx(this.getApplicationContext(), 100);
			tool.setLayoutParams(params);
		}else if(screenHeight>=1920)
		{
			android.view.ViewGroup.LayoutParams params=tool.getLayoutParams();
			params.height = ActivityUtils.dipTopx(this.getApplicationContext(), 110);
			tool.setLayoutParams(params);
		}
		tool_v = (RelativeLayout) findViewById(R.id.tool_v);
		tools = (RelativeLayout) findViewById(R.id.tools);
		tool_open = (ImageView) findViewById(R.id.tool_open);

		tips = (RelativeLayout) findViewById(R.id.tips);
		rl_loss_devil = (RelativeLayout) findViewById(R.id.loss_devil);
		text_loss = (TextView) findViewById(R.id.loss_text_2);
		// A guide text passed by the caller; showTips shows it once ahead of any stored guide,
		// then clears it.
		immediateGuide = this.getIntent().getStringExtra("guide");

		scrollView = (ScrollView) findViewById(R.id.scroll);
		// On a move that reaches the bottom, meaning scrollY plus view height equals the child's
		// measured height, bg3 and the loss panel appear with stage − 1 as the devil count. Stage
		// 3, for example, shows 2. Lifting the finger hides bg3 again. Returning false lets the
		// ScrollView still scroll normally.
		scrollView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					bg3.setVisibility(View.GONE);
					break;
				case MotionEvent.ACTION_MOVE:
					int scrollY = v.getScrollY();
					int height = v.getHeight();
					int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
					
					if (scrollY + height == scrollViewMeasuredHeight) {
						bg3.setVisibility(View.VISIBLE);
						rl_loss_devil.setVisibility(View.VISIBLE);
						text_loss.setText(stage - 1 + "只恶魔！");
					}
					break;
				}
				return false;
			}
		});
	
		devil1 = (ImageView) findViewById(R.id.devil1);
		devil2 = (ImageView) findViewById(R.id.devil2);
		devil3 = (ImageView) findViewById(R.id.devil3);
		devil4 = (ImageView) findViewById(R.id.devil4);
		// The pulse runs only for non-VIP users who have never finished a pulse leg, because each
		// leg end saves "isVipAnimation" as "1".
		boolean vipAnimationUnseen=SettingDAO.getSettingString("isVipAnimation","0").equals("0");
		if(vipAnimationUnseen && isVipExpire())
			startVipAnimation();
		tutorial = (RelativeLayout) findViewById(R.id.tutorial);

		tips_content = (TextView) findViewById(R.id.tips_content);
		tutorial_content = (TextView) findViewById(R.id.tutorial_content);

		userinfoLayout = (RelativeLayout) findViewById(R.id.userinfo);
		userGold = (TextView) findViewById(R.id.user_glod_number);
		// Only action id 117 is registered here. dispatchAction refreshes the step text for that
		// id.
		IntentFilter filter = new IntentFilter(ActionUtil.getAction(117));
		this.registerReceiver(actionReceiver, filter);

		steps = (TextView) findViewById(R.id.steps);
		energy = (TextView) findViewById(R.id.energy);
		arrow = (ImageView) findViewById(R.id.arrow);

		bg1 = (RelativeLayout) findViewById(R.id.bg_1);
		bg2 = (RelativeLayout) findViewById(R.id.bg_2);
		bg3 = (RelativeLayout) findViewById(R.id.bg_3);
		ll_center = (LinearLayout) findViewById(R.id.center);

		// fullScroll is posted so it runs after layout, when the child's height is known, and the
		// first view then opens at the bottom of the map.
		isFirst = this.getIntent().getBooleanExtra("isFirst", false);
		if (isFirst == true) {
			scrollView.post(new Runnable() {
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		}
		// Every reply first closes the progress shown by the feedback dialog. Case 1 opens the win
		// screen with the selected task's reward, but only after feedback was submitted
		// (feelSubmitted). This relies on taskVo having been set by isClearance.
		mHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				Refresh.close(LevelMainForm.this);
				switch (msg.what) {
				case 1:
					if (feelSubmitted) {
						Intent intent = new Intent(LevelMainForm.this, WinLoser.class);
						intent.putExtra("winOrLoser", 1);
						intent.putExtra("gold", taskVo.coin);
						intent.putExtra("sceneId", taskVo.tool);
						intent.putExtra("stage", stage);
						intent.putExtra("node", node);
						intent.putExtra("passId", taskVo.id);
						LevelMainForm.this.startActivityForResult(intent, 10);
					}
					break;
				case 0:
					if (feelSubmitted) {
						AppUtil.toast(msg.getData().getString("message"));
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Initialises shared app state when AppUtil has no context yet, for example when this
		// screen is the first one created in the process.
		if (AppUtil.ctx == null) {
			MainForm.init(this.getApplicationContext());
		}
		
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
		// faceId values 1–3 pick a header background; any other value keeps the layout's default.
		int faceId=SettingDAO.getInt("faceId", 0);
		if(faceId==1)
			userinfoLayout.setBackgroundResource(R.drawable.x_t_111);
		else if(faceId==2)
			userinfoLayout.setBackgroundResource(R.drawable.x_t_222);
		else if(faceId==3)
			userinfoLayout.setBackgroundResource(R.drawable.x_t_333);
		String username=SettingDAO.getSettingString("username", "匿名用户");
		((TextView)findViewById(R.id.userinfo_name)).setText(username);
	}

	/**
	 * Shows a plain text dialog. The layout is set after show(), and the save button only
	 * dismisses.
	 */
	private void showDialog(String showText, String showTitle) {
		final MyDialog myDialog = new MyDialog(this);
		myDialog.show();
		View dialogView = RelativeLayout.inflate(this,
				R.layout.task_text_dialog, null);
		myDialog.setContentView(dialogView);
		FontUtil.changeFonts((ViewGroup) dialogView.findViewById(R.id.c_body));
		((TextView) dialogView.findViewById(R.id.showTextDialog))
				.setText(showText);
		((TextView) dialogView.findViewById(R.id.showTitleDialog))
				.setText(showTitle);
		((Button) dialogView.findViewById(R.id.saveBtn))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});

	}

	/**
	 * Shows the first unread announcement from HealthGuideDAO, or a toast when there is none.
	 */
	private void showDialog() {
		GuideVo show = HealthGuideDAO.getInstance().getNotReadShow();
		if (show == null) {
			AppUtil.toast("没有新公告。");
		} else {
			final MyDialog myDialog = new MyDialog(this);
			myDialog.show();
			View alertView = RelativeLayout.inflate(this,
					R.layout.alert_show, null);
			myDialog.setContentView(alertView);
			FontUtil.changeFonts((ViewGroup) alertView
					.findViewById(R.id.c_body));
			((TextView) alertView.findViewById(R.id.text_title))
					.setText(show.title);
			// Calendar months start at 0, so 1 is added; a cTime in March prints as 3月.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(show.cTime);
			((TextView) alertView.findViewById(R.id.text_time_content))
					.setText(cal.get(Calendar.YEAR) + "年"
							+ (cal.get(Calendar.MONTH) + 1) + "月"
							+ cal.get(Calendar.DATE) + "日");
			((TextView) alertView.findViewById(R.id.text_content))
					.setText("公告内容:" + AppUtil.stringFilter(show.text));

			((Button) alertView.findViewById(R.id.close))
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isClearance must run before everything below it, since stage and node are read from the
		// database there and every later step depends on them.
		int coin = BaseDAO.getInt("coin", 0);
		userGold.setText(coin + "");
		SportResultVo vo=SportResultDAO.getVo();
		steps.setText("已走步数:"+vo.totalStepCount+"步");
		energy.setText("消耗热量:"+vo.energy+"千卡");
		// 检查任务完成情况
		isClearance();
		// 上报未上传数据
		isUploadPassInfo();
		// Relabels the four devils for stages above 4. Stage 6 gives 6/4 = 1 with remainder 2, so
		// the labels are 5–8. Stage 8 gives 8/4 = 2 with remainder 0, so the labels are stage−3 to
		// stage, which is also 5–8. Stages 1–4 match neither branch and keep the layout labels.
		int levelMultiple = stage / 4;
		if (levelMultiple > 0 & stage % 4 > 0) {
			int l = levelMultiple * 4;
			level1.setText((l + 1) + "");
			level2.setText((l + 2) + "");
			level3.setText((l + 3) + "");
			level4.setText((l + 4) + "");
		} else if (levelMultiple > 1) {
			level1.setText((stage - 3) + "");
			level2.setText((stage - 2) + "");
			level3.setText((stage - 1) + "");
			level4.setText(stage + "");
		}
		
		// Past the first group of four, the first three devils switch to a second set of images.
		// The stage % 4 switch below may still override them.
		if (stage > 4) {
			devil1.setImageResource(R.drawable.devil11);
			devil2.setImageResource(R.drawable.devil21);
			devil3.setImageResource(R.drawable.devil31);
		}
		showTips();
		// The intro animation plays only on a first launch at stage 1; isFirst is cleared so a
		// later resume does not replay it.
		if (isFirst == true && stage == 1) {
			tips.setVisibility(View.INVISIBLE);
			isFirst = false;
			startFirstAnimation();
		} else {
			bg3.setVisibility(View.GONE);
		}

		// Row for the current stage and node. A missing updatetime falls back to today's formatted
		// date before Cmd25 is sent, and the send is skipped when AppConfig.isDoAtToday is true
		// for "isGetLevelInfo".
		Map<String, Object> dayMap = TasksDAO.getinstance().getDayById(stage,
				node);
		if (dayMap != null) {
			int days = Integer.parseInt(dayMap.get("days").toString());
			String updatetime = (String) dayMap.get("updatetime");
			if (updatetime == null || updatetime.equals(""))
				updatetime = AppUtil.formatDate2(new Date());
			if(!AppConfig.isDoAtToday("isGetLevelInfo"))
				Cmd25.execute(mHandler, days, updatetime);
		}

		// Devils before the current one show main_loss. A remainder of 2 marks devil1, 3 marks
		// devil1 and devil2, and 0 marks devil1–3. A remainder of 1 marks none. This runs after
		// the stage > 4 swap, so it takes priority.
		switch (stage % 4) {
		case 0:
			devil1.setImageResource(R.drawable.main_loss);
			devil2.setImageResource(R.drawable.main_loss);
			devil3.setImageResource(R.drawable.main_loss);
			break;
		case 2:
			devil1.setImageResource(R.drawable.main_loss);
			break;
		case 3:
			devil1.setImageResource(R.drawable.main_loss);
			devil2.setImageResource(R.drawable.main_loss);
			break;
		}
	}

	private void showTips() {
		// Tips are shown except on a first launch at stage 1 or lower. The source is, in order,
		// immediateGuide, then today's unread guide, then a random daily phrase.
		if ((isFirst == true && stage > 1 || isFirst == false)) {
			tips.setVisibility(View.VISIBLE);
			if (immediateGuide != null) {
				currentTips = immediateGuide;
				immediateGuide = null;
			} else {
				GuideVo guide = HealthGuideDAO.getInstance()
						.getTodayNotReadGuide();
				if (guide != null) {
					currentTips = guide.text;
				} else {
					// When sex is "1" and the drawn index is one listed in isForMomen, indices are
					// drawn again until one outside that list comes up.
					int index = random.nextInt(dailyLen);
					boolean isMan = sex.equals("1");
					if (isMan && isForMomen(index)) {
						do {
							index = random.nextInt(dailyLen);
						} while (isForMomen(index));
					}
					currentTips = ConstantValue.dailyPhrase[index];
				}
			}
			// Text longer than 20 characters is cut to 20 plus an ellipsis. currentTips keeps the
			// full text, which the tips_content click passes on.
			if (currentTips.length() > 20)
				tips_content.setText(currentTips.substring(0, 20) + "……");
			else
				tips_content.setText(currentTips);
		}

	}

	/**
	 * True only for indices 22, 32, 33, 38 and 51 of the daily phrase table.
	 */
	private boolean isForMomen(int index) {
		return index == 51 || index == 22 || index == 32 || index == 33
				|| index == 38;
	}

	TranslateAnimation amiAnimation_all;

	/**
	 * Slides ll_center 75 px down over 3 s. At the end the animation is cleared and the view is
	 * laid out 75 px lower, so it stays there without a fill-after transform. The tutorial text
	 * then appears, and the arrow starts its bounce loop with a 300 ms first leg.
	 */
	private void startFirstAnimation() {
		amiAnimation_all = new TranslateAnimation(0, 0, 0, 75);
		amiAnimation_all.setDuration(3000);
		ll_center.clearAnimation();
		ll_center.setAnimation(amiAnimation_all);
		amiAnimation_all.setFillEnabled(true);
		amiAnimation_all.setFillAfter(true);
		amiAnimation_all.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ll_center.clearAnimation();
				int l = ll_center.getLeft();
				int t = ll_center.getTop() + 75;
				int width = ll_center.getWidth();
				int height = ll_center.getHeight();
				ll_center.layout(l, t, l + width, t + height);
				bg3.setVisibility(View.GONE);
				arrow.setVisibility(View.VISIBLE);

				tutorial_content.setText(levelDespPre[0][0]);
				tutorial.setVisibility(View.VISIBLE);
				animation_arrow = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, startX,
						TranslateAnimation.ABSOLUTE, endX,
						TranslateAnimation.ABSOLUTE, 0F,
						TranslateAnimation.ABSOLUTE, 0F);
				animation_arrow.setDuration(300);
				arrow.setAnimation(animation_arrow);
				animation_arrow.setAnimationListener(animationListener);
				arrowStop = false;
				animation_arrow.startNow();
			}
		});
		amiAnimation_all.startNow();

	}

	TranslateAnimation animation_arrow;
	/**
	 * cStage is the position of the current devil: 1 is devil1, 2 is devil2, 3 is devil3, and 0 is
	 * devil4. Tapping the current devil opens EachLevel; tapping any other devil shows a
	 * description picked by BMI and stage.
	 */
	public void doClick(View v) {
		int cStage = stage % 4;
		switch (v.getId()) {
		case R.id.shop:
			Intent intent2 = new Intent(this, StoreForm.class);
			startActivity(intent2);
			break;
		case R.id.show:
			showDialog();
			break;
		case R.id.post:
			Intent post = new Intent(LevelMainForm.this, PostsMain.class);
			startActivity(post);
			break;
		case R.id.setting:
			Intent setting = new Intent(this, Setting.class);
			startActivity(setting);
			break;
		case R.id.tips_content:
			Intent intent1 = new Intent(this, ShowTipsForm.class);
			intent1.putExtra("tips", currentTips);
			startActivity(intent1);
			break;
		case R.id.bag:
			Intent intent3 = new Intent(this, BagForm.class);
			startActivity(intent3);
			break;

		case R.id.devil1:
			if (cStage == 1) {
				// On stage 1, tapping the first devil ends the tutorial: the arrow loop stops and
				// the hint hides.
				if (stage == 1) {
					arrowStop = true;
					tutorial.setVisibility(View.GONE);
					arrow.clearAnimation();
					arrow.setVisibility(View.GONE);
				}
				Intent intent = new Intent(this, EachLevel.class);
				startActivity(intent);
			} else {
				
				getBmi();
				// For example, at stage 6 (cStage 2) with BMI 24, tapping devil1 shows
				// levelDespPass[0][3].
				if (stage > 4) {
					if (bmi >= 22.0)
						showDialog(levelDespPass[0][3], "想瘦提示");
					else
						showDialog(levelDespPass[1][3], "想瘦提示");
				} else {
					if (bmi >= 22.0)
						showDialog(levelDespPass[0][0], "想瘦提示");
					else
						showDialog(levelDespPass[1][0], "想瘦提示");
				}

			}
			break;
		case R.id.devil2:
			if (cStage == 2) {
				Intent intent = new Intent(this, EachLevel.class);
				startActivity(intent);
			} else {
				getBmi();
				// A cStage of 0 or 1 picks the levelDespPre texts; 3 picks the levelDespPass
				// texts.
				if (cStage < 2) {
					if (stage > 4) {
						if (bmi >= 22.0)
							showDialog(levelDespPre[0][3], "想瘦提示");
						else
							showDialog(levelDespPre[1][3], "想瘦提示");
					} else {
						if (bmi >= 22.0)
							showDialog(levelDespPre[0][1], "想瘦提示");
						else
							showDialog(levelDespPre[1][1], "想瘦提示");
					}
				} else {
					if (stage > 4) {
						if (bmi >= 22.0)
							showDialog(levelDespPass[0][3], "想瘦提示");
						else
							showDialog(levelDespPass[1][3], "想瘦提示");
					} else {
						if (bmi >= 22.0)
							showDialog(levelDespPass[0][1], "想瘦提示");
						else
							showDialog(levelDespPass[1][1], "想瘦提示");
					}
				}
			}
			break;
		case R.id.devil3:
			if (cStage == 3) {
				Intent intent = new Intent(this, EachLevel.class);
				startActivity(intent);
			} else {

				getBmi();
				// A cStage of 0, 1 or 2 picks the levelDespPre texts; only a cStage of 2 reaches
				// the levelDespPass branch.
				if (cStage < 3) {
					if (stage > 4) {
						if (bmi >= 22.0)
							showDialog(levelDespPre[0][3], "想瘦提示");
						else
							showDialog(levelDespPre[1][3], "想瘦提示");
					} else {
						if (bmi >= 22.0)
							showDialog(levelDespPre[0][2], "想瘦提示");
						else
							showDialog(levelDespPre[1][2], "想瘦提示");
					}
				} else {
					if (stage > 4) {
						if (bmi >= 22.0)
							showDialog(levelDespPass[0][3], "想瘦提示");
						else
							showDialog(levelDespPass[1][3], "想瘦提示");
					} else {
						if (bmi >= 22.0)
							showDialog(levelDespPass[0][2], "想瘦提示");
						else
							showDialog(levelDespPass[1][2], "想瘦提示");
					}
				}
			}
			break;
		case R.id.devil4:
			// Both branches here use column 3 of levelDespPre; only the BMI row differs.
			if (cStage == 0) {
				Intent intent = new Intent(this, EachLevel.class);
				startActivity(intent);
			} else {
				getBmi();
				if (stage > 4) {
					if (bmi >= 22.0)
						showDialog(levelDespPre[0][3], "想瘦提示");
					else
						showDialog(levelDespPre[1][3], "想瘦提示");
				} else {
					if (bmi >= 22.0)
						showDialog(levelDespPre[0][3], "想瘦提示");
					else
						showDialog(levelDespPre[1][3], "想瘦提示");
				}
			}
			break;
		case R.id.vip_img:
			// The VIP, step-state and tool actions stay locked with a toast until stage is above
			// 1.
			if(stage>1)
			{
				buyVip();
			}else
			AppUtil.toast("请先完成第一大关,方可进行其它操作!");
			break;
		case R.id.step_state:
			if(stage>1)
			{
				if(!isVipExpire())
				{
					Intent intent = new Intent(this, VipSportStateForm.class);
					startActivity(intent);
				}else
				{
					Intent intent = new Intent(this, SportStateForm.class);
					startActivity(intent);
				}
			}else
			AppUtil.toast("请先完成第一大关,方可进行其它操作!");
			break;
		case R.id.tool_open:
			if(stage>1)
			{
				// Opening shows tools, rotates the handle 0→−45° and grows tools horizontally from
				// 0 to 1. Closing plays the reverse but hides tools and clears the bar background
				// at once, so the scale-out is not visible.
				if (!tools.isShown()) {
					tools.setVisibility(View.VISIBLE);
					tool_open.setImageResource(R.drawable.tool_down);
					startToolsAnimation(0, -45f, 0, 1f);
				} else {
					startToolsAnimation(-45f, 0, 1f, 0);
					tools.setVisibility(View.INVISIBLE);
					tool.setBackgroundResource(0);
				}
			}else
			AppUtil.toast("请先完成第一大关,方可进行其它操作!");
			break;

		}
	}

	/**
	 * Computes BMI once and caches it. A result of exactly 0 is treated as unset and is asked for
	 * again on the next call.
	 */
	private void getBmi() {
		if (bmi == 0)
			bmi = AppUtil.getBMI();
	}

	/**
	 * The rotation pivots on the handle's centre. The tool background is set only at rotation end,
	 * and only if tools is still shown. The horizontal scale pivots on the right edge, so tools
	 * grows out leftward.
	 */
	private void startToolsAnimation(float rotateFromX, float rotateToX, float scaleFromX,
			float scaleTox) {
		rotateAnimation = new RotateAnimation(rotateFromX, rotateToX,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(300);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		tool_open.setAnimation(rotateAnimation);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (tools.isShown())
					tool.setBackgroundResource(R.drawable.bg_tool);
			}
		});
		rotateAnimation.startNow();

		scaleAnimation_h = new ScaleAnimation(scaleFromX, scaleTox, 1f, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

		scaleAnimation_h.setDuration(300);
		scaleAnimation_h.setInterpolator(new LinearInterpolator());
		tools.setAnimation(scaleAnimation_h);
		scaleAnimation_h.startNow();
	}
	/**
	 * Vertical counterpart that scales tool_v about its bottom-centre; it reuses the
	 * scaleAnimation_h field.
	 */
	private void startToolsAnimation_v(float scaleFromY,float scaleToY)
	{		
		scaleAnimation_h = new ScaleAnimation(1f, 1f,scaleFromY,scaleToY ,
		ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
		ScaleAnimation.RELATIVE_TO_SELF, 1f);
		
		scaleAnimation_h.setDuration(300);
		scaleAnimation_h.setInterpolator(new LinearInterpolator());
		tool_v.setAnimation(scaleAnimation_h);
		scaleAnimation_h.startNow();
	}

	/**
	 * Starts a 0.7↔1.0 pulse on the VIP icon. Each leg end builds the next leg with the same
	 * listener, so it repeats until the view stops animating, and each leg end saves
	 * "isVipAnimation" as "1".
	 */
	private void startVipAnimation() {

		vipAnimation = new ScaleAnimation(vipFromX, vipToX, vipFromY, vipToY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		vipAnimation.setDuration(300);
		vipAnimation.setInterpolator(new LinearInterpolator());
		vipAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (vipFromX == 0.7f) {
					vipFromX = 1f;
					vipToX = 0.7f;
					vipFromY = 1f;
					vipToY = 0.7f;
				} else {
					vipFromX = 0.7f;
					vipToX = 1f;
					vipFromY = 0.7f;
					vipToY = 1f;
				}

				Animation animation1 = new ScaleAnimation(vipFromX, vipToX, vipFromY,
						vipToY, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation1.setDuration(300);
				animation1.setInterpolator(new LinearInterpolator());
				vip_img.setAnimation(animation1);
				animation1.setAnimationListener(this);
				animation1.startNow();
				SettingDAO.saveParam("isVipAnimation", "1");
			}
		});
		vip_img.setAnimation(vipAnimation);
		vipAnimation.startNow();
		
	}

	@Override
	public void dispatchAction(Context context, Intent intent, int actionId) {
		switch (actionId) {
		case 101:
			finish();
			break;
		case 114:
			energy.setText("消耗热量:" + SportResultDAO.getVo().energy + "千卡");
			break;
		case 117:
			steps.setText("已走步数:" + SportResultDAO.getVo().totalStepCount
					+ "步");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the arrow animation so its listener does not keep starting new legs after destroy.
		if (animation_arrow != null)
			animation_arrow.cancel();
		super.onDestroy();
	}

	/**
	 * The level is judged once the whole days between its start time and today reach days. Both
	 * times are passed through AppUtil.clearHMS, then divided by 86,400,000 ms into day indices.
	 * For example, a start on day index 100 and today at index 103 with days = 3 gives 3 ≥ 3, so
	 * it is checked. A days value of 0 or less skips the check.
	 */
	private void isClearance() {
		Map<String, Object> levelMap = TasksDAO.getinstance().getCurrentLevel();
		stage = Integer.parseInt(levelMap.get("stage").toString());
		node = Integer.parseInt(levelMap.get("node").toString());
		int days = Integer.parseInt(levelMap.get("days").toString());
		long time = Long.parseLong(levelMap.get("time").toString());
		if (days > 0) {
			Calendar cal = Calendar.getInstance();
			AppUtil.clearHMS(cal);
			long today = cal.getTimeInMillis();
			cal.setTimeInMillis(time);
			AppUtil.clearHMS(cal);
			long starTime = cal.getTimeInMillis();
			final long day = 24 * 3600 * 1000l;
			long day1 = today / day;
			long day2 = starTime / day;
			if (Math.abs(day1 - day2) >= days) {
				// 完成该关卡的所有任务了,检查完成度
				List<TaskVo> taskList = TasksDAO.getinstance().getTaskVo(stage,node);
				// Cleared first so a stale choice from an earlier resume is not reused. With
				// several tasks, a task matches by bmiType (1 for BMI below 22, 2 for 22 or more).
				// When its lastsportfeel is non-zero, it must also equal the saved "sportFell",
				// which defaults to 1. The last match in list order wins, and a single task is
				// taken as is.
				taskVo = null;
				for (int i = 0; i < taskList.size(); i++) {
					TaskVo taskVoRef = taskList.get(i);
					if(taskList.size()>1)
					{
						int sportFell=SettingDAO.getInt("sportFell", 1);
						float bmi=AppUtil.getBMI();
						if(taskVoRef.lastsportfeel==0)
						{
							if(taskVoRef.bmiType==1 && bmi<22){
								taskVo=taskVoRef;
							}else if(taskVoRef.bmiType==2 && bmi>=22)
							{
								taskVo=taskVoRef;
							}
						}else
						{
							if(taskVoRef.bmiType==1 && bmi<22 && sportFell==taskVoRef.lastsportfeel){
								taskVo=taskVoRef;
							}else if(taskVoRef.bmiType==2 && bmi>=22 && sportFell==taskVoRef.lastsportfeel)
							{
								taskVo=taskVoRef;
							}
						}
					}else
					{
						taskVo=taskVoRef;
					}
				}
				if (taskVo != null) {
					// 判断运动方式
					if (taskVo.cptype == 2 && taskVo.lasttime > 0) {
						// 判断完成度
						int steps = 0;
						// The first 300 steps are not counted toward the target: 5000 becomes
						// 4700, and 300 or fewer becomes 0.
						if (taskVo.steps > 300)
							steps = taskVo.steps - 300;
						// The energy target is the user's weight, parsed as a whole number, times
						// energy2weight; for example 60 × 5 = 300.
						boolean isPass = SensorDAO.getInstance().passLevel(
								taskVo.stars,
								steps,
								taskVo.totalTime,
								taskVo.continuousTime,
								Integer.parseInt(UserDAO.getUserVo().weight)
										* taskVo.energy2weight, time, days);
						// 判断是否通过关卡
						if (isPass) {
							// A pass asks for the sport feel first, and the win screen opens only
							// after Cmd34 answers. A failure opens WinLoser at once with code 2
							// under request 10.
							showFellDialog();
						} else {
							Intent intent = new Intent(LevelMainForm.this,
									WinLoser.class);
							intent.putExtra("winOrLoser", 2);
							LevelMainForm.this.startActivityForResult(intent,
									10);
						}
					}
				} else {
					// A missing task is reported except on stage 1.
					if(stage!=1)AppUtil.toast("关卡数据错误!请重新进行当前关卡!");
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10 && resultCode == 10) {
			if (taskVo != null) {
				// 保存关卡
				if (stage == 2) {
					if (node < 10)
						TasksDAO.getinstance().saveCurrentLevel(stage, node + 1);
					else
						TasksDAO.getinstance().saveCurrentLevel(stage + 1, 1);
				} else if (stage == 3) {
					if (node < 15)
						TasksDAO.getinstance().saveCurrentLevel(stage, node + 1);
					else
						TasksDAO.getinstance().saveCurrentLevel(stage + 1, 1);
				} else if (stage >= 4) {
					if (node < 47)
						TasksDAO.getinstance().saveCurrentLevel(stage, node + 1);
					else
						TasksDAO.getinstance().saveCurrentLevel(stage + 1, 1);
				}
			} else {
				AppUtil.toast("数据错误!请重新进去软件!");
			}
		} else if (requestCode == 10 && resultCode == 11) {
			// 保存当前关卡
			TasksDAO.getinstance().saveCurrentLevel(stage, node);
		} else if (requestCode == 10 && resultCode == 12) {
			// 保存当前关卡
			TasksDAO.getinstance().saveCurrentLevel(stage, node);
			Intent intent = new Intent(LevelMainForm.this, TaskSportDay.class);
			intent.putExtra("currentDaguan", stage);
			intent.putExtra("currentXiaoguan", node);
			startActivity(intent);
		}
	}
	/**
	 * The plain inverse of PayDAO's VIP flag; being static lets it be called without an instance.
	 */
	public static boolean isVipExpire() {
		boolean isVip = PayDAO.getinstance().isVip();
		return !isVip;

	}

	
	/**
	 * Non-VIP users go to the purchase screen. For VIP users, sex "2" with "isSetPeriod" still
	 * true (the default) goes to period setup; everyone else goes to TodayTaskForm, which is
	 * opened with clear-top and new-task flags.
	 */
	private void buyVip() {
		if (isVipExpire()) {
			Intent intent = new Intent(this, BuyDialogFrom.class);
			intent.putExtra("isBuyVIP", 1);
			startActivity(intent);
		} else {
			UserVo uv = UserDAO.getUserVo();
			if (uv != null && uv.sex.equals("2") && BaseDAO.getBoolean("isSetPeriod", true)) {
				// 选择经期
				Intent intent = new Intent(this, Sc_Period.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, TodayTaskForm.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

		}

	}
	// 数据库获取未上传数据
	private void isUploadPassInfo()
	{
		// Sends every stored pass record on each resume. Records stay until passInfoHandler
		// deletes them after a successful reply, so failed ones are sent again next time.
		List<Map<String, Object>> listMap=PassInfoDAO.getInstance().getPassInfo();
		for(int i=0;i<listMap.size();i++)
		{
			Cmd26.execute(passInfoHandler, listMap.get(i));
		}
	}
	
	/**
	 * The chosen feel: 0 means nothing picked yet, and 1–3 map to easy, general and tired.
	 */
	int sValue=0;
	/**
	 * Gates both reply cases in mHandler. It stays true once set, so later Cmd25 replies that use
	 * the same handler and codes are also acted on.
	 */
	private boolean feelSubmitted=false;
	/**
	 * sValue is reset each time the dialog opens. Save is refused until a radio is picked. A valid
	 * save sets feelSubmitted, shows the progress that mHandler closes, sends the rating as oid
	 * and as a one-element list through Cmd34, and dismisses the dialog.
	 */
	private void showFellDialog() {
		sValue=0;
		final MyDialog myDialog = new MyDialog(this);
		myDialog.show();
		View fellView = RelativeLayout.inflate(this,
				R.layout.task_sport_fell, null);
		FontUtil.changeFonts((ViewGroup) fellView
				.findViewById(R.id.c_body));
		myDialog.setContentView(fellView);
		Button saveBtn = (Button) fellView.findViewById(R.id.saveFellBtn);
		RadioGroup radioGroup = (RadioGroup) fellView
				.findViewById(R.id.radioGroup);
		radioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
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
					// 提交反馈
					feelSubmitted=true;
					Refresh.show(LevelMainForm.this);
					FeedBackVo vo=new FeedBackVo();
					vo.oid=sValue+"";
					vo.list.add(new String[]{sValue+""});
					Cmd34.execute(vo, mHandler);
					myDialog.dismiss();
				}
			}
		});
	}

}
