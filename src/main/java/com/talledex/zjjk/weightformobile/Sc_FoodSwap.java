/*
 * Shows the static sc_food_swap layout with no title bar and applies FontUtil fonts to the views
 * under c_body; it reads no input and handles no events.
 */
package com.talledex.zjjk.weightformobile;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.talledex.zjjk.utils.FontUtil;

public class Sc_FoodSwap extends ActivityForReturn {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.sc_food_swap);
		//设置字体
		FontUtil.changeFonts((ViewGroup)findViewById(R.id.c_body));
	}

	
}
