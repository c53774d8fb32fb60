/*
 * Shows a meal plan passed as JSON in the "Eatmenu" intent extra as four lists: breakfast, lunch,
 * dinner and snack. initDate parses the extra into four Food lists, and setAdapter wraps each list
 * in a MealAdapter for its list view. setListeren then sends a tapped row to showItemDialog. Each
 * click listener indexes the same list as its adapter, so row position and list index agree.
 * onCreate must call them in that order, because the adapters and listeners read the lists that
 * initDate fills.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.image.SmartImageView;
import com.talledex.zjjk.db.bean.Food;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.view.MyListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 食疗界面
 *
 */
public class MealForm extends ActivityForReturn {
	/**
	 * Each list stays null when its JSON value is empty or parsing fails; MealAdapter treats null
	 * as zero rows.
	 */
	private List<Food> eat_breakfast, eat_lunch, eat_dinner, eat_snack;
	private MyListView breakfastListView, lunchListView, dinnerListView, snackListView;
	private Food clickItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sc_meal);
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
		breakfastListView = (MyListView) findViewById(R.id.breakfast_listview);
		lunchListView = (MyListView) findViewById(R.id.lunch_listview);
		dinnerListView = (MyListView) findViewById(R.id.dinner_listview);
		snackListView = (MyListView) findViewById(R.id.snack_listview);
		initDate();
		setAdapter();

		setListeren();

	}

	/**
	 * Clicks are only possible on rows that exist, so each get(position) is within the list that
	 * its adapter counts.
	 */
	private void setListeren() {
		breakfastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showItemDialog(eat_breakfast.get(position));
			}
		});

		lunchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showItemDialog(eat_lunch.get(position));
			}
		});

		dinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showItemDialog(eat_dinner.get(position));
			}
		});

		snackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showItemDialog(eat_snack.get(position));
			}
		});
	}

	/**
	 * The extra must be a JSON object whose breakfast, lunch, dinner and snack values are JSON
	 * array strings of Food objects; an empty or absent extra leaves all four lists null.
	 */
	private void initDate() {
		String eatmenu = getIntent().getStringExtra("Eatmenu");
		if (!TextUtils.isEmpty(eatmenu)) {
			try {
				JSONObject object = new JSONObject(eatmenu);
				// All four keys are read before any parsing, so one missing key throws
				// JSONException here and leaves all four lists null.
				String breakfast = object.getString("breakfast");
				String lunch = object.getString("lunch");
				String dinner = object.getString("dinner");
				String snack = object.getString("snack");

				// An empty string for a meal skips parsing, so that meal shows no rows.
				if (!TextUtils.isEmpty(breakfast)) {
					eat_breakfast = JSON.parseArray(breakfast, Food.class);
				}
				if (!TextUtils.isEmpty(lunch)) {
					eat_lunch = JSON.parseArray(lunch, Food.class);
				}
				if (!TextUtils.isEmpty(dinner)) {
					eat_dinner = JSON.parseArray(dinner, Food.class);
				}
				if (!TextUtils.isEmpty(snack)) {
					eat_snack = JSON.parseArray(snack, Food.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every view gets its own adapter, even over a null list.
	 */
	private void setAdapter() {
		MealAdapter breakfast_adapter = new MealAdapter(eat_breakfast);
		breakfastListView.setAdapter(breakfast_adapter);
		// A cache colour hint of 0 is transparent, so the list background shows through while
		// scrolling.
		breakfastListView.setCacheColorHint(0);

		MealAdapter lunch_adapter = new MealAdapter(eat_lunch);
		lunchListView.setAdapter(lunch_adapter);
		lunchListView.setCacheColorHint(0);

		MealAdapter dinner_adapter = new MealAdapter(eat_dinner);
		dinnerListView.setAdapter(dinner_adapter);
		dinnerListView.setCacheColorHint(0);

		MealAdapter snack_adapter = new MealAdapter(eat_snack);
		snackListView.setAdapter(snack_adapter);
		snackListView.setCacheColorHint(0);
	}

	/* 显示食物详情的对话框 */
	protected void showItemDialog(Food food) {

		// Uses the R.style.dialog theme and fills the window with the R.layout.food view, with
		// fonts changed before it is attached.
		Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.show();

		Window window = dialog.getWindow();
		View v = View.inflate(this, R.layout.food, null);
		FontUtil.changeFonts((ViewGroup) v);
		window.setContentView(v);

		SmartImageView logo = (SmartImageView) window.findViewById(R.id.food_logo);
		TextView name = (TextView) window.findViewById(R.id.food_name);
		TextView have = (TextView) window.findViewById(R.id.food_have);
		TextView make = (TextView) window.findViewById(R.id.food_make);
		TextView remarks = (TextView) window.findViewById(R.id.food_remarks);

		logo.setImageUrl(food.getImgfile());
		name.setText(food.getFoodname());
		have.setText(food.getSeasoning());
		make.setText(food.getMaking());
		// A null memo leaves the remarks view with the text from its layout.
		if (food.getMemo() != null) {
			remarks.setText(food.getMemo());
		}

	}

	/**
	 * Adapts one meal's Food list to rows that show an image and a label; holds the list it was
	 * given and does not copy it.
	 */
	class MealAdapter extends BaseAdapter {

		private List<Food> eat_list;

		public MealAdapter(List<Food> food) {
			this.eat_list = food;
		}

		@Override
		public int getCount() {
			// A null list yields 0 rows, so getView and getItem are never asked for a position.
			return eat_list == null ? 0 : eat_list.size();
		}

		@Override
		public Object getItem(int position) {
			return eat_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and only inflated when none is supplied; the fields below
			// are rebound for every position.
			if (convertView == null) {
				convertView = RelativeLayout.inflate(MealForm.this, R.layout.sc_meal_item, null);
			}
			SmartImageView foodimg = (SmartImageView) convertView.findViewById(R.id.meal_img);
			TextView foodname = (TextView) convertView.findViewById(R.id.meal_name);
			// Label is name, colon, weight and unit; for example a Food named "Rice" with weight
			// 100 and unit "g" reads "Rice:100g".
			foodname.setText(new StringBuilder(String.valueOf(eat_list.get(position).getFoodname()))
					.append(":").append(eat_list.get(position).getFoodweight())
					.append(eat_list.get(position).getUnit()).toString());
			FontUtil.changeFonts((ViewGroup) convertView.findViewById(R.id.c_body));

			foodimg.setImageUrl(eat_list.get(position).getImgfile());

			return convertView;
		}

	}
}
