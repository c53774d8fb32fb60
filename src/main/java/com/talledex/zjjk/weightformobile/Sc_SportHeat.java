/*
 * Estimates the energy an exercise burns. The user picks a sport, whose coefficient comes from
 * TasksDAO's list, and a duration from a fixed menu; the result is coefficient × minutes × the
 * user's stored weight. Both choices travel as view tags: the sport tag holds the map's "enery"
 * value and the time tag holds the minutes as a string. The button reads those tags rather than
 * the shown text.
 */
package com.talledex.zjjk.weightformobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class Sc_SportHeat extends ActivityForReturn {

	private TextView sportType;
	
	private TextView sportTime;
	
	private TextView heatNumber;
	
	private Button calcBtn;
	
	/**
	 * Shown labels only; the minute value for each index is set separately as the tag below, so
	 * both must be kept in the same order.
	 */
	private String[] timeArray = { "10分钟", "20分钟", "30分钟", "60分钟" };
	
	/**
	 * Loaded once in onCreate; the dialog adapter and the click handler both index it by position,
	 * so the shown rows and the picks line up.
	 */
	private List<Map<String,Object>> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sc_sport_heat);
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
		list = TasksDAO.getinstance().getSportHeatList();
		sportType = (TextView) findViewById(R.id.sport_type);
		sportTime = (TextView) findViewById(R.id.sport_time);
		heatNumber = (TextView) findViewById(R.id.heat_number);
		calcBtn = (Button) findViewById(R.id.calc_bmi_btn);
		sportTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(Sc_SportHeat.this)
						.setItems(timeArray, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sportTime.setText(timeArray[which]);
								switch (which) {
									case 0:
										sportTime.setTag("10");
										break;
									case 1:
										sportTime.setTag("20");
										break;
									case 2:
										sportTime.setTag("30");
										break;
									case 3:
										sportTime.setTag("60");
										break;
								}
							}
						}).create();
				alertDialog.show();
			}
		});
		sportType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(Sc_SportHeat.this)
						.setAdapter(new SportAdapter(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Map<String,Object> map = list.get(which);
								sportType.setText(map.get("sportName") + "");
								// The calculation reads this tag, not the text, so a sport counts
								// as chosen only once this runs.
								sportType.setTag(map.get("enery"));
							}
						}).create();
				alertDialog.show();
			}
		});
		calcBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null tag means no choice has been made in that dialog yet.
				Object sport = sportType.getTag();
				if(sport == null){
					AppUtil.toast("请选择类别!");
					return;
				}
				Object time = sportTime.getTag();
				if(time == null){
					AppUtil.toast("请选择时间!");
					return;
				}
				// 消耗热量 = 热量系数 × 运动时间（分）× 体重
				double heat = Double.parseDouble(sport + "") * Integer.parseInt(time + "") * Integer.parseInt(UserDAO.getUserVo().weight);
				// new BigDecimal takes the double's exact value, and ROUND_DOWN then truncates to
				// one decimal, so a result of 12.39 shows as 12.3.
				BigDecimal num = new BigDecimal(heat);
				float floatValue = Float.parseFloat(num.setScale(1, BigDecimal.ROUND_DOWN) + "");
				heatNumber.setText(floatValue + "");
			}
		});
	}
	
	/**
	 * Builds each row fresh without reusing convertView. The dialog callback uses only the
	 * position, so getItem returning null and getItemId returning 0 do not change which sport is
	 * picked.
	 */
	class SportAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return list.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String,Object> map = list.get(position);
			LinearLayout layout = new LinearLayout(Sc_SportHeat.this);
			TextView text = new TextView(Sc_SportHeat.this);
			text.setText(map.get("sportName") + "");
			text.setPadding(20, 0, 0, 0);
			text.setTextColor(Color.BLACK);
			text.setGravity(Gravity.CENTER_VERTICAL);
			// Each row is 70 pixels high.
			layout.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 70));
			return layout;
		}
	}
}
