/*
 * Walks the user through a survey one question per page, using the questions of the first
 * health-assessment survey. Each page shows the question's title and its options in the list. The
 * user can only move forward once the current question has a non-empty answer. On the last page,
 * all questions are submitted as survey 10 through Cmd15, and mHandler handles the reply.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talledex.zjjk.adapter.TCMWenjuanAdapter;
import com.talledex.zjjk.cmd.impl.Cmd15;
import com.talledex.zjjk.db.SurveyDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.Refresh;
import com.talledex.zjjk.vo.SurveyQuestionVo;
import com.talledex.zjjk.vo.SurveyVo;

import java.util.List;

public class TCMWenjuanForm extends Activity {
	private ListView wenjuan_listview;
	private Button continueBtn;
	private Button backImg;
	private TextView currentPageText;
	private TextView allTotalText;
	private TextView titleText;
	private TCMWenjuanAdapter adapter=null;
	/**
	 * 1-based number of the question shown; the list index is currentPage-1.
	 */
	private int currentPage=0;
	private int allTotal=0;
	private List<SurveyQuestionVo> questionList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.wenjuan);
		FontUtil.changeFonts((ViewGroup)findViewById(R.id.c_body));
		((TextView)findViewById(R.id.wenjuanTitle)).setText("中医体质调查");
		// getView and getWenjuanList must run before changeLayout, which reads the views and
		// questionList.
		currentPage=getIntent().getIntExtra("currentPage",1);
		getView();
		getWenjuanList();
		changeLayout();
		continueBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(isAnswered()){
					// With 10 questions, pages 1 to 9 advance; pressing on page 10 submits
					// instead.
					if(currentPage<allTotal){
						currentPage++;
						changeLayout();
					}else{
						Refresh.show(TCMWenjuanForm.this);
						SurveyVo survey=new SurveyVo();
						survey.questions=questionList;
						survey.id=10L;
						Cmd15.execute(survey,mHandler, null);
					}
				}else{
					AppUtil.toast("请回答完问题再继续！", 1000);
				}
			}});
		backImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// On page 1, back closes the screen rather than moving to page 0, which would make
				// the index -1.
				if(currentPage!=1){
					currentPage--;
					changeLayout();
				}else{
					finish();
				}
			}});
	}
	private void changeLayout(){
		titleText.setText(currentPage+"."+questionList.get(currentPage-1).questionTitle);
		setadapter();
		allTotalText.setText(allTotal+"");
		currentPageText.setText(currentPage+"");
	}
	private void setadapter(){
		if(questionList!=null){
			// A fresh adapter is built for every page, bound to the current question's index.
			adapter=new TCMWenjuanAdapter(questionList,currentPage-1,this,wenjuan_listview);
			wenjuan_listview.setAdapter(adapter);
			wenjuan_listview.setCacheColorHint(0);
		}
	}
	private boolean isAnswered(){
		boolean isContinue=false;
		// An empty-string answer counts as unanswered.
		if(!questionList.get(currentPage-1).answer.equals("")){
			isContinue=true;
		}
		return isContinue;
	}
	private void getView(){
		wenjuan_listview =(ListView)this.findViewById(R.id.n_wenjuan_listview);
		continueBtn =(Button)this.findViewById(R.id.n_continue_btn);
		currentPageText=(TextView)this.findViewById(R.id.n_currentPage_text);
		allTotalText=(TextView)this.findViewById(R.id.n_alltotal_text);
		titleText=(TextView)this.findViewById(R.id.n_wenjuan_title);
		backImg=(Button)this.findViewById(R.id.n_back_img);
	}
	private void getWenjuanList(){
		List<SurveyVo> surveys = SurveyDAO.getHealthAssess() ;
		// Only the first survey returned is used.
		questionList = SurveyDAO.getQuestions(surveys.get(0));
		allTotal=questionList.size();
	}
	private Handler mHandler = new Handler(new Handler.Callback()
  {
		@Override
		public boolean handleMessage(Message msg) {
			// Every reply closes the progress overlay opened before Cmd15 and toasts the server
			// message, whatever the outcome.
			Refresh.close(TCMWenjuanForm.this);
			AppUtil.toast(msg.getData().getString("message"),100);
			switch(msg.what){
				// Only what==1 stores the answers locally and opens the report page; any other
				// value leaves the user on the last page to resubmit.
				case 1:
					String wenjuanUrl=UserDAO.getSettingString("zhongyiurl", "");
					SurveyDAO.saveAnswer(questionList);
					Intent intent=new Intent(TCMWenjuanForm.this,WebViewForm.class);
					intent.putExtra("url",""+wenjuanUrl);
					intent.putExtra("title","中医体质报告");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;
				default:
					break;
			}
			return false;
		}
  });
}
