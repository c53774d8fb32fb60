/*
 * ImageButton that keeps its normal touch handling, but on release or cancel tells its IPicker to
 * stop repeating, choosing increment or decrement by its own view id.
 */
package com.talledex.zjjk.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.talledex.zjjk.R;

/**
 * 选择器的加/减按钮. Releasing it (touch up or cancel) ends the owning picker's long-press repeat: R.id.increment stops incrementing, R.id.decrement decrementing.
 */
public class NumberPickerButton extends ImageButton {

	private IPicker mNumberPicker;

	public NumberPickerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNumberPicker(IPicker picker) {
		mNumberPicker = picker;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer-index bits so the comparison sees the bare action.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			cancelLongpress();
		}
		// super still runs, so clicks and the pressed state behave as usual.
		return super.onTouchEvent(event);
	}

	// 松手后停止长按的连续加减
	private void cancelLongpress() {
		// Until setNumberPicker is called there is no picker, and releases are ignored.
		if (mNumberPicker == null) {
			return;
		}
		// A button with any other id stops nothing.
		if (R.id.increment == getId()) {
			mNumberPicker.cancelIncrement();
		} else if (R.id.decrement == getId()) {
			mNumberPicker.cancelDecrement();
		}
	}
}
