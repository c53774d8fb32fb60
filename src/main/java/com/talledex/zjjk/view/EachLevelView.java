/*
 * Draws a level map as a chain of markers at caller-supplied points, joined by dashed white lines.
 * Each marker's bitmap comes from comparing its 1-based index with the current progress point
 * (done, current or not yet), and the final point uses a separate bitmap set that depends on the
 * big-stage number. init must run before the view draws, because it loads the bitmaps, stores the
 * state and measures marker size, all of which onDraw reads. Below stage 4, markers are drawn at
 * their native bitmap size with large numbers; from stage 4 on, they are scaled into a btHint
 * square with smaller numbers and thinner lines.
 */
package com.talledex.zjjk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.weightformobile.R;

/**
 * 每一级别View
 * 
 */
public class EachLevelView extends View {
	private Bitmap bitmap_wei;// 未完成
	private Bitmap bitmap_guo;// 完成过的
	private Bitmap bitmap_current;// 当前
	private Bitmap bitmap_lastWei;
	private Bitmap bitmap_lastCurrent;
	private Bitmap bitmap_lastGuo;

	/**
	 * Each row is {x, y}: x is the marker's horizontal centre and y its top edge; connecting lines
	 * run through y plus half the marker height.
	 */
	private float[][] randomArray;// 随机布局数组
	/**
	 * 1-based index of the current point; lower indices draw as completed, higher ones as not yet
	 * reached.
	 */
	private int currentPoints;// 当前等级进度点
	private int currentDaguan;// 当前所在大关
	private int bmWidth = 0;// 位图宽度
	private int bmHeight = 0;// 位图高度
	/**
	 * Side of the square that markers are scaled into from stage 4 on; being static, a change
	 * affects every instance.
	 */
	public static int btHint = 40;// 第4个大关以上的位图尺寸
	/**
	 * Only used below stage 4, since the stage-4 mode switches the text paint to 20; init halves
	 * it on narrow screens.
	 */
	private int textSize = 80;

	public EachLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 初始化数据
	public void init(float[][] randomArray, Activity ac, int currentPoints,
			int currentDaguan) {
		// Must come before bmWidth/bmHeight are read, since those are taken from bitmap_wei.
		getBitmap(currentDaguan);
		this.currentDaguan = currentDaguan;
		this.currentPoints = currentPoints;
		this.randomArray = randomArray;
		// Every marker is placed as if it had this bitmap's size, including the current and
		// final-point bitmaps.
		bmWidth = bitmap_wei.getWidth();
		bmHeight = bitmap_wei.getHeight();
		if (AppUtil.getScreenWidth(this) <= 320) {
			textSize = 40;
		}
	}

	// 获取位图
	private void getBitmap(int currentDaguan) {
		bitmap_wei = BitmapFactory.decodeResource(getResources(),
				R.drawable.x_posints_wei);
		bitmap_guo = BitmapFactory.decodeResource(getResources(),
				R.drawable.x_posints_guo);
		bitmap_current = BitmapFactory.decodeResource(getResources(),
				R.drawable.x_posints_current);

		// Stages 1 to 3 each have their own final-point bitmaps; any stage from 4 up shares the
		// stage-4 set.
		if (currentDaguan == 1) {
			bitmap_lastWei = BitmapFactory.decodeResource(getResources(),
					R.drawable.x_lastpoints_wei_1);
			bitmap_lastCurrent = BitmapFactory.decodeResource(getResources(),
					R.drawable.x_lasepoints_current_1);
			bitmap_lastGuo = BitmapFactory.decodeResource(getResources(),
					R.drawable.x_lastpoints_guo_1);
		} else if (currentDaguan == 2) {
			bitmap_lastWei = BitmapFactory.decodeResource(getResources(),
					R.drawable.x_lastpoints_wei_2);
			bitmap_lastCurrent = BitmapFactory.decodeResource(getResources(),
					R.drawable.x_lasepoints_current_2);
			bitmap_lastGuo = BitmapFactory.decodeResource(getResources(),
					R.drawable.x_lastpoints_guo_2);
		} else if (currentDaguan == 3) {
			bitmap_lastWei = BitmapFactory.decodeResource(getResources(),
					R.drawable.x_lastpoints_wei_3);
			bitmap_lastCurrent = BitmapFactory.decodeResource(getResources(),
					R.drawable.x_lasepoints_current_3);
			bitmap_lastGuo = BitmapFactory.decodeResource(getResources(),
					R.drawable.x_lastpoints_guo_3);
		} else if (currentDaguan >= 4) {
			bitmap_lastWei = BitmapFactory.decodeResource(getResources(),
					R.drawable.x_lastpoints_wei_4);
			bitmap_lastCurrent = BitmapFactory.decodeResource(getResources(),
					R.drawable.x_lasepoints_current_4);
			bitmap_lastGuo = BitmapFactory.decodeResource(getResources(),
					R.drawable.x_lastpoints_guo_4);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画虚线连接个位图
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);

		// 画虚线
		PathEffect effects = new DashPathEffect(
				new float[] { 30, 20, 30, 20 }, 1);
		// Dash pattern is 30 px drawn and 20 px skipped, repeating, with a phase of 1.
		paint.setPathEffect(effects);
		paint.setStrokeWidth(5);

		// 画下面的数字
		Paint paintText = new Paint();
		paintText.setAntiAlias(true);
		paintText.setColor(Color.WHITE);
		paintText.setTypeface(FontUtil.getType());
		paintText.setTextSize(textSize);

		// Chooses between native-size drawing (stages 1 to 3) and scaled drawing (stage 4 and up);
		// currentDaguan is fixed by init.
		if (currentDaguan < 4) {// 小于4个大关绘制模式
			// 传过来的是点坐标,在点坐标上绘制位图
			for (int i = 0; i < randomArray.length; i++) {
				// The line from point i to i+1 is drawn before marker i, and marker i+1 comes in
				// the next pass, so markers always sit on top of both line ends.
				if (i < randomArray.length - 1) {// 画线条
					float startX = randomArray[i][0];
					// bmHeight / 2 is integer division, so an odd height rounds down.
					float startY = randomArray[i][1] + bmHeight / 2;
					float stopX = randomArray[i + 1][0];
					float stopY = randomArray[i + 1][1] + bmHeight / 2;
					canvas.drawLine(startX, startY, stopX, stopY, paint);
				}
				// The final point gets its own bitmaps and no number under it.
				if (i + 1 == randomArray.length) {// 绘制最后一关
					// Example with 5 points and currentPoints 3: points 1 and 2 draw done, 3
					// current, 4 not yet, and point 5 uses the final "not yet" bitmap.
					if (currentPoints == i + 1) {
						canvas.drawBitmap(bitmap_lastCurrent, randomArray[i][0]
								- bmWidth / 2, randomArray[i][1], null);
					} else if (currentPoints < i + 1) {
						canvas.drawBitmap(bitmap_lastWei, randomArray[i][0]
								- bmWidth / 2, randomArray[i][1], null);
					} else if (currentPoints > i + 1) {
						canvas.drawBitmap(bitmap_lastGuo, randomArray[i][0]
								- bmWidth / 2, randomArray[i][1], null);
					}
				} else {// 绘制一般关
					if (currentPoints == i + 1) {
						canvas.drawBitmap(bitmap_current, randomArray[i][0]
								- bmWidth / 2, randomArray[i][1], null);
					} else if (currentPoints < i + 1) {
						canvas.drawBitmap(bitmap_wei, randomArray[i][0]
								- bmWidth / 2, randomArray[i][1], null);
					} else if (currentPoints > i + 1) {
						canvas.drawBitmap(bitmap_guo, randomArray[i][0]
								- bmWidth / 2, randomArray[i][1], null);
					}
					// Two-digit numbers start 30 px left of the centre and single digits 20 px, so
					// both sit roughly centred; the baseline is 30 px above the marker's bottom.
					if (i + 1 >= 10) {// 十位数
						canvas.drawText("" + (i + 1), randomArray[i][0] - 30,
								randomArray[i][1] + bmHeight - 30, paintText);
					} else {// 个位数
						canvas.drawText("" + (i + 1), randomArray[i][0] - 20,
								randomArray[i][1] + bmHeight - 30, paintText);
					}
				}
			}
		} else {// 第4个大关以上绘制模式
			// Overrides the stroke and text size on each draw for the smaller scaled markers.
			paint.setStrokeWidth(3);
			paintText.setTextSize(20);
			for (int i = 0; i < randomArray.length; i++) {
				if (i < randomArray.length - 1) {// 画线条
					float startX = randomArray[i][0];
					float startY = randomArray[i][1] + btHint / 2;
					float stopX = randomArray[i + 1][0];
					float stopY = randomArray[i + 1][1] + btHint / 2;
					canvas.drawLine(startX, startY, stopX, stopY, paint);
				}

				// 画图片
				RectF bm = new RectF(randomArray[i][0] - btHint / 2,
						randomArray[i][1], randomArray[i][0] + btHint / 2,
						randomArray[i][1] + btHint);
				// bm is a btHint square centred on x with its top at y, e.g. x=100, y=50 with
				// btHint 40 gives (80, 50, 120, 90); each bitmap is stretched to fill it.
				if (i + 1 == randomArray.length) {// 绘制最后一关
					if (currentPoints == i + 1) {
						canvas.drawBitmap(bitmap_lastCurrent, null, bm, null);
					} else if (currentPoints < i + 1) {
						canvas.drawBitmap(bitmap_lastWei, null, bm, null);
					} else if (currentPoints > i + 1) {
						canvas.drawBitmap(bitmap_lastGuo, null, bm, null);
					}
				} else {// 绘制一般
					if (currentPoints == i + 1) {
						canvas.drawBitmap(bitmap_current, null, bm, null);
					} else if (currentPoints < i + 1) {
						canvas.drawBitmap(bitmap_wei, null, bm, null);
					} else if (currentPoints > i + 1) {
						canvas.drawBitmap(bitmap_guo, null, bm, null);
					}
					// Offsets are smaller than in the native-size mode to match the 20 px text;
					// the baseline is 15 px above the square's bottom.
					if (i + 1 >= 10) {// 十位数
						canvas.drawText("" + (i + 1), randomArray[i][0] - 10,
								randomArray[i][1] + btHint - 15, paintText);
					} else {// 个位数
						canvas.drawText("" + (i + 1), randomArray[i][0] - 5,
								randomArray[i][1] + btHint - 15, paintText);
					}
				}
			}
		}
	}

}
