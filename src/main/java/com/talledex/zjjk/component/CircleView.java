/*
 * Draws a circular progress gauge for an integer percentage on a white background: a grey ring,
 * the percentage as text, and a blue arc that starts at the top when the percentage is not zero.
 * The percentage is fixed by the constructor. onDraw picks ring size, stroke width, text size and
 * hard-coded pixel positions from five screen-width bands, using the width from
 * AppUtil.getScreenWidth. The three bands above 320 pixels draw identical geometry.
 */
package com.talledex.zjjk.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.talledex.zjjk.utils.AppUtil;

public class CircleView extends View {
	/** 进度，参数值，百分比形式 **/
	private int percent;
	/** 圆圈的圆心坐标与半径 **/
	private int innerCircleX = 41;
	private int innerCircleY=60;
	private int innerCircleRadius=35;

	public CircleView(Context context, int percent) {
		super(context);
		
		this.percent = percent;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		 Paint paint = new Paint();
		paint.setAntiAlias(true); // 抗锯齿
		paint.setColor(Color.parseColor("#CBCBCB"));
		paint.setStyle(Paint.Style.STROKE);

		// 显示百分比数值
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.getFontMetrics();

		// 画圆弧, 步数
		Paint mArcPaint = new Paint();
		mArcPaint.setAntiAlias(true);
		mArcPaint.setColor(Color.parseColor("#2FAEFF"));

		mArcPaint.setStyle(Paint.Style.STROKE);
		AppUtil.getScreenHeight(this);
		// Only the width selects the layout, and each band includes its upper bound. A width of
		// exactly 240 takes the smallest band, and exactly 320 takes the second.
		int screenWidth=AppUtil.getScreenWidth(this);
		if(screenWidth <= 240){
			//画出圆圈
			paint.setStrokeWidth(3); //圈的线条粗细
			canvas.drawCircle(this.innerCircleX-20, this.innerCircleY-22, this.innerCircleRadius-18, paint);
			mPaint.setTextSize(12); // 设置百分比文字大小
			//显示百分比数值  
			if(percent<10){
				canvas.drawText(percent+"%", 12, this.innerCircleY-15 , mPaint);
			}else if(percent==100){
				canvas.drawText(percent+"%", 6, this.innerCircleY-15 , mPaint);
			}
			else{
				canvas.drawText(percent+"%", 10, this.innerCircleY-15, mPaint);
			}
			// At zero no arc is drawn, leaving only the grey ring.
			if (percent != 0) {
				
				mArcPaint.setStrokeWidth(3);
				//显示圆弧
				float angle=percent * 360 / 100;
				RectF oval = new RectF(5, 20, 39, 55); // 圆弧的外轮廓矩阵
				// In Android's canvas angles, a start of 270 is the top of the oval and a positive
				// sweep runs clockwise, so progress fills from twelve o'clock.
				canvas.drawArc(oval, 270, angle, false, mArcPaint);
			}
		}else if(screenWidth > 240 && screenWidth <= 320){
			//画出圆圈
			paint.setStrokeWidth(5); //圈的线条粗细
			canvas.drawCircle(this.innerCircleX-15, this.innerCircleY-14, this.innerCircleRadius-14, paint);
			mPaint.setTextSize(15); // 设置百分比文字大小

			//显示百分比数值  
			if(percent<10){
				canvas.drawText(percent+"%", 20, this.innerCircleY-8 , mPaint);
			}else if(percent==100){
				canvas.drawText(percent+"%", 10, this.innerCircleY-8 , mPaint);
			}
			else{
				canvas.drawText(percent+"%", 15, this.innerCircleY-8 , mPaint);
			}
			if (percent != 0) {
				
				mArcPaint.setStrokeWidth(5);
				//显示圆弧
				float angle=percent * 360 / 100;
				RectF oval = new RectF(5, 25, 47, 68); // 圆弧的外轮廓矩阵
				canvas.drawArc(oval, 270, angle, false, mArcPaint);
			}
		}
		else if(screenWidth > 320 && screenWidth <= 480){
			//画出圆圈
			paint.setStrokeWidth(10); //圈的线条粗细
			// Full-size ring at (41, 60) with radius 35 and a 10 px stroke. Its bounds are 6..76
			// by 25..95, close to the arc oval used below.
			canvas.drawCircle(this.innerCircleX, this.innerCircleY, this.innerCircleRadius, paint);
			mPaint.setTextSize(25); // 设置百分比文字大小

			//显示百分比数值  
			if(percent<10){
				canvas.drawText(percent+"%", 25, this.innerCircleY+10 , mPaint);
			}else if(percent==100){
				canvas.drawText(percent+"%", 10, this.innerCircleY+10 , mPaint);
			}
			else{
				canvas.drawText(percent+"%", 20, this.innerCircleY+10, mPaint);
			}
			if (percent != 0) {
				
				mArcPaint.setStrokeWidth(10);
				//显示圆弧
				float angle=percent * 360 / 100;
				RectF oval = new RectF(7, 25, 75, 95); // 圆弧的外轮廓矩阵
				canvas.drawArc(oval, 270, angle, false, mArcPaint);
			}
		}else if(screenWidth > 480 && screenWidth <= 640){
			//画出圆圈
			paint.setStrokeWidth(10); //圈的线条粗细
			canvas.drawCircle(this.innerCircleX, this.innerCircleY, this.innerCircleRadius, paint);
			mPaint.setTextSize(25); // 设置百分比文字大小

			//显示百分比数值  
			if(percent<10){
				canvas.drawText(percent+"%", 25, this.innerCircleY+10 , mPaint);
			}else if(percent==100){
				canvas.drawText(percent+"%", 10, this.innerCircleY+10 , mPaint);
			}
			else{
				canvas.drawText(percent+"%", 20, this.innerCircleY+10, mPaint);
			}
			if (percent != 0) {
				
				mArcPaint.setStrokeWidth(10);
				//显示圆弧
				float angle=percent * 360 / 100;
				RectF oval = new RectF(7, 25, 75, 95); // 圆弧的外轮廓矩阵
				canvas.drawArc(oval, 270, angle, false, mArcPaint);
			}
		}
		else {
		
			paint.setStrokeWidth(10); //圈的线条粗细
			canvas.drawCircle(this.innerCircleX, this.innerCircleY, this.innerCircleRadius, paint);
			mPaint.setTextSize(25); // 设置百分比文字大小

			//显示百分比数值  
			if(percent<10){
				canvas.drawText(percent+"%", 25, this.innerCircleY+10 , mPaint);
			}else if(percent==100){
				canvas.drawText(percent+"%", 10, this.innerCircleY+10 , mPaint);
			}
			else{
				canvas.drawText(percent+"%", 20, this.innerCircleY+10, mPaint);
			}
			if (percent != 0) {
				
				mArcPaint.setStrokeWidth(10);
				//显示圆弧
				float angle=percent * 360 / 100;
				RectF oval = new RectF(7, 25, 75, 95); // 圆弧的外轮廓矩阵
				canvas.drawArc(oval, 270, angle, false, mArcPaint);
			}
		}
		
		
		

	}

}
