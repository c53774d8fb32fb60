/*
 * Screen listing five body areas. Each of the five buttons sends its own MobileAgent event and
 * opens LocalBodyItemForm with the matching area number, so all areas share one detail screen that
 * tells them apart by that number.
 */
package com.talledex.zjjk.weightformobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.chinaMobile.MobileAgent;

@SuppressLint("ResourceAsColor")
public class LocalBodyForm extends ActivityForReturn {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.local_body);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobileAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobileAgent.onPause(this);
	}
	
	/**
	 * The LocalBodyItem extra is passed as a string "1" to "5" rather than an int, so the
	 * receiving screen has to read it with getStringExtra; a view with any other id does nothing.
	 */
	public void localBodyDoClick(View view){
		if (view.getId()==R.id.localBodyOne) {
			MobileAgent.onEvent(this, "大象腿");
			Intent i=new Intent(LocalBodyForm.this,LocalBodyItemForm.class);
			i.putExtra("LocalBodyItem", "1");
			startActivity(i);
		}else if (view.getId()==R.id.localBodyTwo) {
			MobileAgent.onEvent(this, "蝴蝶袖");
			Intent i=new Intent(LocalBodyForm.this,LocalBodyItemForm.class);
			i.putExtra("LocalBodyItem", "2");
			startActivity(i);
		}else if (view.getId()==R.id.localBodyThree) {
			MobileAgent.onEvent(this, "游泳圈");
			Intent i=new Intent(LocalBodyForm.this,LocalBodyItemForm.class);
			i.putExtra("LocalBodyItem", "3");
			startActivity(i);
		}else if (view.getId()==R.id.localBodyFour) {
			MobileAgent.onEvent(this, "紧致翘臀");
			Intent i=new Intent(LocalBodyForm.this,LocalBodyItemForm.class);
			i.putExtra("LocalBodyItem", "4");
			startActivity(i);
		}else if (view.getId()==R.id.localBodyFive) {
			MobileAgent.onEvent(this, "上围曲线");
			Intent i=new Intent(LocalBodyForm.this,LocalBodyItemForm.class);
			i.putExtra("LocalBodyItem", "5");
			startActivity(i);
		}
	}
}
