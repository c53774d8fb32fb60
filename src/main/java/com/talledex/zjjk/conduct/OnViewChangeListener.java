/*
 * Declares a single callback that receives an int index when a view changes.
 */
package com.talledex.zjjk.conduct;

/**
 * 事件监听器
 *
 */
public interface OnViewChangeListener {
	public void OnViewChange(int index);
}
