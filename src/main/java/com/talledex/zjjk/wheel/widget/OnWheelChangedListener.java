package com.talledex.zjjk.wheel.widget;

/**
 * 滚轮当前项改变的回调
 */
public interface OnWheelChangedListener {
	/**
	 * Called after the current item changed.
	 * 
	 * @param wheel
	 *            the wheel whose item changed
	 * @param oldValue
	 *            the old index
	 * @param newValue
	 *            the new index
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
