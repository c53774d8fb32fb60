/*
 * Base screen whose doClickResult closes the activity, so any click handler taking a View can use
 * it to go back.
 */
package com.talledex.zjjk.weightformobile;

import android.os.Bundle;
import android.view.View;

import com.talledex.zjjk.BaseForm;

public class ActivityForReturn extends BaseForm {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void doClickResult(View view){
		finish();
	}
}
