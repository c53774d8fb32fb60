/*
 * Lists the options of one survey question as checkbox rows, where currentPage picks the question
 * from the list. On every bind, the checked state is recomputed from the question's stored answer,
 * so recycled rows never keep a stale check. A click first unchecks every other visible row, then
 * writes the clicked option's value, or an empty string when unchecked, into that question's
 * answer. This makes the question behave as single choice.
 */
package com.talledex.zjjk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.vo.SurveyOptionVo;
import com.talledex.zjjk.vo.SurveyQuestionVo;
import com.talledex.zjjk.weightformobile.R;

import java.util.List;

/**
 * 中医问卷
 */
public class TCMWenjuanAdapter extends BaseAdapter {

	private List<SurveyQuestionVo> wenjuanList;
	private Context mContext;
	private ListView wenjuan_listview;
	/**
	 * The index into wenjuanList of the question whose options this adapter shows; getCount and
	 * getView both read it.
	 */
	private int currentPage;

	public TCMWenjuanAdapter(List<SurveyQuestionVo> list, int position, Context mContext,
			ListView wenjuan_listview) {
		currentPage = position;
		this.mContext = mContext;
		this.wenjuan_listview = wenjuan_listview;
		wenjuanList = list;
	}

	@Override
	public int getCount() {
		return wenjuanList.get(currentPage).options.size();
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

		SurveyOptionVo answerVo = wenjuanList.get(currentPage).options.get(position);

		if (convertView == null) {
			convertView = LinearLayout.inflate(mContext, R.layout.wenjuan_item, null);
			FontUtil.changeFonts((ViewGroup) convertView.findViewById(R.id.c_body));
		}

		TextView title = (TextView) convertView.findViewById(R.id.n_answer_title);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.n_answer_check);

		title.setText(answerVo.optionTitle);
		// The option value is kept as the box's tag as a string, both to compare against the
		// answer and to identify the box in getAllCheckBox.
		check.setTag(answerVo.optionValue + "");

		if (wenjuanList.get(currentPage).answer.equals(answerVo.optionValue)) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}

		// The listener reads the value from the clicked view's tag rather than from answerVo, so
		// it stays correct when the view is reused for another option.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox checkBox = ((CheckBox) v);
				// Other boxes are cleared before the answer is written, whether the click checked
				// or unchecked this one.
				getAllCheckBox(checkBox.getTag().toString());
				if (checkBox.isChecked()) {
					wenjuanList.get(currentPage).answer = checkBox.getTag().toString();
				} else {
					wenjuanList.get(currentPage).answer = "";
				}
			}
		});

		return convertView;
	}

	/**
	 * Only the rows currently attached to the list view are visited; rows off screen get the right
	 * state from the answer when they are next bound. Every child must be a LinearLayout that
	 * contains the checkbox.
	 */
	public void getAllCheckBox(String tag) {
		for (int i = 0; i < wenjuan_listview.getChildCount(); i++) {
			LinearLayout l = (LinearLayout) wenjuan_listview.getChildAt(i);
			CheckBox check = (CheckBox) l.findViewById(R.id.n_answer_check);
			if (!check.getTag().equals(tag)) {
				check.setChecked(false);
			}
		}
	}

}
