package com.talledex.zjjk.wheel.widget;

/**
 * 滚轮的数据源. Items are addressed by a 0-based index.
 */
public interface WheelAdapter {
	/** 条目总数 */
	int getItemsCount();

	/** 第 index 条的显示文字 */
	String getItem(int index);

	/** Longest item in characters, used to size the wheel's width. */
	int getMaximumLength();
}
