package com.talledex.zjjk.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 程序自带字体；用户选了系统字体时用系统默认字体
 */
public class FontUtil {

	public static final String FONT_FILE = "fonts/font.ttf";

	private static Typeface appFont;

	public static void init() {
		if (appFont == null) {
			appFont = Typeface.createFromAsset(AppUtil.ctx.getAssets(), FONT_FILE);
		}
	}

	public static Typeface getType() {
		if (SettingDAO.getVo().isSystemFont) {
			return Typeface.DEFAULT;
		}
		init();
		return appFont;
	}

	public static void changeFonts(ViewGroup root) {
		Typeface type = getType();
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTypeface(type);
			} else if (v instanceof ViewGroup) {
				changeFonts((ViewGroup) v);
			}
		}
	}
}
