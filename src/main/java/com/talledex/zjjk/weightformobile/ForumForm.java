/*
 * Activity whose one override passes child title changes straight to Activity.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Activity;

public class ForumForm extends Activity {

	@Override
	protected void onChildTitleChanged(Activity childActivity,
			CharSequence title) {
		super.onChildTitleChanged(childActivity, title);
	}
	
	
}
