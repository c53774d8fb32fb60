/*
 * Dialog that always applies R.style.dialog, so every dialog built from it shares one look.
 */
package com.talledex.zjjk;

import android.app.Dialog;
import android.content.Context;

import com.talledex.zjjk.weightformobile.R;

/**
 * 程序统一样式的对话框
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context, R.style.dialog);
	}
}
