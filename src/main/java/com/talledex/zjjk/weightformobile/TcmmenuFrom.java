/*
 * Shows one medicinal-dish record that the launching screen passes as a JSON string in the intent
 * extra "Tcmmenu". onCreate builds the layout and then calls initView to find the list view. It
 * then calls initDate, which parses the JSON into a single Tcmmenu, wraps it in a one-element list
 * and attaches MyAdapter. initDate must run after initView because it uses the list view found
 * there. The adapter reads the activity's tcmmenu_list directly and fills each row through a
 * ViewHolder cached in the row's tag.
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
import com.talledex.zjjk.db.bean.Tcmmenu;
import com.talledex.zjjk.utils.FontUtil;

import java.util.ArrayList;
import java.util.List;

public class TcmmenuFrom extends ActivityForReturn {

	private List<Tcmmenu> tcmmenu_list;

	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView, because Android only accepts
		// window features before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tea);
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
		initView();
		initDate();
	}

	private void initDate() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("中医药膳");
		String string_tcmmenu = getIntent().getStringExtra("Tcmmenu");
		// The list holds exactly one entry here, so the adapter reports a count of 1 once this
		// method has run.
		tcmmenu_list = new ArrayList<Tcmmenu>();
		Tcmmenu t = JSON.parseObject(string_tcmmenu, Tcmmenu.class);
		tcmmenu_list.add(t);

		listview.setAdapter(new MyAdapter());
	}


	private void initView() {
		listview = (ListView) findViewById(R.id.tea_listview);
		listview.setCacheColorHint(0);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while the list is still null, before initDate has built it.
			return tcmmenu_list == null ? 0 : tcmmenu_list.size();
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
			// A recycled row is reused only if it is a LinearLayout, and its tag is then taken to
			// be the ViewHolder stored below; a null or other view is replaced by a freshly
			// inflated tea_item row.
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
				// Every row shows the same drawable, so the logo is set once at inflation and left
				// alone on reuse.
				holder.logo.setImageResource(R.drawable.medicined);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// All five text fields are rebound on every call, reused or not, so a recycled row
			// never keeps another row's name, seasoning, making, function or principal text.
			holder.tea_name.setText(tcmmenu_list.get(position).getName());
			holder.tea_have.setText(tcmmenu_list.get(position).getSeasoning());
			holder.tea_make.setText(tcmmenu_list.get(position).getMaking());
			holder.tea_effect.setText(tcmmenu_list.get(position).getFunction());
			holder.tea_remarks.setText(tcmmenu_list.get(position).getPrincipal());
			return convertView;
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
