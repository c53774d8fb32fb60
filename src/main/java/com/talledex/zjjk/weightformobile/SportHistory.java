/*
 * Shows one week of sport results, Sunday to Saturday, one cell per weekday, and lets the user
 * page back to earlier weeks. The field count holds the week offset. The arrow handlers change
 * count and call showWeekData, which rebuilds the week's millisecond range, loads results from
 * SensorDAO and writes each day's text, icon and layout tag. Each cell shows stars or a step count
 * depending on PayDAO's VIP flag. Tapping a day reads that tag to open a detail screen for the
 * date; a day with no tag shows a toast instead.
 */
package com.talledex.zjjk.weightformobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.db.PayDAO;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.vo.SportResultVo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 
 * 运动历史按周查看
 * 
 */
public class SportHistory extends ActivityForReturn {

	private ImageView mondayImg, tuesdayImg, wednesdayImg, thursdayImg,
			fridayImg, saturdayImg, sundayImg, leftImg, rightImg;

	private TextView mondayText, tuesdayText, wednesdayText, thursdayText,
			fridayText, saturdayText, sundayText, titleText;

	/**
	 * Each day's layout is also its click target; showWeekData stores "star-<date>" or
	 * "steep-<date>" as its tag, and a null tag means the day has no record.
	 */
	private RelativeLayout mondayLayout, tuesdayLayout, wednesdayLayout,
			thursdayLayout, fridayLayout, saturdayLayout, sundayLayout;

	/**
	 * Week offset from the current week: 0 is this week, -1 the week before. The right arrow keeps
	 * it from going above 0.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sport_history);
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
		// Must run before setEvent and showWeekData, which both use the fields it fills.
		getView();
		setEvent();

		showWeekData();
	}

	private void getView() {
		mondayLayout = (RelativeLayout) findViewById(R.id.n_monday_layout);
		tuesdayLayout = (RelativeLayout) findViewById(R.id.n_tuesday_layout);
		wednesdayLayout = (RelativeLayout) findViewById(R.id.n_wednesday_layout);
		thursdayLayout = (RelativeLayout) findViewById(R.id.n_thursday_layout);
		fridayLayout = (RelativeLayout) findViewById(R.id.n_friday_layout);
		saturdayLayout = (RelativeLayout) findViewById(R.id.n_saturday_layout);
		sundayLayout = (RelativeLayout) findViewById(R.id.n_sunday_layout);

		mondayText = (TextView) findViewById(R.id.n_monday_number_text);
		tuesdayText = (TextView) findViewById(R.id.n_tuesday_number_text);
		wednesdayText = (TextView) findViewById(R.id.n_wednesday_number_text);
		thursdayText = (TextView) findViewById(R.id.n_thursday_number_text);
		fridayText = (TextView) findViewById(R.id.n_friday_number_text);
		saturdayText = (TextView) findViewById(R.id.n_saturday_number_text);
		sundayText = (TextView) findViewById(R.id.n_sunday_number_text);

		mondayImg = (ImageView) findViewById(R.id.n_monday_img);
		tuesdayImg = (ImageView) findViewById(R.id.n_tuesday_img);
		wednesdayImg = (ImageView) findViewById(R.id.n_wednesday_img);
		thursdayImg = (ImageView) findViewById(R.id.n_thursday_img);
		fridayImg = (ImageView) findViewById(R.id.n_friday_img);
		saturdayImg = (ImageView) findViewById(R.id.n_saturday_img);
		sundayImg = (ImageView) findViewById(R.id.n_sunday_img);

		titleText = (TextView) findViewById(R.id.n_history_title_text);
		leftImg = (ImageView) findViewById(R.id.n_left_img);
		rightImg = (ImageView) findViewById(R.id.n_right_img);
	}

	private void showWeekData() {

		Calendar cal = Calendar.getInstance(); // 1代表星期天 2代表星期一

		// The time must be zeroed before the week bounds are taken, or beginDate and endDate keep
		// the current clock time.
		AppUtil.clearHMS(cal);

		// For example, count = -2 moves the date back fourteen days before the Sunday and Saturday
		// of that week are taken.
		cal.add(Calendar.WEEK_OF_YEAR, count);// 根据count知道周偏差值
		
		// 返回周的第一天
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		// cal now stands at midnight on the week's Sunday; the string feeds the title and the Date
		// gives the query's lower bound.
		String beginTime = AppUtil.formatDate2(cal);
		Date beginDate = cal.getTime();

		// 返回周的最后一天
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

		// 1000*60*60*24 - 1 = 86,399,999 ms moves Saturday 00:00:00.000 to 23:59:59.999, so
		// records from all of Saturday fall inside the range.
		cal.add(Calendar.MILLISECOND, 1000 * 60 * 60 * 24 - 1);
		String endTime = AppUtil.formatDate2(cal);
		Date endDate = cal.getTime();

		// For the current week the title is set before the query, so it still shows the dates when
		// the query returns null.
		if (count == 0) {
			titleText.setText(AppUtil.formatDate3(AppUtil
					.parseDateYYYYMMDD(beginTime))
					+ "~"
					+ AppUtil.formatDate3(AppUtil.parseDateYYYYMMDD(endTime)));
		}

		// Bounds are passed as epoch milliseconds: Sunday midnight to the last millisecond of
		// Saturday.
		List<SportResultVo> srList = SensorDAO.getInstance()
				.getSportResultVolist(beginDate.getTime(), endDate.getTime());
		// A non-null list, even an empty one, clears all seven cells first, so nothing from the
		// previously shown week stays visible; only days with a record are shown again.
		if (srList != null) {
			if (srList != null) {
				titleText.setText(AppUtil.formatDate3(AppUtil
						.parseDateYYYYMMDD(beginTime))
						+ "~"
						+ AppUtil.formatDate3(AppUtil.parseDateYYYYMMDD(endTime)));
			}
			sundayImg.setVisibility(View.INVISIBLE);
			sundayText.setVisibility(View.INVISIBLE);
			mondayImg.setVisibility(View.INVISIBLE);
			mondayText.setVisibility(View.INVISIBLE);
			tuesdayImg.setVisibility(View.INVISIBLE);
			tuesdayText.setVisibility(View.INVISIBLE);
			wednesdayImg.setVisibility(View.INVISIBLE);
			wednesdayText.setVisibility(View.INVISIBLE);
			thursdayImg.setVisibility(View.INVISIBLE);
			thursdayText.setVisibility(View.INVISIBLE);
			fridayImg.setVisibility(View.INVISIBLE);
			fridayText.setVisibility(View.INVISIBLE);
			saturdayImg.setVisibility(View.INVISIBLE);
			saturdayText.setVisibility(View.INVISIBLE);
			// With tags cleared, tapping a day that gets no record below reaches the "no data"
			// toast in jumpActivity.
			sundayLayout.setTag(null);
			mondayLayout.setTag(null);
			tuesdayLayout.setTag(null);
			wednesdayLayout.setTag(null);
			thursdayLayout.setTag(null);
			fridayLayout.setTag(null);
			saturdayLayout.setTag(null);
			for (int i = 0; i < srList.size(); i++) {
				SportResultVo vo = srList.get(i);
				// Date.getDay gives 0 for Sunday through 6 for Saturday, matching the case labels,
				// unlike the Calendar numbering noted above. If two records fall on the same
				// weekday, the later one in the list overwrites the cell.
				int day_of_week = AppUtil.parseDateYYYYMMDD(vo.cdate).getDay();
				switch (day_of_week) {
				case 0:
					sundayText.setVisibility(View.VISIBLE);
					sundayImg.setVisibility(View.VISIBLE);
					// VIP status is read again for every record. VIP users see stars; others see
					// step counts.
					if (!isVipExpire()) {
						// Stored stars are halved. Because the ternary mixes an int branch with a
						// double branch, both become double. For example, 7 gives 3 + 0.5 = "3.5"
						// and 6 gives "3.0".
						sundayText
								.setText("星星:"
										+ (vo.stars % 2 == 0 ? vo.stars / 2
												: (vo.stars / 2 + 0.5)) + "颗");
						sundayImg.setImageResource(R.drawable.x_star_yellow);
						// The part before the first "-" selects the detail screen in jumpActivity,
						// so the prefix must stay "star" for the VIP screen.
						sundayLayout.setTag("star-" + vo.cdate);
					} else {
						sundayText.setText("步数:" + vo.totalStepCount + "步");
						sundayImg.setImageResource(R.drawable.x_foot_red);
						// Any prefix other than "star" leads jumpActivity to SportStateForm.
						sundayLayout.setTag("steep-" + vo.cdate);
					}
					break;
				case 1:
					mondayImg.setVisibility(View.VISIBLE);
					mondayText.setVisibility(View.VISIBLE);
					if (!isVipExpire()) {
						mondayText
								.setText("星星:"
										+ (vo.stars % 2 == 0 ? vo.stars / 2
												: (vo.stars / 2 + 0.5)) + "颗");
						mondayImg.setImageResource(R.drawable.x_star_yellow);
						mondayLayout.setTag("star-" + vo.cdate);
					} else {
						mondayText.setText("步数:" + vo.totalStepCount + "步");
						mondayImg.setImageResource(R.drawable.x_foot_red);
						mondayLayout.setTag("steep-" + vo.cdate);
					}
					break;
				case 2:
					tuesdayText.setVisibility(View.VISIBLE);
					tuesdayImg.setVisibility(View.VISIBLE);
					if (!isVipExpire()) {
						tuesdayText
								.setText("星星:"
										+ (vo.stars % 2 == 0 ? vo.stars / 2
												: (vo.stars / 2 + 0.5)) + "颗");
						tuesdayImg.setImageResource(R.drawable.x_star_yellow);
						tuesdayLayout.setTag("star-" + vo.cdate);
					} else {
						tuesdayText.setText("步数:" + vo.totalStepCount + "步");
						tuesdayImg.setImageResource(R.drawable.x_foot_red);
						tuesdayLayout.setTag("steep-" + vo.cdate);
					}
					break;
				case 3:
					wednesdayImg.setVisibility(View.VISIBLE);
					wednesdayText.setVisibility(View.VISIBLE);
					if (!isVipExpire()) {
						wednesdayText
								.setText("星星:"
										+ (vo.stars % 2 == 0 ? vo.stars / 2
												: (vo.stars / 2 + 0.5)) + "颗");
						wednesdayImg.setImageResource(R.drawable.x_star_yellow);
						wednesdayLayout.setTag("star-" + vo.cdate);
					} else {
						wednesdayText.setText("步数:" + vo.totalStepCount + "步");
						wednesdayImg.setImageResource(R.drawable.x_foot_red);
						wednesdayLayout.setTag("steep-" + vo.cdate);
					}
					break;
				case 4:
					thursdayImg.setVisibility(View.VISIBLE);
					thursdayText.setVisibility(View.VISIBLE);
					if (!isVipExpire()) {
						thursdayText
								.setText("星星:"
										+ (vo.stars % 2 == 0 ? vo.stars / 2
												: (vo.stars / 2 + 0.5)) + "颗");
						thursdayImg.setImageResource(R.drawable.x_star_yellow);
						thursdayLayout.setTag("star-" + vo.cdate);
					} else {
						thursdayText.setText("步数:" + vo.totalStepCount + "步");
						thursdayImg.setImageResource(R.drawable.x_foot_red);
						thursdayLayout.setTag("steep-" + vo.cdate);
					}
					break;
				case 5:
					fridayImg.setVisibility(View.VISIBLE);
					fridayText.setVisibility(View.VISIBLE);
					if (!isVipExpire()) {
						fridayText
								.setText("星星:"
										+ (vo.stars % 2 == 0 ? vo.stars / 2
												: (vo.stars / 2 + 0.5)) + "颗");
						fridayImg.setImageResource(R.drawable.x_star_yellow);
						fridayLayout.setTag("star-" + vo.cdate);
					} else {
						fridayText.setText("步数:" + vo.totalStepCount + "步");
						fridayImg.setImageResource(R.drawable.x_foot_red);
						fridayLayout.setTag("steep-" + vo.cdate);
					}
					break;
				case 6:
					saturdayImg.setVisibility(View.VISIBLE);
					saturdayText.setVisibility(View.VISIBLE);
					if (!isVipExpire()) {
						saturdayText
								.setText("星星:"
										+ (vo.stars % 2 == 0 ? vo.stars / 2
												: (vo.stars / 2 + 0.5)) + "颗");
						saturdayImg.setImageResource(R.drawable.x_star_yellow);
						saturdayLayout.setTag("star-" + vo.cdate);
					} else {
						saturdayText.setText("步数:" + vo.totalStepCount + "步");
						saturdayImg.setImageResource(R.drawable.x_foot_red);
						saturdayLayout.setTag("steep-" + vo.cdate);
					}
					break;
				default:
					break;
				}
			}
		} else {
			// A null list leaves the cells and title as they were. For a week other than the
			// current one, count moves one step toward zero and a toast is shown.
			if (count != 0) {
				if (count < 0) {
					count++;
					AppUtil.toast("上一周没有运动数据哦~", 1000);
				} else if (count > 0) {
					count--;
					AppUtil.toast("下一周没有运动数据哦~", 1000);
				} else {
					AppUtil.toast("本周没有运动数据哦~", 1000);
				}

			}
		}
	}

	/**
	 * Each of the seven day layouts passes its own view to jumpActivity, so only the tag decides
	 * what opens.
	 */
	private void setEvent() {
		mondayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActivity(v);
			}
		});

		tuesdayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActivity(v);
			}
		});

		wednesdayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActivity(v);
			}
		});

		thursdayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActivity(v);
			}
		});

		fridayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActivity(v);
			}
		});

		saturdayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActivity(v);
			}
		});

		sundayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActivity(v);
			}
		});

		leftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This handler sets no lower bound. showWeekData moves count back one step when
				// the new week's query returns null.
				count--;

				showWeekData();
			}
		});
		rightImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops paging past the current week; only a negative offset can move forward.
				if (count >= 0) {
					AppUtil.toast("还没有到下一周哦~", 1000);
				} else {
					count++;

					showWeekData();
				}
			}
		});
	}

	/**
	 * Parses the tag written by showWeekData: type is the text before the first "-", date the text
	 * after it. Both screens receive type 1 and the date string.
	 */
	private void jumpActivity(View v) {
		if (v.getTag() != null) {
			String type = v.getTag().toString().split("-")[0];
			String date = v.getTag().toString().split("-")[1];
			if (type.equals("star")) {
				Intent intent = new Intent(this, VipSportStateForm.class);
				intent.putExtra("type", 1);
				intent.putExtra("date", date);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, SportStateForm.class);
				intent.putExtra("type", 1);
				intent.putExtra("date", date);
				startActivity(intent);
			}
		} else {
			AppUtil.toast("当天没有运动数据哦~", 1000);
		}
	}

	/**
	 * Returns the inverse of PayDAO's VIP flag. It is queried on every call, so a status change
	 * shows up the next time a week is drawn.
	 */
	private boolean isVipExpire() {
		boolean isVip = PayDAO.getinstance().isVip();
		return !isVip;
	}
}
