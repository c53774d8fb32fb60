package com.talledex.zjjk.wheel.widget;

/**
 * 滚轮开始/停止滚动的回调
 */
public interface OnWheelScrollListener {
	/** 手指开始拖动 */
	void onScrollingStarted(WheelView wheel);

	/** The wheel came to rest on an item; getCurrentItem() is final here. */
	void onScrollingFinished(WheelView wheel);
}
