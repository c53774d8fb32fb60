/*
 * Shows one daily run task as a card: the layout is inflated and bound in the constructor, and
 * `setDate` then fills it from a `VipTask` and the current `SportResultDAO` result. The stars
 * still needed are computed from the task's star target and half of the recorded stars. When that
 * reaches zero on an unfinished task, the task's coins are added to the stored "coin" balance, the
 * pass is saved through `PassInfoDAO`, and the task is marked finished.
 */
package com.talledex.zjjk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.db.PassInfoDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.db.bean.VipTask;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.vo.SportResultVo;
import com.talledex.zjjk.weightformobile.R;

import java.text.DecimalFormat;

public class RunQuestionItem extends RelativeLayout {

	private LinearLayout layout;
	private VipTask task;
	private View view;
	private TextView remain_star;
	private TextView star_num;
	private ImageView image_starts;
	public RunQuestionItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public RunQuestionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RunQuestionItem(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		view = inflate(context, R.layout.vip_task_run_question_item, this);
		// Fonts are applied to the whole inflated tree before the child views are looked up.
		FontUtil.changeFonts((ViewGroup) view);
		layout = (LinearLayout) view.findViewById(R.id.run_question_item);
		remain_star = (TextView) view.findViewById(R.id.remain_star);
		star_num = (TextView) view.findViewById(R.id.star_num);
		image_starts = (ImageView) view.findViewById(R.id.image_starts);
	}
	
	/**
	 * A null task is stored but leaves the view unchanged; index only picks the background.
	 */
	public void setDate(VipTask task,int index) {
		this.task = task;
		if (this.task != null) {
			setIndex(index);
			initDate();
		}
	}

	private void initDate() {
	
		// A status of 1 only shows the completion text; no stars, coins or database writes.
		if (task.getFinshStatus() == 1) {
			image_starts.setVisibility(View.GONE);
			image_starts.setVisibility(View.GONE);
			remain_star.setText("恭喜您已经完成了今天的运动任务！");
		}else{
			SportResultVo vo =SportResultDAO.getVo();
			// Example: a task `getStars()` of 10 and `vo.stars` of 8 give 10 - 4 = 6, so x = 3.0
			// and the text shows "3.0".
			double i = task.getStars()-(vo.stars/2) ;
			if((task.getStars()-(vo.stars/2)) >0){
				image_starts.setVisibility(View.VISIBLE);
				image_starts.setVisibility(View.VISIBLE);
				DecimalFormat df = new DecimalFormat("0.0");
				double x =i/2.0;
				String result = df.format(x);
				remain_star.setText("您还差"+result+"颗星完成任务!");
				star_num.setText("X "+result);
			}else{
				image_starts.setVisibility(View.GONE);
				image_starts.setVisibility(View.GONE);
				remain_star.setText("恭喜您已经完成了今天的运动任务！");
				// Coins are credited only when the status was 0, and the status is then set to 1,
				// so running `initDate` again on the same task object takes the first branch and
				// adds nothing. Any other status is set to 1 without a credit.
				if (task.getFinshStatus() == 0) {
					// A missing "coin" value counts as 0 before the task's coins are added.
					BaseDAO.saveParam("coin", Integer.valueOf(task.getCoin()+ BaseDAO.getInt("coin", 0)));
					PassInfoDAO dao = new PassInfoDAO();
					dao.saveTollInfo(task.getId());
				}
				task.setFinshStatus(1);
			}
	}
		
	
	}

	/**
	 * 1 and 4 share one background, 2 and 5 another, and 3 a third; other values leave the
	 * layout's background as it was. A null `Integer` throws when unboxed by the switch.
	 */
	public void setIndex(Integer i) {
		switch (i) {
		case 1:
		case 4:
			layout.setBackgroundResource(R.drawable.task_1_short);
			break;
		case 2:
		case 5:
			layout.setBackgroundResource(R.drawable.task_2_short);
			break;
		case 3:
			layout.setBackgroundResource(R.drawable.task_3_short);
			break;
		default:
			break;
		}
	}
}
