package com.talledex.zjjk.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talledex.zjjk.weightformobile.R;

/**
 * 购买页底部说明的一行: a title, its explanation and a green line under them.
 */
public class BuyBottomText extends LinearLayout {
	private TextView title;
	private TextView content;

	public BuyBottomText(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.buy_dialog_bottom_item, this);
		title = (TextView) view.findViewById(R.id.item_title);
		content = (TextView) view.findViewById(R.id.item_content);
	}

	// 标题
	public void setTitle(String text) {
		title.setText(text);
	}

	// 说明内容
	public void setContent(String text) {
		content.setText(text);
	}
}
