package com.talledex.zjjk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import com.talledex.zjjk.MyDialog;
import com.talledex.zjjk.weightformobile.R;

public class ActivityUtils {

	public static int dipTopx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 状态栏高度
	 */
	public static int getStatusHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/**
	 * 加载中的对话框，由调用方显示和关闭
	 */
	public static MyDialog showRefreshDialog(Activity activity) {
		MyDialog dialog = new MyDialog(activity);
		dialog.setContentView(R.layout.loading_process_dialog_anim);
		dialog.setCancelable(false);
		return dialog;
	}
}
