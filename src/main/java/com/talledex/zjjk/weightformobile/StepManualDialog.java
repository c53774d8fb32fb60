/*
 * Asks for a planned sport time in minutes, prefilled with 40, and returns the entries to the
 * caller as string extras with RESULT_OK. Close and the back key return RESULT_CANCELED. While
 * test is false the extra fields stay as the layout sets them and times of 120 minutes or more are
 * refused.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;

public class StepManualDialog extends Activity{

	private EditText edit_time;
	private EditText edit_energy;
	private EditText edit_duration;
	/**
	 * Shows the energy and duration fields on resume and lifts the two-hour limit.
	 */
	private boolean test = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_dialog_step_manual);
		FontUtil.changeFonts((ViewGroup)findViewById(R.id.c_body));
		
		edit_time = (EditText) this.findViewById(R.id.time);
		edit_time.setText("40");
		edit_energy =  (EditText) this.findViewById(R.id.energy);
	}
	
	
	@Override
	protected void onResume() {
		if(this.test){
			edit_energy.setVisibility(View.VISIBLE);
			edit_duration.setVisibility(View.VISIBLE);
			}
		super.onResume();
	}


	public void doClick(View v){
		switch (v.getId()) {
		case R.id.ok:
			String time = edit_time.getText().toString();
			if(time.equals("")){
				AppUtil.toast("请输入时间!");
				return;}
			else	
			if(Integer.parseInt(time) >= 120 && !this.test){
				AppUtil.toast("建议您运动时间不超过两小时！");
				return;
				}
			String energy = edit_energy.getText().toString();
			String duration = edit_duration.getText().toString();
			Intent data = new Intent();
			data.putExtra("time", time);
			data.putExtra("energy", energy);
			data.putExtra("duration", duration);
			setResult(RESULT_OK,data);
			finish();
			break;
		case R.id.close:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The cancel result is set before finishing so the caller sees the back key the same as
		// close; the key is then passed on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);	
	}
}
