/*
 * Shows the text passed in the intent extra named TIP, indented by three tabs, on a title-less
 * screen that closes when the text is tapped.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.talledex.zjjk.utils.FontUtil;

/**
 * 显示提示信息，点击后关闭
 *
 */
public class ShowTipsForm extends Activity {

	public static final String TIP = "tips";
	private TextView tips;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, which comes later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips);
		FontUtil.changeFonts(((ViewGroup) findViewById(R.id.c_body)));
		tips = (TextView) findViewById(R.id.tips);
		String text = getIntent().getStringExtra(TIP);
		// If the extra is missing, the concatenation shows the tabs followed by "null".
		text = "\t\t\t" + text;
		tips.setText(text);
		tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
