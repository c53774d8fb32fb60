/*
 * Generates its items on demand from two bounds and keeps no list.
 */
package com.talledex.zjjk.wheel.widget;

/**
 * 数字滚轮: values min..max inclusive, so index = value - min.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// The +1 counts both ends: min 0 and max 9 give 10 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		return String.valueOf(minValue + index);
	}

	@Override
	public int getMaximumLength() {
		// 负数也算上符号位
		return Math.max(String.valueOf(minValue).length(), String.valueOf(maxValue).length());
	}
}
