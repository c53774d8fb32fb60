/*
 * An up/down picker for an integer, shown either plainly or through a Formatter such as the shared
 * doubleFormatter, which prefixes a decimal point. The constructor inflates
 * R.layout.mynumberpicker into this vertical layout and wires the two buttons. A click steps
 * mCurrent by one. A long press sets mIncrement or mDecrement and starts mRunnable, which repeats
 * the step every mSpeed ms on mHandler until cancelIncrement or cancelDecrement clears the flag.
 * Each step goes through changeCurrent, which wraps into [mStart, mEnd], notifies the listener
 * with old and new values and refreshes the text.
 */
package com.talledex.zjjk.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talledex.zjjk.R;

// 小数点后的选择按钮
public class MyDoublePicker extends LinearLayout implements IPicker {
	/**
	 * Shared by every picker that uses it; its one builder is emptied on each call. With format
	 * "%d" and value 5 it returns ".5", because toString of java.util.Formatter returns the
	 * builder's whole contents, dot included.
	 */
	public static final Formatter doubleFormatter = new Formatter() {
		StringBuilder mBuilder = new StringBuilder();
		java.util.Formatter mFmt = new java.util.Formatter(mBuilder);

		@Override
		public String toString(String format, int value) {
			mBuilder.delete(0, mBuilder.length());
			// 定点小数点前
			mBuilder.append(".");
			mFmt.format(format, value);
			return mFmt.toString();
		}
	};

	private int mEnd;
	private int mStart;

	private int increment = 1;

	public void setIncrement(int increment) {
		this.increment = increment;
	}

	private final EditText mText;
	private String format;
	private boolean mIncrement;
	private boolean mDecrement;
	private long mSpeed = 300;
	private final Handler mHandler;
	/**
	 * Repeats only while a long-press flag stays set, and increment wins if both are set. Once
	 * both flags are cleared, the next run posts nothing and the chain ends.
	 */
	private final Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mIncrement) {

				changeCurrent(mCurrent + 1);
				mHandler.postDelayed(this, mSpeed);
			} else if (mDecrement) {

				changeCurrent(mCurrent - 1);
				mHandler.postDelayed(this, mSpeed);
			}
		}
	};
	private int mCurrent;
	private int mPrevious;
	private OnDoubleChangedListener mListener;
	private Formatter mFormatter;
	private NumberPickerButton mIncrementButton;
	private NumberPickerButton mDecrementButton;

	public MyDoublePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 控制组件显示方向(横向、列向)
		setOrientation(VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mynumberpicker, this, true);
		mHandler = new Handler();

		// 增值减值按钮
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click first moves focus to the text field, then steps by one with wrap-around.
				if (!mText.hasFocus())
					mText.requestFocus();
				if (R.id.increment == v.getId()) {
					changeCurrent(mCurrent + 1);
				} else if (R.id.decrement == v.getId()) {
					changeCurrent(mCurrent - 1);
				}
			}
		};
		OnLongClickListener longClickListener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Starts repeating at once through post. Returning true marks the long press as
				// handled, so no click fires on release.
				mText.clearFocus();
				if (R.id.increment == v.getId()) {
					mIncrement = true;
					mHandler.post(mRunnable);
				} else if (R.id.decrement == v.getId()) {
					mDecrement = true;
					mHandler.post(mRunnable);
				}
				return true;
			}
		};
		// The buttons and text field come from the inflated layout, so the inflate call must stay
		// before these lookups. Each button gets a reference back to this picker.
		mIncrementButton = (NumberPickerButton) findViewById(R.id.increment);
		mIncrementButton.setOnClickListener(clickListener);
		mIncrementButton.setOnLongClickListener(longClickListener);
		mIncrementButton.setNumberPicker(this);
		mDecrementButton = (NumberPickerButton) findViewById(R.id.decrement);
		mDecrementButton.setOnClickListener(clickListener);
		mDecrementButton.setOnLongClickListener(longClickListener);
		mDecrementButton.setNumberPicker(this);
		mText = (EditText) findViewById(R.id.value);
		// Re-applies a disabled state through the override below, so both buttons and the text
		// field are disabled too.
		if (!isEnabled()) {
			setEnabled(false);
		}

	}

	public MyDoublePicker(Context context) {
		this(context, null);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mIncrementButton.setEnabled(enabled);
		mDecrementButton.setEnabled(enabled);
		mText.setEnabled(enabled);
	}

	public void setOnChangeListener(OnDoubleChangedListener listener) {
		mListener = listener;
	}

	public void setRange(int start, int end) {
		this.setRange(start, end, null);
	}

	/**
	 * Resets the value to start and refreshes the text; the listener is not called.
	 */
	private void setRange(int start, int end, String[] displayedValues) {
		mStart = start;
		mEnd = end;
		mCurrent = start;
		updateView();
	}

	public void setSpeed(long speed) {
		mSpeed = speed;
	}

	protected void changeCurrent(int current) {

		// Wraps instead of clamping. With range 0..9, 9 + 1 gives 0 and 0 - 1 gives 9; any value
		// past either end jumps to the opposite end.
		if (current > mEnd) {
			current = mStart;
		} else if (current < mStart) {
			current = mEnd;
		}
		mPrevious = mCurrent;
		mCurrent = current;
		// The listener runs before the text refreshes, so it sees the new mCurrent while the field
		// still shows the old value.
		notifyChange();
		updateView();
	}

	private void notifyChange() {
		if (mListener != null) {
			mListener.onChanged(this, mPrevious, mCurrent);
		}
	}

	private void updateView() {
		if (mFormatter != null) {
			// doubleFormatter needs setFormat called with a non-null pattern first, since
			// java.util.Formatter throws NullPointerException on a null format. Without a
			// formatter the plain integer is shown.
			mText.setText(mFormatter.toString(format, mCurrent));
		} else {
			mText.setText(String.valueOf(mCurrent));
		}
	}

	// 刻度
	public void setFormat(String string) {
		format = string;
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
	}

	/**
	 * Interface definition for a callback to be invoked when the value of this
	 * <code>DoublePicker</code> has been changed.
	 */
	public interface OnDoubleChangedListener {

		/**
		 * @param picker
		 *            the DoublePicker associated with this listener
		 * @param oldValue
		 *            the previous value
		 * @param newValue
		 *            the new value
		 */
		void onChanged(MyDoublePicker picker, int oldValue, int newValue);

	}

	/**
	 * Interface used to format current value into a string for presentation
	 */
	public interface Formatter {
		String toString(String format, int value);
	}

	// 小数点后
	public void setFormatter() {
		// Switches the display to doubleFormatter; pair it with setFormat.
		this.setFormatter(doubleFormatter);
	}

	@Override
	public void cancelIncrement() {
		mIncrement = false;
	}

	@Override
	public void cancelDecrement() {
		mDecrement = false;
	}

	public int getCurrent() {
		return mCurrent;
	}

	/**
	 * The integer range ends are returned widened to double.
	 */
	protected double getEndRange() {
		return mEnd;
	}

	protected double getBeginRange() {
		return mStart;
	}

	public void setHeight(int height) {
		// Sets the same height on both buttons and the text field by rewriting their existing
		// layout params.
		ViewGroup.LayoutParams layoutParams = mIncrementButton.getLayoutParams();
		layoutParams.height = height;
		mIncrementButton.setLayoutParams(layoutParams);
		layoutParams = mDecrementButton.getLayoutParams();
		layoutParams.height = height;
		mDecrementButton.setLayoutParams(layoutParams);
		layoutParams = mText.getLayoutParams();
		layoutParams.height = height;
		mText.setLayoutParams(layoutParams);

	}

	public void setWidth(int width) {
		ViewGroup.LayoutParams layoutParams = mIncrementButton.getLayoutParams();
		layoutParams.width = width;
		mIncrementButton.setLayoutParams(layoutParams);
		layoutParams = mDecrementButton.getLayoutParams();
		layoutParams.width = width;
		mDecrementButton.setLayoutParams(layoutParams);
		layoutParams = mText.getLayoutParams();
		layoutParams.width = width;
		mText.setLayoutParams(layoutParams);

	}

	public void setBackground(int incrementResId, int decrementResId, int textResId) {
		mIncrementButton.setBackgroundResource(incrementResId);
		mDecrementButton.setBackgroundResource(decrementResId);
		mText.setBackgroundResource(textResId);

	}

	public void setEditFocusable(boolean focusable) {
		mText.setFocusable(focusable);
	}

	// 设新值
	public void setCurrent(int value) {
		// Unlike changeCurrent, this neither wraps into the range nor calls the listener, and
		// mPrevious keeps its last value.
		mCurrent = value;
		updateView();
	}
}
