/*
 * Shows one forum post with its replies and lets the user page through the replies ten at a time.
 * onCreate loads the post from PostDao and wires the views. Each onResume draws that copy at once
 * and also sends it to Cmd1d, whose answer comes back to mHandler. Tapping the top or bottom bar
 * moves postVo.pagenum, records the direction in orderType and calls Cmd1d again. The handler then
 * undoes the page move on failure, or swaps in the returned PostVo and rebuilds the screen through
 * init.
 */
package com.talledex.zjjk.weightformobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talledex.zjjk.adapter.ReplyAdapter;
import com.talledex.zjjk.cmd.impl.Cmd1d;
import com.talledex.zjjk.db.PostDao;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.view.MyListView;
import com.talledex.zjjk.vo.PostVo;

import java.util.ArrayList;
import java.util.List;

public class PostsContentForm extends ActivityForReturn {

	private ReplyAdapter adapter;
	private MyListView myListView;
	private TextView replyText;
	private TextView postTitle,postUser,postZan,postContent,postTime,postReplyNumber,postZanNumber;
	private ImageView postOrder;
	private ScrollView scrollView;
	private RelativeLayout centerLayout,bottomLayout;
	private TextView centerText,bottomText;
	private ProgressBar centerPro,bottomPro;
	private PostVo postVo;
	/**
	 * postId is the forum section id and id is this post's id, both taken from the intent sent by
	 * PostsForm and passed on to ReplyForm.
	 */
	private int postId,id;
	private List<PostVo> replyList;
	/**
	 * Stays 0 while no page move is pending, so a result from onResume leaves the page bars alone.
	 */
	private int orderType = 0;//1上一页，2下一页
    /**
     * what 0 is a failed load, 1 brings back a new PostVo under "postVo", and 2 only shows a
     * message.
     */
    private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				AppUtil.toast(msg.getData().getString("message"));
				// A page that did not load gives back its page number and its row.
				if(orderType == 1){
					// The previous-page tap lowered pagenum, so it is raised again to keep the
					// page being shown.
					postVo.pagenum++;
					centerPro.setVisibility(View.GONE);
					centerText.setText("点击加载上一页");
				}else if(orderType == 2) {
					// Mirrors the next-page tap, which only raised pagenum when the page held a
					// full ten replies.
					if(replyList.size() == 10)
						postVo.pagenum--;
					bottomPro.setVisibility(View.GONE);
					bottomText.setText("点击加载下一页");
				}
				// Cleared so that a later result is not taken for a page move.
				orderType = 0;
				break;
			case 1:
				if(orderType == 1){
					centerLayout.setVisibility(View.VISIBLE);
					centerPro.setVisibility(View.GONE);
					centerText.setText("点击加载上一页");
				}else if(orderType == 2) {
					bottomLayout.setVisibility(View.VISIBLE);
					bottomPro.setVisibility(View.GONE);
					bottomText.setText("点击加载下一页");
				}
				orderType = 0;
					// A null PostVo keeps the current one, and the screen is left as it was.
					postVo = (PostVo) msg.getData().getSerializable("postVo");
					if(postVo!=null){
				        init();
					}
				break;
			case 2:
				AppUtil.toast(msg.getData().getString("message"));
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.posts_content);
		postId = getIntent().getIntExtra("postId",0 );
		id = getIntent().getIntExtra("id", 0);
		// postVo must be set here, because onResume and init read it right away.
		postVo = PostDao.getInstance().getReplayVo(id);
		getViewLayout();
		setEvent();
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
		//隐藏赞功能
		postZan.setVisibility(View.INVISIBLE);
		postZanNumber.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onResume() {
		// The request goes out first, but the stored copy is still drawn at once so the screen is
		// filled while the answer is pending.
		Cmd1d.execute(postVo, mHandler);
		init();
		scrollView.smoothScrollTo(0, 0);
		super.onResume();
	}


	private void init(){
		setData();
		setAdapter();
		// Page 1 has no earlier page, so the top bar is hidden.
		if(postVo.pagenum==1){
			centerLayout.setVisibility(View.GONE);
		}else {
			centerLayout.setVisibility(View.VISIBLE);
		}
		// Ten replies is a full page, so fewer than ten means there is no next page. For example,
		// 7 replies hide the bottom bar.
		if(replyList.size() < 10){
			bottomLayout.setVisibility(View.GONE);
		}else {
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}


	private void setData(){
		if(postVo!=null){
			postTitle.setText(postVo.title);
			String username = postVo.username;
			// A null or empty username is shown as "匿名用户".
			if(username == null || username.equals("")){
				username = "匿名用户";
			}
			postUser.setText("来自\t" + username);
			// An empty content is shown as the loading text until the fresh PostVo arrives.
			postContent.setText("内容："+(postVo.content.equals("")?"正在加载中...":postVo.content));
				String[] timeArray = postVo.time.split(" ");
				if(timeArray.length!=0){
					// The time is split at the space. Characters 0–4, 4–6 and 6–8 of the first
					// part become year-month-day with dashes, and the second part follows, so an
					// "yyyyMMdd hh:mm" value prints as "yyyy-MM-dd hh:mm".
					postTime.setText(timeArray[0].substring(0,4)+"-"+timeArray[0].substring(4,6)+"-"+timeArray[0].substring(6,8)+" "+timeArray[1]);
				}
			postReplyNumber.setText(postVo.replyNum+"");
			replyList = postVo.replyList;
			// An empty list keeps setAdapter and the size checks in init and the bottom bar
			// working when the post has no replies.
			if(replyList==null)
				replyList = new ArrayList<PostVo>();
			postZanNumber.setText("0");
		}
	}
	
	private void getViewLayout(){
		myListView = (MyListView) findViewById(R.id.myListView);
		replyText = (TextView) findViewById(R.id.n_send_post);
		myListView = (MyListView) findViewById(R.id.myListView);
		postTitle = (TextView) findViewById(R.id.reply_post_title);
		postUser = (TextView) findViewById(R.id.c_user);
		postZan = (TextView) findViewById(R.id.zan);
		postZanNumber = (TextView) findViewById(R.id.zan_number);
		postContent = (TextView) findViewById(R.id.content);
		postTime = (TextView) findViewById(R.id.time);
		postReplyNumber = (TextView) findViewById(R.id.replay_number);
		postOrder = (ImageView) findViewById(R.id.orderpost);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		centerLayout = (RelativeLayout) findViewById(R.id.c_center);
		centerText = (TextView) findViewById(R.id.c_text);
		centerPro = (ProgressBar) findViewById(R.id.c_loading);
		bottomLayout = (RelativeLayout) findViewById(R.id.c_bottom);
		bottomText = (TextView) findViewById(R.id.c_text_b);
		bottomPro = (ProgressBar) findViewById(R.id.c_loading_b);
	}

	private void setEvent(){
		replyText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PostsContentForm.this,ReplyForm.class);
				// A reply from this button is addressed to the thread starter.
				intent.putExtra("user", "楼主");
				intent.putExtra("symptom", postId);
				intent.putExtra("postID",id );
				startActivity(intent);
			}
		});
		postZan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		postOrder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		myListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PostsContentForm.this,ReplyForm.class);
				//添加回复
				intent.putExtra("user", view.getTag().toString());
				intent.putExtra("symptom", postId);
				// The outer field is named because the id parameter of onItemClick hides it.
				intent.putExtra("postID",PostsContentForm.this.id );
				startActivity(intent);
			}
		});
		
		centerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// pagenum never goes below 1, so a tap on page 1 just reloads page 1.
				if(postVo.pagenum>1)
					postVo.pagenum--;
				// Set before execute so the handler knows which bar to restore.
				orderType = 1;
				Cmd1d.execute(postVo, mHandler);
				centerText.setText("正在加载中...");
				centerPro.setVisibility(View.VISIBLE);
			}
		});

		bottomText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page is only moved ahead when the current one is full. With 10 replies on
				// page 2, page 3 is asked for.
				if(replyList.size() == 10)
					postVo.pagenum++;
				orderType = 2;
				Cmd1d.execute(postVo, mHandler);
				bottomText.setText("正在加载中...");
				bottomPro.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void setAdapter(){
		// A new adapter is built on each init, so a changed replyList is picked up.
		adapter = new ReplyAdapter(replyList,this);
		myListView.setAdapter(adapter);
		myListView.setCacheColorHint(0);
		myListView.setDividerHeight(0);
	}
}
