/*
 * Adapts a fixed array to WheelAdapter. The count and the texts come straight from the array, but
 * the width hint is whatever the caller passes and is not measured from the items.
 */
package com.talledex.zjjk.wheel.widget;

/**
 * 数组滚轮: shows items[index].toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;
	private int maxLength;

	/**
	 * @param items
	 *            the items
	 * @param maxLength
	 *            widest item in characters
	 */
	public ArrayWheelAdapter(T[] items, int maxLength) {
		this.items = items;
		this.maxLength = maxLength;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return items[index].toString();
	}

	@Override
	public int getMaximumLength() {
		return maxLength;
	}
}
