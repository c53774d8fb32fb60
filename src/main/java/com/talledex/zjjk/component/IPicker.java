package com.talledex.zjjk.component;

/**
 * 带长按连续加减的选择器; NumberPickerButton calls these when the finger leaves the button.
 */
public interface IPicker {
	/** 停止连续增加 */
	void cancelIncrement();

	/** 停止连续减少 */
	void cancelDecrement();
}
