/*
 * Draws a bar chart of step counts, one bar per array entry, colored by how each count compares
 * with the average. `init` works out the average and the scale once from the given height and the
 * screen width, and `onDraw` only reads those values. The width is split into twice as many slots
 * as entries, so each bar fills one slot and leaves the next empty.
 */
package com.talledex.zjjk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.talledex.zjjk.utils.ActivityUtils;
import com.talledex.zjjk.utils.AppUtil;

public class StepGraphView extends View {
	private int[] stepArray = null;

	private int maxStep = 6000;
	private float height = 0;
	private float width = 0;
	private int avgStep = 0;
	private float eachStepHeight = 0;
	private float eachStepWidth = 0;
	private int screenWidth;

	public StepGraphView(Context context, int[] steps, float hegiht) {
		super(context);
		this.stepArray = steps;
		this.height = hegiht;
		init();
	}

	private void init() {
		// Ten pixels are taken off the given height, and every bar is measured up from this
		// reduced bottom line.
		height = height - 10;
		screenWidth = AppUtil.getScreenWidth(this);
		width = screenWidth - ActivityUtils.dipTopx(getContext(), 20);
		int allStep = 0;
		for (int i = 0; i < stepArray.length; i++) {
			allStep = allStep + stepArray[i];
		}
		// Integer division, so the average is truncated.
		avgStep = allStep / stepArray.length;

		// 每一步的高度
		if (maxStep > height) {
			// Pixels per step; with a height of 300, 300 / 6000 = 0.05, so 6000 steps reach the
			// top.
			eachStepHeight = height / (float) maxStep;
		} else {
			eachStepHeight = (float) maxStep / height;
		}

		// 每一步的宽度
		eachStepWidth = width / ((float) stepArray.length * 2);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();

		for (int i = 0; i < stepArray.length; i++) {
			// With an average of 1000, a count of 250 gets the lightest color, 500 the middle one
			// and 800 the darkest.
			if (stepArray[i] < avgStep * 0.3) {
				paint.setColor(Color.parseColor("#FFC07C"));
			} else if (stepArray[i] >= avgStep * 0.3
					&& stepArray[i] < avgStep * 0.7) {
				paint.setColor(Color.parseColor("#FFAC52"));
			} else {
				paint.setColor(Color.parseColor("#FF8400"));
			}
			// Bar i runs from x = 2i·w to 2i·w + w, where w is `eachStepWidth`. Its top is
			// `height` minus the count times the per-step scale.
			canvas.drawRect(i * eachStepWidth * 2,
					height - stepArray[i] * eachStepHeight, i * eachStepWidth
							* 2 + eachStepWidth, height, paint);
		}

	}

}
