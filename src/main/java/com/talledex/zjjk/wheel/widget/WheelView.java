/*
 * The shown position is the pair currentItem plus scrollingOffset, a pixel remainder that doScroll
 * always folds back under one row by moving currentItem. Finger moves, flings and snaps all feed
 * pixel deltas into doScroll. One Runnable steps the shared Scroller for both flings and snaps,
 * and isJustifying tells it which one is running. Listeners are called synchronously from
 * changeItem, startScrolling and finishScrolling.
 */
package com.talledex.zjjk.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器. Draws the items around the current one, the current one centred on a highlight
 * bar. A vertical drag moves item by item, a fling keeps going, and on release the wheel snaps to
 * the nearest item. onScrollingStarted fires on the first move, onChanged each time the current
 * item changes, onScrollingFinished once the wheel rests.
 */
public class WheelView extends View {
	/** 可见行数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 对齐动画时长(ms) */
	private static final int JUSTIFY_DURATION = 300;
	/** 动画帧间隔(ms) */
	private static final int FRAME_DELAY = 15;

	private WheelAdapter adapter;
	/**
	 * Stays within 0..count-1 whenever the adapter has items; setAdapter, setCurrentItem and
	 * doScroll all keep it there.
	 */
	private int currentItem = 0;
	private boolean isCyclic = false;

	private TextPaint itemPaint;
	private TextPaint valuePaint;
	private Paint centerPaint;
	private Paint linePaint;
	/**
	 * Row pitch in pixels, and also the unit at which scrollingOffset carries over into an item
	 * change.
	 */
	private int itemHeight;
	private int minWidth;

	/** 拖动的像素偏移, > 0 means the items moved down (towards earlier ones) */
	private int scrollingOffset = 0;
	/**
	 * True from the first move until finishScrolling, so the start and finish callbacks each fire
	 * once per gesture.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Set only while a snap started by justify is running; it is cleared on touch down, when a
	 * fling starts, and in finishScrolling.
	 */
	private boolean isJustifying;
	private float lastTouchY;
	/**
	 * The scroller's last Y, so each frame applies only the difference. It is reset to 0 before
	 * every startScroll or fling because both begin at Y 0.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	/** 每帧推进 scroller; a finished fling snaps, a finished snap ends the scroll */
	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			// Must come first, because computeScrollOffset updates getCurrY for this frame.
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// Also checks isFinished, since doScroll force-finishes the scroller at either end of
			// a non-cyclic wheel and so cuts a fling short.
			if (more && !scroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			} else if (isJustifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	private void initData(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;

		itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setTextSize(18 * scaled);
		itemPaint.setColor(0xFF666666);

		// 当前项: 大一号, 加粗
		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(22 * scaled);
		valuePaint.setColor(0xFF000000);
		valuePaint.setFakeBoldText(true);

		centerPaint = new Paint();
		centerPaint.setColor(0x3352B447);
		linePaint = new Paint();
		linePaint.setColor(0xFF52B447);
		// Keeps the bar lines at least one pixel wide on low-density screens.
		linePaint.setStrokeWidth(Math.max(1, density));

		// Example at density 2.0: rows are 80 px and the minimum width is 160 px.
		itemHeight = (int) (40 * density);
		minWidth = (int) (80 * density);

		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
	}

	/**
	 * Replaces the data. The current index stays, pulled back into range when the new data is
	 * shorter, without notifying.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// Example: index 7 with a new 5-item adapter becomes 4; with an empty adapter it becomes
		// 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		// Drops a partial drag that belonged to the old data.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中第 index 项. Out of range it wraps on a cyclic wheel and is ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// Also keeps wrap from dividing by zero.
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = wrap(index, count);
		}
		// Cleared before the change, so the new item is drawn centred on the bar.
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	/** 循环滚动: after the last item comes the first */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/** Interpolator of the snap animation. */
	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private static int wrap(int index, int count) {
		// Java's % keeps the sign of the dividend, so -1 with 5 gives -1, which is lifted to 4; 12
		// with 5 gives 2.
		index %= count;
		return index < 0 ? index + count : index;
	}

	private void changeItem(int index) {
		// An unchanged index produces no callback, so listeners hear only real changes.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	/**
	 * Moves the items by delta pixels. Every whole item height passed changes the current item;
	 * a non-cyclic wheel stops at its first and last item.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || delta == 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero, so the remainder keeps the offset's sign.
		// Example with 80 px rows: offset 170 gives steps 2 and rest 10, and the index drops by 2.
		// Offset -90 gives steps -1 and rest -10, and the index rises by 1.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		int rest = scrollingOffset - steps * itemHeight;
		if (isCyclic) {
			pos = wrap(pos, count);
		} else if (pos < 0 || (pos == 0 && rest > 0)) {
			// 到顶了
			pos = 0;
			// At the first item any further downward pull is dropped, and the fling is stopped so
			// it cannot keep pushing past the end.
			rest = 0;
			scroller.forceFinished(true);
		} else if (pos > count - 1 || (pos == count - 1 && rest < 0)) {
			// 到底了
			pos = count - 1;
			rest = 0;
			scroller.forceFinished(true);
		}
		// Only the remainder stays in the offset, so it is always less than one row, and 0 at a
		// clamped end.
		scrollingOffset = rest;
		changeItem(pos);
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** 对齐到最近的一项 */
	private void justify() {
		// By default the wheel moves back to the current row. Example with 80 px rows: offset 30
		// gives d = -30. Offset 50 is past half (40), so d = 80 - 50 = 30, and doScroll then lands
		// on the previous item. Offset -50 gives -80 + 50 = -30, which lands on the next item.
		int d = -scrollingOffset;
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			// 过半就停到相邻项
			d = scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset;
		}
		// With nothing to move, or no items, scrolling ends at once, so a pending finish callback
		// still fires after a drag.
		if (d == 0 || getItemsCount() == 0) {
			finishScrolling();
			return;
		}
		isJustifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, d, JUSTIFY_DURATION);
		// Any queued frame is dropped first, so only one frame chain is queued.
		removeCallbacks(animation);
		post(animation);
	}

	private void finishScrolling() {
		isJustifying = false;
		// An overshoot clipped at either end can leave a few pixels; the wheel rests on an item.
		scrollingOffset = 0;
		invalidate();
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel leaves the event to View's default handling and keeps no
		// tracker.
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		// Every event, the down included, goes into the tracker, so the velocity at release covers
		// the whole gesture.
		velocityTracker.addMovement(event);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// A touch stops a fling or a snap where it is; the leftover offset stays and is
			// snapped on release.
			scroller.forceFinished(true);
			removeCallbacks(animation);
			isJustifying = false;
			// 在 ScrollView 里也由滚轮处理拖动
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Truncated to whole pixels. lastTouchY advances by the same integer, so the fraction
			// is not lost and carries into the next move.
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				startScrolling();
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Units of 1000 give pixels per second, capped at the system maximum.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			// A tap without movement never flings, because isScrollingPerformed is still false,
			// and the wheel just snaps.
			if (isScrollingPerformed && Math.abs(velocity) > minFlingVelocity) {
				// 惯性滚动, snapped when it ends
				isJustifying = false;
				lastScrollY = 0;
				scroller.fling(0, 0, 0, velocity, 0, 0, -0x3FFFFFFF, 0x3FFFFFFF);
				removeCallbacks(animation);
				post(animation);
			} else {
				justify();
			}
			// The tracker is released after every up or cancel and obtained again on the next
			// event.
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture snaps to an item and never flings.
			justify();
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		default:
			break;
		}
		// Consumes every event so that the later moves and the up keep arriving here.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 宽: 最长一项的字符数 x 一个数字宽, 再留两边空白
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		// Example: a maximum length of 4, a "0" measuring 30 px and 80 px rows give 200 px; the
		// width is then raised to at least minWidth and the padding is added.
		int width = (int) (length * valuePaint.measureText("0")) + itemHeight;
		width = Math.max(width, minWidth) + getPaddingLeft() + getPaddingRight();
		// The height always fits five rows; resolveSize then lets the parent's specs limit or fix
		// both sizes.
		int height = VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int centerX = width / 2;
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		int top = centerY - itemHeight / 2;

		// 中间选中条
		canvas.drawRect(0, top, width, top + itemHeight, centerPaint);
		canvas.drawLine(0, top, width, top, linePaint);
		canvas.drawLine(0, top + itemHeight, width, top + itemHeight, linePaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Half the view height in rows, plus one, so a part-scrolled row is still drawn at each
		// edge. Example: height 400 with 80 px rows gives 3 rows on each side.
		int rows = getHeight() / itemHeight / 2 + 1;
		for (int i = -rows; i <= rows; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = wrap(index, count);
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			// The offset shifts every row together, which animates the drag between item changes.
			int y = centerY + i * itemHeight + scrollingOffset;
			int distance = Math.abs(y - centerY);
			TextPaint paint;
			// The row within half a row of the bar gets the bold paint, even in the middle of a
			// drag.
			if (distance < itemHeight / 2) {
				paint = valuePaint;
			} else {
				// 离中间越远越淡
				paint = itemPaint;
				// Alpha falls linearly from 255, by at most 195 over rows*itemHeight, and never
				// goes below 60. Example: with 3 rows of 80 px, a distance of 80 gives 255 - 65 =
				// 190. The shared itemPaint is set again on every row.
				paint.setAlpha(Math.max(60, 255 - distance * 195 / (rows * itemHeight)));
			}
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Subtracting half of ascent plus descent puts the glyphs' vertical middle on y,
			// because ascent is negative.
			canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}
}
