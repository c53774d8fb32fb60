/*
 * Shows the about screen with no title bar, applies the app font helper to the layout body, and
 * fills the version label from AppUtil.getAppVersion().
 */
package com.talledex.zjjk.weightformobile;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;

public class AboutForm extends ActivityForReturn{
	private TextView version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	 	setContentView(R.layout.about);
	 	// This runs after setContentView because c_body only exists once the layout is inflated.
	 	FontUtil.changeFonts((ViewGroup) this.findViewById(R.id.c_body));
	 	version = (TextView)findViewById(R.id.c_version_text);
	 	
	 	version.setText(AppUtil.getAppVersion());
	}

}
