/*
 * Shows a full-screen swipeable run of four guide images with a row of page dots, and a button
 * that appears only on the last page. The pager's page-change callback and the first call at
 * creation both go through OnViewChange, which keeps the dots and the button in step with the
 * current page. What the button does depends on the isFirst extra, which is read once in onCreate.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talledex.zjjk.conduct.OnViewChangeListener;

/**
 * 引导页面：第一次使用时看完后进入注册，从设置进入时(isFirst=false)看完后返回
 */
public class ConductPageForm extends Activity implements OnViewChangeListener {

	private static final int[] PAGES = { R.drawable.n_guide_bg_g, R.drawable.n_guide_bg_b, R.drawable.n_guide_bg_y,
			R.drawable.n_guide_bg_p };

	private LinearLayout pointLayout;
	private View nextBtn;
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conduct_page);
		// Defaults to true, so an intent without the extra behaves like a first launch.
		isFirst = getIntent().getBooleanExtra("isFirst", true);
		pointLayout = (LinearLayout) findViewById(R.id.llayout);
		nextBtn = findViewById(R.id.next);

		ViewPager pager = (ViewPager) findViewById(R.id.ScrollLayout);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is the ImageView itself, so the key returned by instantiateItem is
				// matched by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(ConductPageForm.this);
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				OnViewChange(position);
			}
		});

		// One dot per page, in page order; OnViewChange relies on child i standing for page i.
		for (int i = 0; i < PAGES.length; i++) {
			ImageView point = new ImageView(this);
			point.setPadding(8, 0, 8, 0);
			pointLayout.addView(point);
		}
		nextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isFirst) {
					startActivity(new Intent(ConductPageForm.this, Register.class));
				}
				// Runs in both cases, so the guide screen closes whichever way it was entered.
				finish();
			}
		});
		// Sets the dots and the button for page 0 before any swipe happens.
		OnViewChange(0);
	}

	/**
	 * 翻到第index页：更新页码圆点，最后一页显示进入按钮
	 */
	@Override
	public void OnViewChange(int index) {
		for (int i = 0; i < pointLayout.getChildCount(); i++) {
			((ImageView) pointLayout.getChildAt(i)).setImageResource(i == index ? R.drawable.n_pagefocused
					: R.drawable.n_pagenofocused);
		}
		// With four pages the button shows only at index 3.
		nextBtn.setVisibility(index == PAGES.length - 1 ? View.VISIBLE : View.GONE);
	}
}
