/*
 * Forum home screen. It shows post counts for three sections and opens PostsForm for a chosen
 * section, or TellUs for feedback. Counts are read from PostDao in showValue once at creation.
 * Each onResume runs Cmd1f, and a what 1 reply to mHandler reads the counts again. MobileAgent is
 * told of each resume, pause and tap.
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
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.talledex.zjjk.cmd.impl.Cmd1f;
import com.talledex.zjjk.db.PostDao;
import com.talledex.zjjk.utils.FontUtil;

import java.util.List;
import java.util.Map;

/**减肥论坛
 */
public class PostsMain extends ActivityForReturn {
	
	private TextView loseWeightText, sportText, mealText;
	/**
	 * Each map holds a section id under "symptom" and its count under "postnum".
	 */
	private List<Map<String, Integer>> postNumList;
    private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				showValue();
				break;
			}
		} 
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.posts_main);
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
		findViewById(R.id.layout1).setOnClickListener(onClick);
		findViewById(R.id.layout2).setOnClickListener(onClick);
		findViewById(R.id.layout3).setOnClickListener(onClick);
		findViewById(R.id.layout4).setOnClickListener(onClick);
		loseWeightText = (TextView)findViewById(R.id.loseWightText);
		sportText = (TextView)findViewById(R.id.sportText);
		mealText = (TextView)findViewById(R.id.mealText);
		showValue();
	}
	
	
	
	OnClickListener  onClick = new  OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.layout1://减肥心得
				intent = new Intent(PostsMain.this,PostsForm.class);
				// Sections 50, 51 and 52 go to PostsForm as "postId", and "name" becomes that
				// screen's caption.
				intent.putExtra("postId",50);
				intent.putExtra("name","减肥心得");
				// Logs the tap through MobileAgent under the section name.
				MobileAgent.onEvent(PostsMain.this, "减肥心得","论坛");
				startActivity(intent);
				break;
			case R.id.layout2://运动分享
				intent = new Intent(PostsMain.this,PostsForm.class);
				intent.putExtra("postId",51);
				intent.putExtra("name","运动分享");
				MobileAgent.onEvent(PostsMain.this, "运动分享","论坛");
				startActivity(intent);
				break;
			case R.id.layout3://饮食分享
				intent = new Intent(PostsMain.this,PostsForm.class);
				intent.putExtra("postId",52);
				intent.putExtra("name","饮食分享");
				MobileAgent.onEvent(PostsMain.this, "饮食分享","论坛");
				startActivity(intent);
				break;
			case R.id.layout4://反馈
				intent = new Intent(PostsMain.this,TellUs.class);
				MobileAgent.onEvent(PostsMain.this, "反馈","论坛");
				startActivity(intent);
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Asks for fresh counts; the screen updates only when a what 1 message arrives.
		Cmd1f.execute(mHandler);
		MobileAgent.onResume(this);
	}
	
	@Override
	  protected void onPause() {
	        super.onPause();
	        // Pairs with MobileAgent.onResume, so time on this screen is recorded.
	        MobileAgent.onPause(this);
	}
	
	private void showValue(){
		postNumList = PostDao.getInstance().getPostNum();
		if(postNumList != null){
	    	for(int i=0;i<postNumList.size();i++){
		    	Map<String, Integer> map  = postNumList.get(i);
		    	// Rows with other section ids are ignored. A section missing from the list keeps
		    	// its previous text.
		    	if(map.get("symptom")==50){
		            loseWeightText.setText(""+String.valueOf(map.get("postnum")));
		    	}
		    	if(map.get("symptom")==51){
		    		sportText.setText(""+String.valueOf(map.get("postnum")));
		    		}
		    	if(map.get("symptom")==52){
		    		mealText.setText(""+String.valueOf(map.get("postnum")));
		    	}
	    	 }
		  }else {
				// With no count data at all, every section shows zero.
				loseWeightText.setText("0");
				sportText.setText("0"); 
				mealText.setText("0");
	    	 }
	}
}
