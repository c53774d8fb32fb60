/*
 * Shows one tea record that the launching screen passes as a JSON string in the intent extra
 * "Tea", using the same tea and tea_item layouts as the medicinal-dish screen. onCreate calls
 * initView to find the list, then initDate, which parses the JSON into a Tea, stores it as the
 * only element of tea_list and attaches MyAdapter. The adapter fills rows from tea_list through a
 * ViewHolder kept in each row's tag.
 */
package com.talledex.zjjk.weightformobile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talledex.zjjk.db.bean.Tea;
import com.talledex.zjjk.utils.FontUtil;

import java.util.ArrayList;
import java.util.List;

public class TeaFrom extends ActivityForReturn {

	private List<Tea> tea_list;

	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature runs before setContentView, since window features can't be changed
		// once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tea);
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
		initView();
		initDate();
	}

	private void initDate() {
		String string_tea = getIntent().getStringExtra("Tea");
		Tea t = JSON.parseObject(string_tea, Tea.class);
		// A one-element list, so getCount returns 1 once this has run and 0 before.
		tea_list = new ArrayList<Tea>();
		tea_list.add(t);

		listview.setAdapter(new MyAdapter());
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.tea_listview);
		listview.setCacheColorHint(0);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tea_list == null ? 0 : tea_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only a LinearLayout is reused, and its tag is taken to be the ViewHolder stored at
			// inflation; a missing or other view is inflated again.
			if (convertView == null || !(convertView instanceof LinearLayout)) {
				convertView = View.inflate(getApplicationContext(), R.layout.tea_item, null);
				FontUtil.changeFonts((ViewGroup) convertView);
				holder = new ViewHolder();
				holder.logo = (ImageView) convertView.findViewById(R.id.tea_logo);
				holder.tea_name = (TextView) convertView.findViewById(R.id.tea_name);
				holder.tea_have = (TextView) convertView.findViewById(R.id.tea_have);
				holder.tea_make = (TextView) convertView.findViewById(R.id.tea_make);
				holder.tea_effect = (TextView) convertView.findViewById(R.id.tea_effect);
				holder.tea_remarks = (TextView) convertView.findViewById(R.id.tea_remarks);
				// The logo is set only when a row is inflated, and setLogo gives every row the
				// same background, so reused rows need no update.
				setLogo(holder.logo, tea_list.get(position).getTitle());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tea_name.setText(tea_list.get(position).getTitle());
			holder.tea_have.setText(tea_list.get(position).getSeasoning());
			holder.tea_make.setText(tea_list.get(position).getMaking());
			holder.tea_effect.setText(tea_list.get(position).getFunction());
			// The remarks line is always blanked, which also clears any text a reused row still
			// carries.
			holder.tea_remarks.setText("");
			return convertView;
		}

		/**
		 * Applies the tea drawable as the background, whatever name is passed.
		 */
		private void setLogo(ImageView logo, String tea_name) {
			logo.setBackgroundResource(R.drawable.tea);
		}
	}

	static class ViewHolder {
		ImageView logo;
		TextView tea_name;
		TextView tea_have;
		TextView tea_make;
		TextView tea_effect;
		TextView tea_remarks;
	}

}
