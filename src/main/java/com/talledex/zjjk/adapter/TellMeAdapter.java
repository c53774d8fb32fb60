/*
 * Binds chat messages to bubble rows in a list view. The message's user value picks which avatar
 * shows and which bubble background is used. The time field is either "0", which hides the date
 * line, a text containing a colon, formatted by formatDate, or epoch milliseconds, formatted by
 * getTime. addList replaces the whole list rather than appending to it.
 */
package com.talledex.zjjk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.vo.ChatVo;
import com.talledex.zjjk.weightformobile.R;

import java.sql.Date;
import java.util.List;

/**
 * 聊天列表
 */
public class TellMeAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChatVo> list;

	public TellMeAdapter(Context mContext, List<ChatVo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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

		ChatVo chatVo = list.get(position);

		if (convertView == null) {

			convertView = LinearLayout.inflate(mContext, R.layout.tellme_item, null);
			FontUtil.changeFonts((ViewGroup) convertView.findViewById(R.id.c_body));
		}

		ImageView photo1 = (ImageView) convertView.findViewById(R.id.n_tellme_photo1);
		ImageView photo2 = (ImageView) convertView.findViewById(R.id.n_tellme_photo2);

		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.n_tellme_msg_layout);
		TextView text = (TextView) convertView.findViewById(R.id.n_tellme_msg_text);
		TextView date = (TextView) convertView.findViewById(R.id.n_tellme_date);

		// A user value other than 0 or 1 leaves the avatars and background as the recycled view
		// last had them.
		if (chatVo.user == 0) {
			photo1.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the hidden avatar's space, so bubbles from both
			// sides keep the same width.
			photo2.setVisibility(View.INVISIBLE);
			layout.setBackgroundResource(R.drawable.x_tell_me_msg_1);
		} else if (chatVo.user == 1) {
			photo2.setVisibility(View.VISIBLE);
			photo1.setVisibility(View.INVISIBLE);

			layout.setBackgroundResource(R.drawable.x_tell_me_msg_2);
		}
		text.setText(chatVo.message);

		if (!chatVo.time.equals("0")) {
			String time = "";
			// A colon marks preformatted text; otherwise the value must parse as a long, or
			// parseLong throws NumberFormatException.
			if (chatVo.time.split(":").length > 1) {
				time = formatDate(chatVo.time);
			} else {
				long millis = Long.parseLong(chatVo.time);
				time = getTime(millis);
			}
			date.setText(time);
			date.setVisibility(View.VISIBLE);
		} else {
			date.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void addList(List<ChatVo> chatList) {
		list = chatList;
	}

	@SuppressWarnings("deprecation")
	public String getTime(Long time) {
		// getMonth is zero-based, hence the added one; day is shown without padding, followed by
		// the hour and minute from AppUtil.formatHHmm.
		Date date = new Date(time);
		return date.getMonth() + 1 + "月" + date.getDate() + " " + AppUtil.formatHHmm(date);
	}

	public String formatDate(String time) {
		// Stays "0" if the text lacks a second token or an eight-character first token, since the
		// catch swallows the error. Month and day are parsed as integers to drop leading zeros, so
		// "12340607 09:10" gives "6月7 09:10".
		String formatDate = "0";
		try {
			String[] timeArray = time.split(" ");
			String ymd = timeArray[0];
			String h = timeArray[1];
			String month = ymd.substring(4, 6);
			String day = ymd.substring(6, 8);
			formatDate = Integer.parseInt(month) + "月" + Integer.parseInt(day) + " " + h;
		} catch (Exception e) {

		}

		return formatDate;
	}

}
