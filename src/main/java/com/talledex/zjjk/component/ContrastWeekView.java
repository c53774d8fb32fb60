/*
 * Draws a seven-day line chart on white. It shows a blue polyline of daily star values filled down
 * to a baseline, an orange stepped line of daily targets, and a date tick and label under each
 * day. Above each point it draws a star icon with half the value. init must run first: it measures
 * the screen through AppUtil, picks the baseline row, text and marker sizes from width and height
 * bands, parses the slash-and-comma string into stars, datas and targetStar, and then requests a
 * redraw. onDraw turns those arrays into pixel points in path_x and path_y and reuses them for the
 * fill, markers and labels.
 */
package com.talledex.zjjk.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.talledex.zjjk.R;
import com.talledex.zjjk.utils.AppUtil;

/**
 * 自定义控件,星星等级对比一周的折线图
 * 
 */
public class ContrastWeekView extends View {
	/** 七天的数据（折线的高度） **/
	private float[] stars = new float[7];// 七个星星的纵坐标
	/** 七天的数据（七个日期） **/
	private String[] datas = new String[7];// 七个日期
	/** 七天的目标数据（平行线） **/
	private Integer[] targetStar = new Integer[7];// 七个星星的纵坐标

	private int lin_width = 2;// 折线的宽度
	/**
	 * Pixel row of the chart baseline; values are drawn upward from it, and init overrides it by
	 * screen size.
	 */
	private int y = 240;// 折线的零点-y轴
	/**
	 * Cap applied to parsed star values in init, and the divisor that spreads the span y - 60 over
	 * star units.
	 */
	private int maxStars = 24;// 折线的最大值(如果大于这个值，就等于这个值)
	private int scale_width = 4;// 刻度的宽度
	private int scale_height = 25;// 刻度的高度
	private int text_size = 18;// 字体大小
	private int migration_x = 5;// x轴的偏移量
	private int rect_migration = 5;// 星星等级的边框偏移量
	private int bottom_rect_height = 60;// 屏幕底部矩形的高度
	private int weight_width;// 控件的宽度
	private int weight_height;// 控件的高度
	/** 七天的星星折线的x轴坐标(路径) **/
	private int[] path_x = new int[9];
	/** 七天的星星折线的y轴坐标(路径) **/
	private int[] path_y = new int[9];

	public ContrastWeekView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ContrastWeekView(Context context) {
		super(context);
	}

	public ContrastWeekView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化数据
	 * 
	 * @param weekData
	 *            一周的数据，参数格式如下：stars1
	 *            ,datas1,target1/stars2,datas2,target2/...../stars7
	 *            ,datas7,target7,其中stars为运动步数,datas为日期，target为目标步数
	 */
	public void init(String weekData) {
		// Until this runs, weight_width is 0 and targetStar holds nulls that onDraw unboxes.
		// Drawing therefore needs init to have been called with seven groups first.
		this.weight_width = AppUtil.getScreenWidth(this);
		this.weight_height = AppUtil.getScreenHeight(this);

		/** 根据分辨率自定义控件的显示 **/
		if (this.weight_width < 480 && this.weight_width >= 320) {
			this.y = 100;
			this.text_size = 15;
			this.scale_width = 2;
			this.scale_height = 20;
			this.rect_migration = 4;
			this.maxStars = 20;
		}
		if (this.weight_height <= 800 && this.weight_height >= 600) {
			this.y = 210;
		}

		if (this.weight_height > 900 && this.weight_height <= 960) {
			this.y = 190;
		}
		if (this.weight_height > 960 && this.weight_height <= 1280) {
			this.y = 300;
		} else if (this.weight_height > 1280) {
			this.y = 450;
			this.text_size = 35;
			this.rect_migration = 8;
		}

		/** 初始化折线的数据 **/
		if (weekData != null) {
			// Each slash-separated group needs at least three comma parts: a star value, a date
			// and an integer target. More than seven groups overrun the arrays with
			// ArrayIndexOutOfBoundsException, and bad numbers throw NumberFormatException. Fewer
			// than seven leave null targets.
			String[] strArr = weekData.split("/");
			if (strArr != null) {
				int len = strArr.length;
				for (int i = 0; i < len; i++) {
					String[] strItemArr = strArr[i].split(",");
					// Only the star value is capped. Targets are stored as given, so a target
					// above maxStars plots higher than any star point can.
					if (this.maxStars < Float.parseFloat(strItemArr[0])) {
						// 如果大于maxstars,最大返回maxstars
						this.stars[i] = this.maxStars;
					} else {
						this.stars[i] = Float.parseFloat(strItemArr[0]);
					}

					this.datas[i] = strItemArr[1];

					this.targetStar[i] = Integer.parseInt(strItemArr[2]);
				}
			}
		}

		// postInvalidate queues a redraw and may be called off the UI thread.
		this.postInvalidate();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true); // 抗锯齿
		paint.setStrokeWidth(this.lin_width); // 线的框度
		paint.setColor(Color.parseColor("#3590BD"));// 线的颜色

		Paint mpaint = new Paint();
		mpaint.setAntiAlias(true); // 抗锯齿
		mpaint.setStrokeWidth(this.lin_width * 2); // 线的框度
		mpaint.setColor(Color.parseColor("#fc9e46"));

		/** 坐标系 - 绘制折线，七个点（星星等级） **/
		int dis_avg = this.weight_width / 8;// 日期平均平均刻度之间的间隙,x轴的间隙
		// This is integer division. With y 240 and maxStars 24, (240 - 60) / 24 = 7 pixels per
		// star unit; with y 100 and maxStars 20 it is 2.
		int weight_height_avg = (this.y - 60) / this.maxStars;// 星星等级平均刻度之间的间隙,y轴的间隙

		/** 获取画折线图的路径 **/
		int star_y = 50;
		// Slots 0 and 8 pin the filled area to the left and right edges. Slots 1..7 hold the day
		// points at multiples of dis_avg, e.g. 60..420 for width 480.
		this.path_x[0] = 0;
		this.path_x[8] = this.weight_width;

		for (int i = 0; i < 7; i++) {
			this.path_x[i + 1] = (i + 1) * dis_avg;

			if (i == 0) {
				// The first day also gets a flat lead-in from x 0 at its own height, and path_y[0]
				// repeats that height.
				star_y = (int) this.stars[i] * weight_height_avg;
				canvas.drawLine(0, y - star_y, (i + 1) * dis_avg,
						y - this.stars[i] * weight_height_avg, paint);
				this.path_y[0] = y - star_y;
				// The stored point casts the value to int before scaling, while the drawn line
				// does not. At 7 px per unit, 3.5 stars put the marker 21 px above y and the line
				// end 24.5 px above.
				this.path_y[i + 1] = y - (int) this.stars[i]
						* weight_height_avg;
			} else {
				star_y = (int) this.stars[i - 1] * weight_height_avg;
			}
			if (i == 6) {
				// After the seventh point, star_y still holds the sixth day's height. The line
				// runs back to that height at 8 * dis_avg, then on to 9 * dis_avg. path_y[8] takes
				// the sixth-day height for the right edge of the fill.
				canvas.drawLine((i + 2) * dis_avg, y - star_y, (i + 3)
						* dis_avg, y - this.stars[i] * weight_height_avg, paint);

				canvas.drawLine((i + 1) * dis_avg, y - this.stars[i]
						* weight_height_avg, (i + 2) * dis_avg, y - star_y,
						paint);

				this.path_y[i + 1] = y - (int) this.stars[i]
						* weight_height_avg;
				this.path_y[8] = y - star_y;

			}
			// Joins the previous day at x = i * dis_avg to the current day; inside this loop i < 7
			// always holds.
			if (i > 0 && i < 7) {
				canvas.drawLine(dis_avg * i, y - star_y, (i + 1) * dis_avg, y
						- this.stars[i] * weight_height_avg, paint);
				this.path_y[i + 1] = y - (int) this.stars[i]
						* weight_height_avg;
			}
		}

		// 绘制屏幕分割线
		canvas.drawLine(0, y, this.weight_width, y, paint);
		// 绘制屏幕底部的矩形
		paint.setColor(Color.parseColor("#62BEEF"));
		canvas.drawRect(0, y, this.weight_width, y + this.bottom_rect_height,
				paint);
		// The polygon follows all nine points, drops to the baseline at the right edge, runs back
		// along it to x 0 and closes, so the light blue covers the area under the line. The paint
		// still has the default fill style here.
		Path path = new Path();
		path.moveTo(this.path_x[0], this.path_y[0]);
		path.lineTo(this.path_x[1], this.path_y[1]);
		path.lineTo(this.path_x[2], this.path_y[2]);
		path.lineTo(this.path_x[3], this.path_y[3]);
		path.lineTo(this.path_x[4], this.path_y[4]);
		path.lineTo(this.path_x[5], this.path_y[5]);
		path.lineTo(this.path_x[6], this.path_y[6]);
		path.lineTo(this.path_x[7], this.path_y[7]);
		path.lineTo(this.path_x[8], this.path_y[8]);
		path.lineTo(this.weight_width, y);
		path.lineTo(0, y);
		path.lineTo(this.path_x[0], this.path_y[0]);
		paint.setColor(Color.parseColor("#B6E5FF"));
		path.close();
		canvas.drawPath(path, paint);

		/** 绘制目标步数的折线 **/
		for (int i = 0; i < 7; i++) {
			if (i == 0) {
				star_y = (int) this.stars[i] * weight_height_avg;
			} else {
				star_y = (int) this.stars[i - 1] * weight_height_avg;
			}
			if (i == 0) {
				star_y = (int) this.stars[i] * weight_height_avg;
				// The target line starts flat at the first target and steps from each previous
				// target to the next. It ends with a flat tail from the seventh point to 8 *
				// dis_avg, drawn in the thicker orange paint over the fill.
				canvas.drawLine(
						0,
						y - this.targetStar[i] * weight_height_avg,
						(i + 1) * dis_avg,
						y - this.targetStar[i] * weight_height_avg, mpaint);
			}
			if (i == 6) {
				canvas.drawLine((i + 1) * dis_avg, y - this.targetStar[i]
						* weight_height_avg, (i + 2) * dis_avg, y
						- this.targetStar[i] * weight_height_avg, mpaint);
			}

			if (i > 0 && i < 7) {
				canvas.drawLine(dis_avg * i, y - this.targetStar[i - 1]
						* weight_height_avg, (i + 1) * dis_avg, y
						- this.targetStar[i] * weight_height_avg, mpaint);
			}
		}

		// 绘制七天数据的框框和星星以及对应的日期
		for (int i = 1; i < 8; i++) {
			// 绘制框框
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			// One paint draws dates, values and the legend, so the size is set on every pass. Each
			// day gets a white tick scale_width wide below the baseline, with its date shifted
			// left by text_size + migration_x.
			paint.setTextSize(this.text_size);// 设置字体的大小

			// 绘制日期的线
			canvas.drawRect(this.path_x[i] - this.scale_width / 2, y
					+ this.scale_width / 2, this.path_x[i] + this.scale_width
					/ 2, y + this.scale_height - 5, paint);
			// 绘制日期
			canvas.drawText(datas[i - 1], this.path_x[i] - this.text_size
					- this.migration_x,
					y + this.scale_height + this.scale_width * 4, paint);

			// 绘制边框
			paint.setColor(Color.parseColor("#3590BD"));
			paint.setStyle(Paint.Style.STROKE);// 设置为空心
			// Square outline of half-side rect_migration centred on the stored point.
			canvas.drawRect(this.path_x[i] - this.rect_migration, this.path_y[i]
					- this.rect_migration, this.path_x[i] + this.rect_migration,
					this.path_y[i] + this.rect_migration, paint);

			paint.setStyle(Paint.Style.FILL);// 设置为实心

			// 绘制星星，以及等级的数值
			float num = this.stars[i - 1];
			// Stars are shown in half units: 8 becomes "4" and 7 becomes "3.5". The fractional
			// text is longer, so it starts 8 * scale_width left of the point instead of 4 *.
			if (num % 2 == 0) {
				num = (int) num / 2;
				String str = (int) num + "";
				canvas.drawText(str, this.path_x[i] - this.scale_width * 4,
						this.path_y[i] - this.scale_width * 5, paint);
			} else {
				num = num / 2;
				String str = num + "";
				canvas.drawText(str, this.path_x[i] - this.scale_width * 8,
						this.path_y[i] - this.scale_width * 5, paint);
			}

			// 获取星星图片
			Bitmap srbForBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.n_star_sel);

			// A null source rect draws the whole bitmap into dst. That box is 4 * rect_migration
			// square, to the right of the point and 4 to 8 rect_migration above it: 20 by 20 px
			// with the default 5.
			Rect src = null;
			Rect dst = new Rect(this.path_x[i], this.path_y[i]
					- this.rect_migration * 8, this.path_x[i]
					+ this.rect_migration * 4, this.path_y[i]
					- this.rect_migration * 4);

			canvas.drawBitmap(srbForBitmap, src, dst, paint);

		}

		// 绘制左上角目标等级
		paint.setStyle(Paint.Style.FILL);// 设置为实心
		// The legend label is drawn in the last colour set, the marker blue. An orange sample of
		// the target line sits to its left at y 15.
		canvas.drawText("运动目标", 60, 20, paint);
		paint.setColor(Color.parseColor("#fc9e46"));
		canvas.drawLine(0, 15, 55, 15, paint);
	}

}
