/*
 * Lets the user edit body data (weight, height, age, step length, sex) held in the UserVo from
 * UserDAO, then saves it and sends it with Cmd14. Tapping a value field opens one numeric wheel in
 * selectDateLayout. When scrolling stops, the wheel index plus that field's lower bound is written
 * to both the TextView and vo, so the screen and vo stay in step. The save button checks vo,
 * stores it, shows a progress indicator and waits for mHandler to receive 0 (failure) or 1
 * (success); either message closes the indicator, and success also ends the activity.
 */
package com.talledex.zjjk.weightformobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talledex.zjjk.cmd.impl.Cmd14;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.Refresh;
import com.talledex.zjjk.vo.SensorDataVo;
import com.talledex.zjjk.vo.UserVo;
import com.talledex.zjjk.wheel.widget.NumericWheelAdapter;
import com.talledex.zjjk.wheel.widget.OnWheelScrollListener;
import com.talledex.zjjk.wheel.widget.WheelView;

public class BaseInforForm extends ActivityForReturn {
	private TextView weightText, heightText, ageText, stepLen;
	private RadioButton sexBoy, sexGirl;
	private LinearLayout selectDateLayout;
	private UserVo vo;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, so this
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseinfo);
		FontUtil
				.changeFonts((ViewGroup) this.findViewById(R.id.c_body));
		initView();
		// Bound to the main looper, so the result messages passed to Cmd14 update toasts and the
		// indicator on the UI thread whichever thread sends them. Any other what value is ignored.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					Refresh.close(getApplicationContext());
					AppUtil.toast("修改失败");
					break;
				case 1:
					Refresh.close(getApplicationContext());
					AppUtil.toast("修改成功");
					finish();
					break;
				}
				super.handleMessage(msg);
			}

		};
		vo = UserDAO.getUserVo();
		weightText.setText(vo.weight);
		heightText.setText(vo.height);
		ageText.setText(vo.age);
		// Step length is an int, and concatenating it with "" turns it into text. A bare int
		// passed to setText would be read as a string resource id.
		stepLen.setText(vo.stepLen+"");
		// "1" checks the male button and any other value checks the other one, matching the
		// "1"/"2" written back in doClick.
		if(vo.sex.equals("1")){
			sexBoy.setChecked(true);
			sexGirl.setChecked(false);
		}else{
			sexBoy.setChecked(false);
			sexGirl.setChecked(true);
		}
	}

	private void initView() {
		selectDateLayout = (LinearLayout) this
				.findViewById(R.id.select_date_layout);
		weightText = (TextView) this.findViewById(R.id.x_weight_edit);
		heightText = (TextView) this.findViewById(R.id.x_height_edit);
		ageText = (TextView) this.findViewById(R.id.x_age_edit);
		stepLen = (TextView) this.findViewById(R.id.x_step_edit);
		sexBoy = (RadioButton) this.findViewById(R.id.sex_boy);
		sexGirl = (RadioButton) this.findViewById(R.id.sex_gril);

		weightText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectDate(1);
			}
		});
		heightText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectDate(2);
			}
		});
		ageText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectDate(3);
			}
		});
		stepLen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectDate(4);
			}
		});
	}

	/**
	 * type selects the field: 1 weight, 2 height, 3 age, 4 step length. The layout is cleared
	 * first, so only one wheel is ever shown.
	 */
	private void showSelectDate(final int type) {
		selectDateLayout.setVisibility(View.VISIBLE);
		selectDateLayout.removeAllViews();

		WheelView wv = new WheelView(this);
		NumericWheelAdapter adapter;
		android.widget.TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.MATCH_PARENT, 1.0f);
		// Each wheel index is the value minus the range's lower bound, e.g. weight 72 on the
		// 30-150 wheel sits at index 42.
		switch (type) {
		case 1:
			adapter = new NumericWheelAdapter(30, 150);
			wv.setAdapter(adapter);
			String weight = weightText.getText().toString();
			if (weight.equals("")) {
				// For an empty field, index 30 on the 30-150 wheel is 60, the default written to
				// the text, vo and SensorDataVo.
				wv.setCurrentItem(30);
				weightText.setText("60");
				vo.weight = "60";
				SensorDataVo.weight=60;
			} else {
				wv.setCurrentItem(Integer.parseInt(weight) - 30);
				SensorDataVo.weight=Integer.parseInt(weight);
			}
			break;
		case 2:
			adapter = new NumericWheelAdapter(100, 200);
			wv.setAdapter(adapter);
			String height = heightText.getText().toString();
			if (height.equals("")) {
				// Index 60 on the 100-200 wheel is the 160 default.
				wv.setCurrentItem(60);
				heightText.setText("160");
				vo.height = "160";
			} else {
				wv.setCurrentItem(Integer.parseInt(height) - 100);
			}
			break;
		case 3:
			adapter = new NumericWheelAdapter(18, 80);
			wv.setAdapter(adapter);
			String age = ageText.getText().toString();
			if (age.equals("")) {
				// Index 2 on the 18-80 wheel is the 20 default.
				wv.setCurrentItem(2);
				ageText.setText("20");
				vo.age = "20";
			} else {
				wv.setCurrentItem(Integer.parseInt(age) - 18);
			}
			break;
		case 4:
			adapter = new NumericWheelAdapter(30, 150);
			wv.setAdapter(adapter);
			String len = stepLen.getText().toString();
			if (len.equals("")) {
				wv.setCurrentItem(30);
				stepLen.setText("50");
				vo.stepLen = 50;
			} else {
				wv.setCurrentItem(Integer.parseInt(len) - 30);
			}
			break;
		}
		selectDateLayout.addView(wv, params);
		wv.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Reverses the offset used when the wheel was opened, e.g. index 42 on the weight
				// wheel gives 72.
				int currentItem = wheel.getCurrentItem();
				if (type == 1) {
					weightText.setText(String.valueOf(currentItem + 30));
					vo.weight = String.valueOf(currentItem + 30);
				} else if (type == 2) {
					heightText.setText(String.valueOf(currentItem + 100));
					vo.height = String.valueOf(currentItem + 100);
					// A new height also recomputes step length through AppUtil.getStepLen and
					// overwrites whatever step length was chosen before.
					vo.stepLen=AppUtil.getStepLen(currentItem + 100);
					stepLen.setText(vo.stepLen+"");
				} else if (type == 3) {
					ageText.setText(String.valueOf(currentItem + 18));
					vo.age = String.valueOf(currentItem + 18);
				} else if (type == 4) {
					stepLen.setText(String.valueOf(currentItem + 30));
					vo.stepLen = currentItem + 30;
				}
			}
		});
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			// Sex is read from the radio button only at save time: "1" when the male button is
			// checked, otherwise "2".
			vo.sex=sexBoy.isChecked()?"1":"2";
			if (vo.weight == null || vo.weight.equals("")) {
				AppUtil.toast("请录入体重!");
				return;
			}
			if (vo.height == null || vo.height.equals("")) {
				AppUtil.toast("请录入身高!");
				return;
			}
			if (vo.age == null || vo.age.equals("")) {
				AppUtil.toast("请录入年龄!");
				return;
			}
			// Step length is numeric, so zero stands for not entered.
			if (vo.stepLen==0) {
				AppUtil.toast("请录入步长!");
				return;
			}
			// The order is: save, then show the progress indicator that mHandler closes, then send
			// with the handler that receives the result.
			UserDAO.save();
			Refresh.show(this);
			Cmd14.execute(vo, mHandler);
			break;
		}
	}

}
