/*
 * Works out, from a last period start date, a cycle length and a period length, whether today
 * falls in the period, the ovulation window or neither. It shows that result and sends the number
 * of days until the next start through Cmd28. Tapping one of the three input fields opens a wheel
 * picker in selectDateLayout through onClickMenthod and showSelectDate, and the wheel writes its
 * choice back into that field as text. clcaPeriod later parses those texts, so the "month.day"
 * format written by the picker and split on "." must stay in step. The handler gets the Cmd28
 * result, closes the progress shown before the call and, on success, marks the period as set and
 * moves on to TodayTaskForm.
 */
package com.talledex.zjjk.weightformobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.talledex.zjjk.cmd.impl.Cmd28;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.Refresh;
import com.talledex.zjjk.wheel.widget.ArrayWheelAdapter;
import com.talledex.zjjk.wheel.widget.NumericWheelAdapter;
import com.talledex.zjjk.wheel.widget.OnWheelChangedListener;
import com.talledex.zjjk.wheel.widget.OnWheelScrollListener;
import com.talledex.zjjk.wheel.widget.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * 生理期计算
 * 
 */
public class Sc_Period extends ActivityForReturn {
	
	/**
	 * Shared scratch Calendar. getLaseDayByMonth and the month wheel listener both reset it to now
	 * before use, so it carries no state between calls; clcaPeriod works on its own local Calendar
	 * instead.
	 */
	private Calendar calendar = null;
	private TextView timedate;
	private TextView text;
	private TextView howlong;
	private TextView continueDay;
	private ViewGroup viewGroup;
	private Button btn;
	/**
	 * Month wheel labels whose index is passed straight to getLaseDayByMonth, so index 0 must stay
	 * last month and index 1 this month.
	 */
	private String[] dateString = { "上个月", "本月" };
	/**
	 * Zero-based month of the chosen start date, shown as month + 1 in timedate.
	 */
	private int month;
	private LinearLayout selectDateLayout;
	private NumericWheelAdapter nwa;
	/**
	 * Upper bound of the day wheel, the number of days in the chosen month.
	 */
	private int lastDay = 0;

	/**
	 * Which field the picker edits: TYPE_1 the start date, TYPE_2 the cycle length, TYPE_3 the
	 * period length.
	 */
	private final int TYPE_1 = 10;
	private final int TYPE_2 = 11;
	private final int TYPE_3 = 12;
	
	public static final String ISSETPERIOD = "isSetPeriod";
	/**
	 * what 1 means the Cmd28 submission succeeded and what 0 that it failed; any other value only
	 * closes the progress indicator.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Refresh.close(Sc_Period.this);
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(Sc_Period.this, TodayTaskForm.class);
				startActivity(intent);
				// Saved only on success, so a failed submit leaves the flag unset.
				BaseDAO.saveParam(ISSETPERIOD, true);
				finish();
				break;
			case 0:
				AppUtil.toast("提交失败!");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sc_period);
		calendar = Calendar.getInstance();
		getViewLayout();
		setEvent();
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
	}

	/**
	 * Rebuilds the picker on every call: removeAllViews drops the previous wheels and a fresh day
	 * wheel is created each time.
	 */
	private void showSelectDate(int type) {
		selectDateLayout.removeAllViews();
		selectDateLayout.setGravity(Gravity.BOTTOM);
		final WheelView wv = new WheelView(this);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		// Starts from the current month's length (index 1), matching the month wheel's default
		// item.
		lastDay = getLaseDayByMonth(1);

		// TYPE_1 has no break, so it adds the month wheel and then falls into the shared branch
		// that adds the day wheel; TYPE_2 and TYPE_3 get only the numeric wheel, running from 1 to
		// the current month's last day, e.g. 1 to 31 in March.
		switch (type) {
		case TYPE_1:
			final WheelView monthWheel = new WheelView(this);
			selectDateLayout.addView(monthWheel, params);
			ArrayWheelAdapter<String> awa = new ArrayWheelAdapter<String>(
					dateString, dateString.length);
			monthWheel.setAdapter(awa);
			monthWheel.setCurrentItem(1);
			monthWheel.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					calendar.setTime(new Date());
					if (newValue == 0) {
						calendar.add(Calendar.MONTH, -1);
					}
					// Read before getLaseDayByMonth below moves calendar again; in March, choosing
					// 上个月 gives month 1 (February) and lastDay 28 or 29.
					month = calendar.get(Calendar.MONTH);
					lastDay = getLaseDayByMonth(newValue);
					// A new range on each change keeps the day wheel from offering a day past the
					// chosen month's end, such as 31 in February.
					nwa = new NumericWheelAdapter(1, lastDay);
					wv.setAdapter(nwa);
					timedate.setText((month + 1) + "." + (wv.getCurrentItem() + 1));
				}
			});
			// Date.getMonth is zero-based like Calendar.MONTH, hence month + 1 in the shown text.
			month = new Date().getMonth();
			timedate.setText((month + 1) + "." + (wv.getCurrentItem() + 1));
		case TYPE_2:
		case TYPE_3:
			nwa = new NumericWheelAdapter(1, lastDay);
			wv.setAdapter(nwa);
			selectDateLayout.addView(wv, params);
			wv.addScrollingListener(new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {
				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					// The listener keeps the type it was built for, so each picker writes only to
					// its own field; values are shown one-based, item 0 meaning 1.
					if (TYPE_1 == type) {
						timedate.setText((month + 1) + "." + (wheel.getCurrentItem() + 1));
					} else if (TYPE_2 == type) {
						howlong.setText((wheel.getCurrentItem() + 1) + "");
					} else if (TYPE_3 == type) {
						continueDay.setText((wheel.getCurrentItem() + 1) + "");
					}
				}
			});
			break;
		default:
			break;
		}

	}

	private void getViewLayout() {
		selectDateLayout = (LinearLayout) findViewById(R.id.select_date_layout);
		timedate = (TextView) findViewById(R.id.timedate);
		howlong = (TextView) findViewById(R.id.howlong);
		continueDay = (TextView) findViewById(R.id.comtinue_day);
		viewGroup = (ViewGroup) findViewById(R.id.c_body);
		text = (TextView) findViewById(R.id.text);
		btn = (Button) findViewById(R.id.calc_period);
	}

	private void setEvent() {
		timedate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickMenthod(TYPE_1);
			}
		});
		howlong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickMenthod(TYPE_2);
			}
		});
		continueDay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickMenthod(TYPE_3);
			}
		});
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clcaPeriod();
			}
		});
	}

	/**
	 * Each open puts a one-shot click listener on the page body: a tap there hides the picker and
	 * removes the listener again.
	 */
	private void onClickMenthod(int type) {
		selectDateLayout.setVisibility(View.VISIBLE);
		showSelectDate(type);
		viewGroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDateLayout.setVisibility(View.GONE);
				viewGroup.setOnClickListener(null);
			}
		});
	}

	/**
	 * 返回该月的最后一天
	 * 
	 * @param index
	 *            0-上月，1-本月
	 */
	private int getLaseDayByMonth(int index) {
		// Goes to the first of this month, moves a month ahead when index is 1, then steps back
		// one day. On 15 March, index 1 gives 31 and index 0 gives 28 or 29, the end of February;
		// any index other than 1 acts as 0.
		calendar.setTime(new Date());
		calendar.set(calendar.DAY_OF_MONTH, 1);
		if(index == 1){
			calendar.add(calendar.MONTH, 1);
		}
		calendar.add(calendar.DAY_OF_MONTH, -1);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Builds three dates from the start date S: the period from S to S + period length, the
	 * ovulation window from S + cycle − 19 to S + cycle − 10, and the next start at S + cycle.
	 * With S = 10 March, cycle 28 and length 5, the period is 10–15 March, the window is 19–28
	 * March and the next start is 7 April.
	 */
	private void clcaPeriod() {
		// Local Calendar that shadows the field, so the picker's calendar is not touched.
		Calendar calendar =  Calendar.getInstance();
		AppUtil.clearHMS(calendar);
		String time = timedate.getText().toString();
		// Empty text means the field was never picked; each check returns before any parsing.
		if (time.equals("")) {
			AppUtil.toast("请输入你最近一次生理期开始日期!");
			return;
		}
		String howlongtime = howlong.getText().toString();
		if (howlongtime.equals("")) {
			AppUtil.toast("请输入你多长时间来一次例假!");
			return;
		}
		String continueDaytime = continueDay.getText().toString();
		if (continueDaytime.equals("")) {
			AppUtil.toast("请输入你例假通常会持续多少天!");
			return;
		}
		// 月经期,用户选择的时间~~用户入输两个时间对比
		// 排卵期,下次月经开始前14天排卵，取其前5天至后4天
		String[] timeArray = time.split("\\.");
		// timedate holds "month.day" with a one-based month, while Calendar.MONTH is zero-based.
		// A month after the current one is last year's, e.g. December picked in January.
		int year = calendar.get(Calendar.YEAR) - (Integer.parseInt(timeArray[0]) - 1 > calendar.get(Calendar.MONTH) ? 1 : 0);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, Integer.parseInt(timeArray[0]) - 1);
		calendar.set(Calendar.DAY_OF_MONTH,
				Integer.parseInt(timeArray[1]));
		Date periodStarDate = new Date(calendar.getTimeInMillis());

		Date todayDate = new Date();

		// Adds the period length to the start, e.g. 5 days from 10 March gives 15 March.
		calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(continueDaytime));

		Date periodStopDate = new Date(calendar.getTimeInMillis());

		// A fresh Calendar rebuilt from the same year, month and day, since the one above has
		// already moved past the start.
		calendar = Calendar.getInstance();
		AppUtil.clearHMS(calendar);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, Integer.parseInt(timeArray[0]) - 1);
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(timeArray[1]));
		calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(howlongtime));

		// Ovulation is taken as 14 days before the next start, and the window opens 5 days before
		// that.
		calendar.add(Calendar.DAY_OF_MONTH, -14);
		calendar.add(Calendar.DAY_OF_MONTH, -5);
		Date plStarDate = new Date(calendar.getTimeInMillis());

		// Adding 9 closes the window four days after the ovulation day.
		calendar.add(Calendar.DAY_OF_MONTH, 9);
		Date plStopDate = new Date(calendar.getTimeInMillis());

		// Both bounds are inclusive and the period test comes first, so a day inside both windows
		// counts as the period.
		if (todayDate.getTime() <= periodStopDate.getTime() && todayDate.getTime() >= periodStarDate.getTime()) {
			text.setText("您当前处于：月经期");
		} else if(todayDate.getTime() <= plStopDate.getTime() && todayDate.getTime() >= plStarDate.getTime()){
			text.setText("您当前处于：排卵期");
		}else {
			text.setText("您当前处于：安全期");
		}
		
		//下次生理期开始日期与当前日期相差天数
		calendar = Calendar.getInstance();
		AppUtil.clearHMS(calendar);
		// Rebuilt a third time, now for the next start date, start plus cycle length.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, Integer.parseInt(timeArray[0]) - 1);
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(timeArray[1]));
		calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(howlongtime));
		
		// 86,400,000, small enough to compute in int before it is widened to long.
		long nd = 1000 * 24 * 60 * 60; // 一天的毫秒数;
		
		//计算两个日期相差毫秒数
		// Counted from today's midnight, as the next start is a midnight too.
		Calendar todayStart = Calendar.getInstance();
		AppUtil.clearHMS(todayStart);
		long diff = calendar.getTimeInMillis() - todayStart.getTimeInMillis();
		//两个日期相差天数
		long day = Math.abs(  diff / nd);
		// diff / nd truncates toward zero and abs drops the sign, so a next start already past is
		// also sent as a positive count; a next start of 7 April seen from 20 March gives 18. The
		// progress shown here is closed by the handler when Cmd28 replies.
		Refresh.show(this);
		Cmd28.execute(handler, day);
	}
}
