/*
 * Binds the replies of a post to rows of a list view, showing author, content and a formatted
 * time. The background of each row depends on its position, so the rows read as one block with a
 * top, a middle and a bottom. setList swaps the backing list reference.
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
 * 帖子回复列表
 */
public class ReplyAdapter extends BaseAdapter {
	private Context mContext;
	private List<PostVo> replyList;

	public ReplyAdapter(List<PostVo> list, Context mContext) {
		replyList = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return replyList.size();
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
			convertView = RelativeLayout.inflate(mContext, R.layout.posts_content_item, null);
			FontUtil.changeFonts((ViewGroup) convertView.findViewById(R.id.c_body));
		}

		RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.reply_item_layout);
		TextView textName = (TextView) convertView.findViewById(R.id.c_user);
		TextView textContent = (TextView) convertView.findViewById(R.id.c_reply_content);
		TextView textDate = (TextView) convertView.findViewById(R.id.c_reply_time);

		RelativeLayout rLayout = (RelativeLayout) convertView.findViewById(R.id.reply_item_layout);
		// A single reply uses the center background; otherwise the first row is top, the last is
		// bottom and the rest are center, so with three replies rows 0, 1 and 2 get top, center
		// and bottom.
		if (getCount() == 1) {
			rLayout.setBackgroundResource(R.drawable.x_posts_center);
		} else {
			if (position == 0) {
				rLayout.setBackgroundResource(R.drawable.x_posts_top);
			} else if (position == getCount() - 1) {
				rLayout.setBackgroundResource(R.drawable.x_posts_bottom);
			} else if (position < getCount() - 1 && position > 0) {
				rLayout.setBackgroundResource(R.drawable.x_posts_center);
			}
		}

		PostVo postVo = replyList.get(position);

		String strUsername = postVo.username;
		// An empty username is shown with a fixed anonymous label; the username must not be null,
		// or equals throws.
		if (strUsername.equals("")) {
			strUsername = "匿名用户";
		}
		textName.setText("来自\t" + strUsername);
		// The row's tag holds the displayed name, including the anonymous label when it was
		// substituted.
		convertView.setTag(strUsername);

		String content = postVo.content;
		String time = postVo.time;
		textContent.setText("" + content);

		// The time must be a token of at least eight digits, then a space, then a second token;
		// for example, "12345678 09:10" is shown as "1234-56-78 09:10".
		String[] StrSlipt = time.split(" ");
		if (StrSlipt.length != 0) {

			textDate.setText(StrSlipt[0].substring(0, 4) + "-" + StrSlipt[0].substring(4, 6) + "-"
					+ StrSlipt[0].substring(6, 8) + " " + StrSlipt[1]);

		}

		return convertView;
	}

	public void setList(List<PostVo> list) {
		replyList = list;
	}

}
