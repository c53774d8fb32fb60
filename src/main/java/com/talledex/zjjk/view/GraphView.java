/*
 * Draws a wide line chart of sport data: one horizontal step of padding pixels per sample, a
 * baseline band, a stretched "effective zone" image whose height band depends on body weight, tick
 * marks with time labels, and a red polyline. The five-argument constructor sizes the view and
 * calls init; with the other constructors, init must be called before the first draw, because
 * onDraw reads the arrays and coordinates init sets. In init, screen-height brackets pick the text
 * sizes, tick lengths, padding and baseline position.
 */
package com.talledex.zjjk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.weightformobile.R;

/**
 * 运动曲线折线图
 * 
 * 
 */
public class GraphView extends View {
	/**
	 * Horizontal pixels per sample; init raises it to 13 or 15 on tall screens.
	 */
	public int padding = 10; // 线条间间距
	private double weight;
	private int[] sportDataArr; // 运动曲线数据
	private String[] timeArr; // 采样时间
	/**
	 * Width covered by the bands and the zone image, at least the screen width.
	 */
	private int line_length;
	/**
	 * Bottom of the baseline band; a second strip of staffOffset pixels is drawn below it.
	 */
	private int height;
	private int screen_height;//屏幕分辨率高度
	/**
	 * Y of the zero value; data values are plotted upward from here.
	 */
	private int star_y;
	
	private int line_width = 2;//数据线宽度，根据不同手机，数据线加粗
	private int text_size;//文字显示大小
	private int numberSize = 14;//分钟坐标数字大小
	private int long_point_time = 12, short_point_time = 8;//坐标时间长短竖线长度
	
	private final String eff_text = "有效运动区间";
	private int padding_eff = 30;
	private int staffOffset = 5;//五线谱与坐标系的偏移量
	/**
	 * Decoded when each instance is created, before any constructor body runs.
	 */
	private Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
			R.drawable.sport_effect);

	public GraphView(Context context) {
		super(context);
	}

	public GraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the width to the larger of the screen width and (samples + 1) * padding with the
	 * default padding of 10; e.g. 120 samples gives 1210 px, which wins over a 720 px screen.
	 */
	public GraphView(Context context, String sportData, String time,
			String weight, int height) {
		super(context);
		this.height = height;

		int width = AppUtil.getScreenWidth(this);
		if (null != sportData) {
			// split drops trailing empty strings, so a trailing comma does not add a sample.
			int w_len = (sportData.split(",").length + 1) * padding;
			if (w_len > width) {
				width = w_len;
			}
		}
		//设置折线图的高度和宽度
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
		setLayoutParams(params);
		// init may widen these layout params again if it picks a larger padding.
		init(sportData, time, weight);
	}

	public GraphView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void init(String sportData, String time, String weight) {
		setLongClickable(true);
		// A missing or empty series is replaced by a flat series of zeros with its own time
		// labels, and the passed time string is ignored.
		if (null == sportData || sportData.equals("")) {
			sportData = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,";
			time = "06:00,06:02,06:04,06:06,06:08,06:10,06:12,06:14,06:16,06:18,06:20,06:22,06:24,06:26,06:28,06:30,06:32,06:34,06:36,06:38,06:40,06:42,06:44,06:46,06:48,06:50,06:52,06:54,06:56,06:58,"
					+ "07:00,07:02,07:04,07:06,07:08,07:10,07:12,07:14,07:16,07:18,07:20,07:22,07:24,07:26,07:28,07:30,07:32,07:34,07:36,07:38,07:40,07:42,07:44,07:46,07:48,07:50,07:52,07:54,07:56,07:58,"
					+ "08:00,08:02,08:04,08:06,08:08,08:10,08:12,08:14,08:16,08:18,08:20,08:22,08:24,08:26,08:28,08:30,08:32,08:34,08:36,08:38,08:60,08:42,08:44,08:46,08:48,08:50,08:52,08:54,08:56,08:58,"
					+ "09:00,09:02,09:04,09:06,09:08,";
		}
		// trim allows spaces around values; a non-numeric entry makes parseInt throw
		// NumberFormatException.
		String[] sportDataStrArr = sportData.split(",");
		int len = sportDataStrArr.length;/* String转int[] */
		sportDataArr = new int[len];
		for (int i = 0; i < len; i++) {
			sportDataArr[i] = Integer.parseInt(sportDataStrArr[i].trim());
		}

		// The label count, not the data count, drives the polyline loop, so sportDataArr needs at
		// least as many entries as timeArr.
		timeArr = time.split(",");
		// Same formula as the constructor's width, never less than the screen width; worked out
		// again below once the screen's padding is chosen.
		line_length = (timeArr.length + 1) * padding; /* 时间线的长度(timeArr+1)*padding */

		int s_len = AppUtil.getScreenWidth(this);
		if (line_length < s_len) {
			line_length = AppUtil.getScreenWidth(this);
		}
		// The weight string must parse as a number; it sets the zone's height in onDraw.
		this.weight = Double.parseDouble(weight);
		screen_height = AppUtil.getScreenHeight(this);

		// Only this bracket changes padding_eff; the if-chain below has no branch for heights of
		// 480 or less, so these values stay.
		if (screen_height <= 480) {
			star_y = height - 25;
			text_size = 16;
			padding_eff = 15;
		}

		if (screen_height > 480 && screen_height <= 800) {
			star_y = height - 25;
			text_size = 18;
		} else if (screen_height > 800 && screen_height <= 860) {
			star_y = height - 30;
			text_size = 18;
		} else if (screen_height > 860 && screen_height < 960) {
			// Between 860 and 960 the baseline and band bottom are fixed pixel values, overriding
			// the height passed in.
			star_y = 260;
			height = 290;
			text_size = 18;
		} else if (screen_height == 960) {
			star_y = height - 30;
			text_size = 18;
		} else if (screen_height > 960 && screen_height <= 1280) {
			// On tall screens padding grows, which is why line_length is worked out again after
			// this chain.
			star_y = height - 60;
			text_size = 30;
			long_point_time = 18;
			short_point_time = 11;
			padding = 13;
			numberSize = 20;
			staffOffset = 8;
		} else if (screen_height > 1280) {
			staffOffset = 10;
			star_y = height - 70;
			text_size = 35;
			long_point_time = 21;
			short_point_time = 13;
			padding = 15;
			line_width = 4;
			numberSize = 25;
		}
		// The padding chosen above sets the line's length and the view's width.
		line_length = Math.max((timeArr.length + 1) * padding, s_len);
		// Only widens, and only when layout params already exist.
		if (getLayoutParams() != null && getLayoutParams().width < line_length) {
			getLayoutParams().width = line_length;
		}
		invalidate();
	}
	


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制背景
		canvas.drawColor(Color.parseColor("#ffede2"));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#ec687c")); // ec687c,绘制0时坐标系
		float y_colunm1 = 5;
		// Baseline band from the zero line down to height, across the whole chart width.
		canvas.drawRect(0, star_y, line_length, height, paint); // 绘制0时坐标系，矩形区域

		paint.setColor(Color.parseColor("#499DC9"));
		canvas.drawRect(0, height, line_length, height + staffOffset, paint); 

		// 有效区间
		paint.setColor(Color.parseColor("#b7db97"));
		// Fewer divisions make each value unit taller: 4 up to 60, 5 above 60 up to 120, 8 from
		// 120 up to 200, and 12 from 200 up.
		float y_colunm2 = 5;// 在矩形区域将0点坐标分成5份
		// 根据体重调整有效区域所占的分割比例
		if (weight <= 60) {
			y_colunm2 = 4;// 在矩形区域将0点坐标分成4份
		}
		if (weight >= 120 && weight < 200) {
			y_colunm2 = 8;// 在矩形区域将0点坐标分成8份
		}
		if (weight >= 200) {
			y_colunm2 = 12;// 在矩形区域将0点坐标分成12份
		}
		float u_y = 0, l_y = 0;
		// One unit is star_y / (5 * y_colunm2); the zone spans weight/5 to weight/10 units above
		// the baseline. E.g. star_y 300 and weight 70 give a unit of 12 px, u_y = 300 - 12*14 =
		// 132 and l_y = 300 - 12*7 = 216.
		u_y = (float) (star_y - (star_y / y_colunm1 / y_colunm2)
				* (weight / 5));
		l_y = (float) (star_y - (star_y / y_colunm1 / y_colunm2)
				* (weight / 10));
		// The zone image is stretched across the full width between the two heights.
		Rect rect = new Rect(0, (int) u_y, line_length, (int) l_y);
		canvas.drawBitmap(bitmap, null, rect, paint);

		// 有效运动区间下的文字介绍
		Paint pText = new Paint();
		pText.setAntiAlias(true);
		pText.setColor(Color.parseColor("#E06E49"));
		pText.setTypeface(FontUtil.getType());
		pText.setTextSize(text_size);
		// The caption sits padding_eff pixels below the zone's upper edge, 50 px from the left.
		canvas.drawText(eff_text, 50, padding_eff + u_y, pText);
		// At least 80 ticks are drawn, even when there are fewer time labels.
		int len = timeArr.length < 80 ? 80 : timeArr.length;
		int p = padding;

		// 坐标时间
		if (screen_height > 960) {
			paint.setStrokeWidth(4);//高分辨率下加粗刻度线
		}
		// Tick i is drawn at x = padding * i; every fifth tick is long, the others short.
		for (int i = 1; i < len + 1; i++) {
			paint.setColor(Color.WHITE); // 绘制刻度，白色
			if (i % 5 > 0) {
				canvas.drawLine(p, star_y + 2, p, star_y + short_point_time,
						paint);
			} else {
				canvas.drawLine(p, star_y + 2, p, star_y + long_point_time,
						paint);

			}
			p += padding;
		}

		// 数据折线
		paint.setStrokeWidth(line_width);// 数据线宽度
			
		// evg_h uses the same unit as the zone, so a value of weight/5 reaches the zone's top edge
		// and weight/10 its bottom edge.
		int len1 = timeArr.length;
		float colunm = y_colunm1 * y_colunm2;
		float evg_h = star_y / colunm; // 每个数据单位对应的高度
		int p1 = padding;
		float star0, star1;
		int last_index;
		// Segment i runs from x = padding * i at value i-1 to the next step at value i, so each
		// segment starts on tick i.
		for (int i = 1; i < len1 + 1; i++) {
			paint.setColor(Color.RED); // 绘制当前值Y轴
			// star0，star1：折线起止点的Y坐标
			star0 = star_y - (sportDataArr[i - 1] * evg_h); // 值减1是和数值坐标值对应
			if (i == 0) {
				star0 = star_y;
			}
			last_index = i;
			// For the last label the end index is clamped to i-1, so the final segment is flat and
			// never reads past timeArr's length.
			if (i == len1) {
				last_index = last_index - 1;
			}
			star1 = star_y - (sportDataArr[last_index] * evg_h);
			canvas.drawLine(p1, star0, padding + p1, star1, paint);

			// Every fifth sample gets its time label centred under its long tick, since p1 equals
			// that tick's x.
			if (i % 5 == 0) {
				paint.setColor(Color.WHITE);
				paint.setTextAlign(Paint.Align.CENTER);// 居中
				// 设置画笔文字大小。
				paint.setTextSize(numberSize);
				paint.setTypeface(FontUtil.getType());
				// Tall screens use longer ticks and larger numbers, so the label is pushed further
				// down.
				if (screen_height > 960) {
					canvas.drawText(timeArr[i - 1], p1, star_y + long_point_time + 20, paint);
				} else {
					canvas.drawText(timeArr[i - 1], p1, star_y + long_point_time + 10, paint);
				}
			}
			p1 += padding;
		}

	}

}
