/*
 * Lists the posts of one forum section, chosen by the postId extra, and opens a post when its row
 * is tapped. The PostSet from PostDao is the shared state. Pull-to-refresh, "more" and the top
 * "previous page" bar each change postSet.pagenum, set getState and oprType, and pass postSet to
 * Cmd1C. Results come back to mUIHandler, which ends the matching loading indicator and shows the
 * returned list. Each onResume runs a refresh, so the list is reloaded after a post is sent.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.adapter.PostsAdapter;
import com.talledex.zjjk.cmd.impl.Cmd1C;
import com.talledex.zjjk.db.PostDao;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.view.PullDownView;
import com.talledex.zjjk.view.PullDownView.OnPullDownListener;
import com.talledex.zjjk.vo.PostSet;
import com.talledex.zjjk.vo.PostVo;

import java.util.ArrayList;
import java.util.List;

public class PostsForm extends ActivityForReturn implements OnPullDownListener,OnItemClickListener {

	private PullDownView mPullDownView;
	private ListView mListView;
	private PostsAdapter mAdapter;
	private TextView sendPostBtn;
	/**
	 * 1 is a refresh, 2 is "more" and 3 is a previous-page tap. It tells the handler which
	 * indicator to stop.
	 */
	private int getState = 0; // 获取数据状态
	private PostSet postSet;
	private List<PostVo> pList;
	private int postId = 0;//症状id
	private RelativeLayout centerLayout;
	private ProgressBar centerProbar;
	private TextView centerText;
	/**
	 * 1 is a previous-page load and 2 is a "more" load. It decides how the top bar is shown after
	 * a success.
	 */
	private int oprType = 0;


	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int WHAT_DID_UPLOAD = 3;
     private Handler mUIHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			// Both 0 and WHAT_DID_MORE take this failure path. It only ends the indicator and
			// shows the message, and pagenum keeps any change made before the request.
			case 0:
			case WHAT_DID_MORE:
				if (getState == 1) // 刷新
				{
					mPullDownView.RefreshComplete();
				} else if (getState == 2) // 更多
				{
					mPullDownView.notifyDidMore();
				}else if(getState == 3){
					centerLayout.setVisibility(View.VISIBLE);
					centerProbar.setVisibility(View.GONE);
					centerText.setText("点击加载上一页");
				}
				AppUtil.toast(msg.getData().getString("message"));
				break;
			case 1:
				if (getState == 1) // 刷新
				{
					mPullDownView.RefreshComplete();
				} else if (getState == 2) // 更多
				{
					mPullDownView.notifyDidMore();
				}else if(getState == 3){
					centerLayout.setVisibility(View.VISIBLE);
					centerProbar.setVisibility(View.GONE);
					centerText.setText("点击加载上一页");
				}
				// On success the whole list is replaced by the returned page, not added to.
				postSet = (PostSet) msg.getData().getSerializable("postSet");
					pList = postSet.pList;
				if(oprType == 1){
				    // Going back to page 1 hides the previous-page bar, since no earlier page
				    // exists.
				    if(postSet.pagenum == 1){
					    centerLayout.setVisibility(View.GONE);
				     }
				}
			    mAdapter.setList(pList);
			    mAdapter.notifyDataSetChanged();
			    init();
				// After a "more" load the top bar is shown so the user can step back.
				if(oprType == 2){
						centerLayout.setVisibility(View.VISIBLE);
						centerProbar.setVisibility(View.GONE);
						centerText.setText("点击加载上一页");
				}	
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.posts);

        postId = getIntent().getIntExtra("postId", 0);

		String postsName = getIntent().getStringExtra("name");
		if (postsName!=null){
			TextView postCaption = (TextView) findViewById(R.id.gerenId);
			postCaption.setText(postsName);
		}
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));

		sendPostBtn = (TextView)findViewById(R.id.n_send_post);
		centerLayout = (RelativeLayout) findViewById(R.id.c_center);
		centerProbar = (ProgressBar)findViewById(R.id.c_loading);
		centerText = (TextView)findViewById(R.id.c_text);
		mPullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(this);

		postSet = PostDao.getInstance().getPostSet(postId);
		// Stamps the section id on the set, so Cmd1C asks for this section.
		postSet.symptom = postId;
        pList = postSet.pList;
        if(pList==null){
        	pList = new ArrayList<PostVo>();
        }
        setAdapter();
		
		sendPostBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PostsForm.this,SendPostsForm.class);
				intent.putExtra("postId", postId);
				startActivity(intent);
			}
		});
       
		init();
		// The screen opens on the first page, so the previous-page bar starts hidden.
		centerLayout.setVisibility(View.GONE);
		
		centerText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same floor as the post screen: pagenum stays at least 1.
				if(postSet.pagenum>1)
					postSet.pagenum--;
				oprType = 1;
				getState = 3;//3上一页
	    		centerProbar.setVisibility(View.VISIBLE);
	    		centerText.setText("正在加载中...");
			 	Cmd1C.execute(postSet, mUIHandler);
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
        // The header is shown and a refresh starts on every resume, including the return from
        // SendPostsForm.
        mPullDownView.setShowHeader();
        mPullDownView.loadRefersh();
	    onRefresh();
	}
	
	private void init(){
		// Twenty posts is a full page. A shorter page hides the pull-up footer, since there is
		// nothing more to load.
		if (pList.size() < 20){
				mPullDownView.setHide(View.GONE);
		} else{
				mPullDownView.setHide(View.VISIBLE);
			}
	}
	
	private void setAdapter(){
		 mAdapter = new PostsAdapter(pList,this);
			mListView.setAdapter(mAdapter);
			mListView.setCacheColorHint(0);// 防止闪动
			mListView.setDividerHeight(0);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    	Intent intent = new Intent(this,PostsContentForm.class);
		// Each row's tag holds the post id as text. It is opened along with the section id.
		int id = Integer.parseInt(arg1.getTag().toString());
		intent.putExtra("postId", postId);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	// 刷新
	@Override
	public void onRefresh() {
		 Cmd1C.execute(postSet, mUIHandler);
		 getState = 1;
	}

	// 加载更多
	@Override
	public void onMore() {
		// The page moves ahead only when full. For example, 20 rows on page 1 ask for page 2,
		// while 15 rows ask for page 1 again.
		if(pList.size() == 20) {
			postSet.pagenum++;
		}
		//显示上一页
		oprType = 2;
		getState = 2;
		Cmd1C.execute(postSet, mUIHandler);
	}

}
