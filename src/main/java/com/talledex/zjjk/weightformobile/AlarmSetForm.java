/*
 * Edits one reminder. onCreate takes an AlarmVo from the intent or builds a 07:00 default, and
 * shows the content box only for type 3. It then positions the hour and minute wheels from the
 * stored values. Wheel changes write straight into the shared vo and into the cached hour and
 * minute strings that rebuild vo.time. The OK button saves vo through AlarmDao and closes the
 * screen.
 */
package com.talledex.zjjk.weightformobile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;

import com.chinaMobile.MobileAgent;
import com.talledex.zjjk.alarmReceiver.ALongRunningReceiverForRemind;
import com.talledex.zjjk.db.AlarmDao;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.vo.AlarmVo;
import com.talledex.zjjk.wheel.widget.NumericWheelAdapter;
import com.talledex.zjjk.wheel.widget.OnWheelChangedListener;
import com.talledex.zjjk.wheel.widget.OnWheelScrollListener;
import com.talledex.zjjk.wheel.widget.WheelView;

public class AlarmSetForm extends ActivityForReturn {
	
	public static final String TYPE = "type";
	public static final String TAG = "_id";
	
	private AlarmVo vo;
	private EditText edit_content;
	private boolean wheelScrolled = false;
    private String hour, minute;
    
	/**
	 * Values below 10 are padded, so hour 7 and minute 5 give "07" and "05" and vo.time becomes
	 * "07:05". The other half comes from its cached string, which onCreate must set first.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			String time = newValue < 10 ? "0" + String.valueOf(newValue)
					: String.valueOf(newValue);
			if (wheel.getId() == R.id.select_hour){
				hour = time;
				vo.hour = newValue;
			}
			else if (wheel.getId() == R.id.select_min){
				vo.minute = newValue;
				minute = time;
			}
			vo.time = hour + ":" + minute;
			
		}
	};
	
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.alarm_set);
		
		FontUtil.changeFonts((ViewGroup) this.findViewById(R.id.c_body));
		
		edit_content = (EditText)findViewById(R.id.edit_content);
		
		//初始化界面元素
		int type = getIntent().getIntExtra(TYPE, 0);
		vo = (AlarmVo) getIntent().getSerializableExtra("alarm");
		// A new alarm is built only when the intent carries none, and the type extra is read only
		// here. A passed alarm keeps its own type.
		if (vo == null){
			vo = new AlarmVo();
			vo.type = type;//3:自定义提醒
			vo.content = "";
			vo.time = "07:00";
			vo.hour = 7;
			vo.status = 1;
			vo.minute = 0;
		}
		
		if (vo.type == 3){
			edit_content.setVisibility(View.VISIBLE);
			if (!vo.content.equals("")){
				edit_content.setText(vo.content);
			}
		}
		else
			edit_content.setVisibility(View.GONE);
		// These strings come from vo.time while the wheels use vo.hour and vo.minute. The two must
		// agree, or saving after one wheel change mixes them.
		hour = vo.time.split(":")[0];
		minute = vo.time.split(":")[1];
		
		initWheel(R.id.select_hour, vo.hour, 0, 23);
		initWheel(R.id.select_min, vo.minute, 0, 59);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Both ranges start at 0, so the stored hour or minute is passed directly as the position.
	 * Cyclic wheels wrap from 23 or 59 back to 0.
	 */
	private void initWheel(int resId, int setTime,int minValue,int maxValue)
	{
		WheelView wheel = getWheel(resId);
		wheel.setAdapter(new NumericWheelAdapter(minValue, maxValue));
		wheel.setCurrentItem(setTime);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	
	private WheelView getWheel(int resId)
	{
		return (WheelView) findViewById(resId);
	}
	
	
	/**
	 * This runs on every pause, so setNextAlarm is called after each visit whether or not OK saved
	 * anything.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		ALongRunningReceiverForRemind.setNextAlarm();
	}

	public void doClick(View view)
	{
		switch (view.getId())
		{
		case R.id.ok:
			// For type 3, an empty box shows a toast and returns without saving or closing.
			if (vo.type == 3){
				vo.content = edit_content.getText().toString();
				if (vo.content.equals("")){
					AppUtil.toast("请输入提醒内容");
					return;
				}
			}
			AlarmDao.getInstance().saveAlarm(vo);
			MobileAgent.onEvent(this, "设置提醒type:"+vo.type, "提醒");
			finish();
			break;

		default:
			break;
		}
	}

}
