/*
 * Binds a list of PostVo items to rows of a list view, showing each post's reply count, title,
 * date and time. Each row inflates posts_item only when no recycled view is passed in. getTime
 * splits the post's time text into a month-day part and a clock part. setList only swaps the list
 * reference and does not itself refresh the view.
 */
package com.talledex.zjjk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.vo.PostVo;
import com.talledex.zjjk.weightformobile.R;

import java.util.List;

/**
 * 帖子列表
 */
public class PostsAdapter extends BaseAdapter {

	private Context mContext;
	private List<PostVo> pList;

	public PostsAdapter(List<PostVo> pList, Context mContext) {
		this.pList = pList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return pList.size();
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
		if (convertView == null) {
			convertView = RelativeLayout.inflate(mContext, R.layout.posts_item, null);
			// Fonts are changed only on first inflation, because a recycled view has already been
			// restyled.
			FontUtil.changeFonts((ViewGroup) convertView.findViewById(R.id.c_body));
		}

		TextView textNumber = (TextView) convertView.findViewById(R.id.reply_number);
		TextView textTime = (TextView) convertView.findViewById(R.id.c_time);
		TextView textDate = (TextView) convertView.findViewById(R.id.c_date);
		TextView textTitle = (TextView) convertView.findViewById(R.id.post_title);

		PostVo postVo = pList.get(position);
		textNumber.setText(postVo.replyNum + "");
		textTitle.setText("标题：" + postVo.title);

		String time = postVo.time + "";
		textDate.setText(getTime(time, 1) + "");
		textTime.setText(getTime(time, 2) + "");
		// The row's tag carries the post id, so whatever handles a row click can read the id
		// straight from the view.
		convertView.setTag(postVo.id);

		return convertView;
	}

	/**
	 * 获取帖子的时间
	 * 
	 * @param time
	 * @param type
	 *            1:日期（月-日） 2:时间
	 * @return String
	 */
	private String getTime(String time, int type) {
		// The first space-separated token must have at least eight characters; for example,
		// "12345678 09:10" gives "56-78" for type 1 and "09:10" for type 2.
		String timeString = time;
		String[] timeArray = time.split(" ");
		if (type == 1) {
			timeString = timeArray[0].substring(4, 6) + "-" + timeArray[0].substring(6, 8);
		} else if (type == 2) {
			timeString = timeArray[1];
		}

		// Any type other than 1 or 2 returns the input unchanged.
		return timeString;
	}

	public void setList(List<PostVo> list) {
		pList = list;
	}

}
