/*
 * Shows the user's current stage and node on a level map, along with their step, energy, coin and
 * name info, and sends taps to the task screen for that node. Stage, node and node type come from
 * TasksDAO in getListData. createArray builds one table of point pairs per stage from the screen
 * width, and showView hands the table for the current stage to EachLevelView. A finished task
 * returns through onActivityResult with request and result code 10, which redraws the map and
 * reloads the level. Broadcast actions reach dispatchAction, which refreshes the step and energy
 * texts or closes the screen.
 */
package com.talledex.zjjk.weightformobile;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.talledex.zjjk.db.PayDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.view.EachLevelView;
import com.talledex.zjjk.vo.SportResultVo;
import com.talledex.zjjk.vo.UserVo;

import java.util.Map;

public class EachLevel extends ActivityForReturn {
	private EachLevelView view;
	private TextView guankaText;
	private TextView steps;
	private TextView energy;
	private TextView userGold;
	private RelativeLayout userinfoLayout;
	/**
	 * Point tables for stage 1, 2, 3, and 4-and-above; their row counts (4, 10, 15, 47) equal the
	 * node limits checked in onActivityResult.
	 */
	private float[][] pointsArray_1;
	private float[][] pointsArray_2;
	private float[][] pointsArray_3;
	private float[][] pointsArray_4;
	/**
	 * Width of the map view, read once in onCreate before createArray uses it.
	 */
	private int width=0;
	/**
	 * Stage and node start at 1-1 and keep those values when TasksDAO returns no current level.
	 */
	private int currentDaguan=1;
	private int currentXiaoguan=1;
	
	private int guankaType=1;//关卡类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which Android enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.each_level);
		// Runs before any text or table is set, so the header and the map use the stored level
		// rather than the 1-1 defaults.
		getListData();
		// The filter registered here covers action 117; dispatchAction also has cases for 101 and
		// 114.
		IntentFilter filter = new IntentFilter(ActionUtil.getAction(117));
		registerReceiver(actionReceiver, filter);
		view=(EachLevelView)findViewById(R.id.level_layout);
		userinfoLayout=(RelativeLayout)findViewById(R.id.userinfo);
		steps=(TextView)findViewById(R.id.userinfo_move_number);
		energy=(TextView)findViewById(R.id.userinfo_consume_energy);
		guankaText=(TextView)findViewById(R.id.guanka_text);
		userGold=(TextView)findViewById(R.id.user_glod_number);
		
		guankaText.setText("关卡"+currentDaguan+"-"+currentXiaoguan);
		SportResultVo vo = SportResultDAO.getVo();
		steps.setText("已走步数:"+vo.totalStepCount+"步");
		energy.setText("消耗热量:"+vo.energy+"千卡");
		// faceId 1 to 3 picks a background; 0 (the default) or any other value keeps the layout's
		// own background.
		int faceId=SettingDAO.getInt("faceId", 0);
		if(faceId==1){
			userinfoLayout.setBackgroundResource(R.drawable.x_t_111);
		}else if(faceId==2){
			userinfoLayout.setBackgroundResource(R.drawable.x_t_222);
		}else if(faceId==3){
			userinfoLayout.setBackgroundResource(R.drawable.x_t_333);
		}
	
		// width must be set before createArray, and createArray must run before showView, or init
		// would receive zero widths and null tables.
		this.width=AppUtil.getScreenWidth(view);
		createArray();
		showView();
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobileAgent.onEvent(EachLevel.this, "关卡："+currentDaguan+"-"+currentXiaoguan,"免费关卡任务");
				// Stage 1 always opens PointsOneForm whatever guankaType holds, since getListData
				// reads the type only for later stages. For later stages, types 1, 5, 6 and 7
				// share TaskNormalForm, 2 opens TaskSportDay, 3 and 4 open TaskWenjuanForm, 15
				// opens TaskTcmmenuForm, and any other type does nothing.
				if(currentDaguan==1){
					Intent intent1=new Intent(EachLevel.this,PointsOneForm.class);
					intent1.putExtra("currentDaguan", currentDaguan);
					intent1.putExtra("currentXiaoguan", currentXiaoguan);
					// Every launch here uses request code 10, the code onActivityResult checks
					// for.
					startActivityForResult(intent1, 10);
				}else if(guankaType==1||guankaType==5||guankaType==6||guankaType==7){
					Intent intent1=new Intent(EachLevel.this,TaskNormalForm.class);
					intent1.putExtra("currentDaguan", currentDaguan);
					intent1.putExtra("currentXiaoguan", currentXiaoguan);
					startActivityForResult(intent1, 10);
				}else if(guankaType==2){
					Intent intent1=new Intent(EachLevel.this,TaskSportDay.class);
					intent1.putExtra("currentDaguan", currentDaguan);
					intent1.putExtra("currentXiaoguan", currentXiaoguan);
					startActivityForResult(intent1, 10);
				}else if(guankaType==3||guankaType==4){
					Intent intent1=new Intent(EachLevel.this,TaskWenjuanForm.class);
					intent1.putExtra("currentDaguan", currentDaguan);
					intent1.putExtra("currentXiaoguan", currentXiaoguan);
					startActivityForResult(intent1, 10);
				}else if(guankaType==15){
					Intent intent1=new Intent(EachLevel.this,TaskTcmmenuForm.class);
					intent1.putExtra("currentDaguan", currentDaguan);
					intent1.putExtra("currentXiaoguan", currentXiaoguan);
					startActivityForResult(intent1, 10);
				}
				
			}
		});
		
		ImageButton pollingBtn=(ImageButton)findViewById(R.id.polling_task);
		pollingBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both buttons stay locked until stage 1 is done, that is while currentDaguan is
				// 1; after that the VIP state chooses VipSportStateForm over SportStateForm.
				if(currentDaguan>1){
					if(!isVipExpire()){
						Intent intent=new Intent(EachLevel.this,VipSportStateForm.class);
						startActivity(intent);
					}else{
						Intent intent=new Intent(EachLevel.this,SportStateForm.class);
						startActivity(intent);
					}
				}else{
					AppUtil.toast("请先完成第一大关,方可进行其它操作!");
				} 
			}
		});
		
		ImageButton vipImg=(ImageButton)findViewById(R.id.vip_img);
		vipImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentDaguan>1){
					buyVip();
				}else{
					AppUtil.toast("请先完成第一大关,方可进行其它操作!");
				}
				
			}
		});
		String username=SettingDAO.getSettingString("username", "用户名");
		((TextView) findViewById(R.id.userinfo_name)).setText(username);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than only in onCreate, so a coin count changed on another
		// screen shows when the user comes back.
		int coin=BaseDAO.getInt("coin", 0);	
		userGold.setText(coin+"");
		MobileAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobileAgent.onPause(this);
	}
	/**
	 * Parses stage, node and cptype from their string forms, so a non-numeric value throws
	 * NumberFormatException; a null map leaves all three fields unchanged.
	 */
	private void getListData(){
		Map<String, Object> map=TasksDAO.getinstance().getCurrentLevel();
		if(map!=null){
			currentDaguan=Integer.parseInt(map.get("stage").toString());
			currentXiaoguan=Integer.parseInt(map.get("node").toString());
			if(currentDaguan!=1){
				guankaType=Integer.parseInt(map.get("cptype").toString());
			}
			
		}
		
	}
	private void showView(){
		// Stages 4 and above all reuse pointsArray_4; a stage below 1 matches no branch and makes
		// no init call.
		if(currentDaguan==1){
			view.init(pointsArray_1,this,currentXiaoguan,currentDaguan);
		}else if(currentDaguan==2){
			view.init(pointsArray_2,this,currentXiaoguan,currentDaguan);
		}else if(currentDaguan==3){
			view.init(pointsArray_3,this,currentXiaoguan,currentDaguan);
		}else if(currentDaguan>=4){
			view.init(pointsArray_4,this,currentXiaoguan,currentDaguan);
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned node is checked against the point count of the current stage: for stage 2,
		// node 10 still redraws, while node 11 passes every branch and closes the screen. The map
		// is redrawn with the new node before getListData reloads stage and type for the next tap.
		if(requestCode==10&&resultCode==10){
			currentXiaoguan=data.getIntExtra("currentXiaoguan", currentXiaoguan);
			if(currentDaguan==1&&currentXiaoguan<=4){
				
				showView();
				guankaText.setText("关卡"+currentDaguan+"-"+currentXiaoguan);
				getListData();
			}else if(currentDaguan==2&&currentXiaoguan<=10){
				
				showView();
				guankaText.setText("关卡"+currentDaguan+"-"+currentXiaoguan);
				getListData();
			}else if(currentDaguan==3&&currentXiaoguan<=15){
				
				showView();
				guankaText.setText("关卡"+currentDaguan+"-"+currentXiaoguan);
				getListData();
			}else if(currentDaguan>=4&&currentXiaoguan<=47){
			
				showView();
				guankaText.setText("关卡"+currentDaguan+"-"+currentXiaoguan);
				getListData();
			}else{
				finish();
			}
		}
	} 
	/**
	 * pointWidth is the width of the decoded x_posints_wei bitmap and spaces the rows of tables 2
	 * to 4; screenWidth, measured through the info bar, selects the tighter layouts at 320 or
	 * less.
	 */
	private void createArray(){
		int pointWidth=BitmapFactory.decodeResource(getResources(), R.drawable.x_posints_wei).getWidth();
		int screenWidth=AppUtil.getScreenWidth(userinfoLayout);
		// Values use int division before widening to float: with width 480, width/4*3+50 is
		// 120*3+50 = 410, while with width 330, width/4 is 82, giving 82*3+50 = 296.
		if(screenWidth<=320){
			pointsArray_1=new float[][]{
					{width/2,0f},
					{width/4*3+50,60f},
					{width/4,160f},
					{width/4*3-50,240f},
			};
		}else{
			pointsArray_1=new float[][]{
					{width/2,20f},
					{width/4*3+50,150f},
					{width/4,280f},
					{width/4*3-50,360f},
			};
		}
	
		pointsArray_2=new float[][]{
			{width/4*3,0f},
			{width/2,0f},
			{width/4,pointWidth+25},
			{width/4*3,pointWidth+10},
			{width/4*3+50,pointWidth*2+10},
			{width/2+50,pointWidth*2+10},
			{width/4+50,pointWidth*2+10},
			{width/4,pointWidth*3+10},
			{width/2,pointWidth*3+10},
			{width/4*3,pointWidth*3+10},
	};
		
	pointsArray_3=new float[][]{
			{width/4,0f},
			{width/2,0f},
			{width/4*3,0f},
			{width-pointWidth/2,pointWidth+10},
			{width/4*3-pointWidth/2,pointWidth+10},
			{width/2-pointWidth/2,pointWidth+10},
			{width/4-pointWidth/2,pointWidth+10},
			{width/4-pointWidth/2,pointWidth*2+20},
			{width/2-pointWidth/2,pointWidth*2+20},
			{width/4*3-pointWidth/2,pointWidth*2+20},
			{width-pointWidth/2,pointWidth*2+20},
			{width-pointWidth/2,pointWidth*3+30},
			{width/4*3-pointWidth/2,pointWidth*3+30},
			{width/2-pointWidth/2,pointWidth*3+30},
			{width/4-pointWidth/2,pointWidth*3+30},
	};
	// Wider screens get a hand-placed 47-row layout with fixed second values; at 320 or less the
	// 47 rows form a grid stepping by 40 whose direction alternates row by row.
	if (screenWidth>320) {
		
		pointsArray_4=new float[][]{
			{width/3, 10f},
			{width/3, 70f},
			{width/5, 100f},
			{width/2-50, 110f},
			{width/2, 80f},
			{width/6*4,50f},
			{width/6*5,50f},
			{width-60,90f},
			{width/6*5-20, 100f},
			{width/3*2-20, 100f},
			{width/3*2, 150f},
			{width/2, 150f},
			{width/3, 150f},
			{width/4, 150f},
			{width/6-30, 150f},
			{width/6, 180f},
			{width/6, 230f},
			{width/4+30, 210f},
			{width/2, 210f},
			{width/3*2, 210f},
			{width/4*3+20, 210f},
			{width-40, 160f},
			{width/6*5+30, 220f},
			{width-60, 280f},
			{width/3*2+30, 280f},
			{width/2+40, 280f},
			{width/2-20, 280f},
			{width/3, 280f},
			{width/5, 280f},
			{width/6-30, 300f},
			{width/6, 340f},
			{width/6+40, 340f},
			{width/3+30, 340f},
			{width/2, 340f},
			{width/3*2, 340f},
			{width/6*5, 340f},
			{width-50, 400f},
			{width/3*2+30, 400f},
			{width/2+40, 400f},
			{width/2-20, 400f},
			{width/3, 400f},
			{width/5, 400f},
			{width/6-30,400f},
			{width/5-30,440f},
			{width/3, 450f},
			{width/2, 450f},
			{width/3*2,450f},
			
	};
	}else {
		pointsArray_4=new float[][]{
				{width/6, 0f},
				{width/3, 0f},
				{width/2, 0f},
				{width/3*2,0f},
				{width/6*5, 0f},
				{width/6*5+pointWidth/2, 40f},
				{width/3*2+pointWidth/2,40f},
				{width/2+pointWidth/2,40f},
				{width/3+pointWidth/2, 40f},
				{width/6+pointWidth/2, 40f},
				{width/6-pointWidth/2,40f},
				{width/6-pointWidth/2, 80f},
				{width/6+pointWidth/2, 80f},
				{width/3+pointWidth/2, 80f},
				{width/2+pointWidth/2, 80f},
				{width/3*2+pointWidth/2, 80f},
				{width/6*5+pointWidth/2, 80f},
				{width/6*5+pointWidth/2,120f},
				{width/3*2+pointWidth/2, 120f},
				{width/2+pointWidth/2, 120f},
				{width/3+pointWidth/2, 120f},
				{width/6+pointWidth/2,120f},
				{width/6-pointWidth/2,120f},
				{width/6-pointWidth/2, 160f},
				{width/6+pointWidth/2, 160f},
				{width/3+pointWidth/2, 160f},
				{width/2+pointWidth/2, 160f},
				{width/3*2+pointWidth/2,160f},
				{width/6*5+pointWidth/2, 160f},
			{width/6*5+pointWidth/2,200f},
			{width/3*2+pointWidth/2,200f},
				{width/2+pointWidth/2, 200f},
			{width/3+pointWidth/2, 200f},
			{width/6+pointWidth/2, 200f},
			{width/6-pointWidth/2, 200f},
			{width/6-pointWidth/2,240f},
				{width/6+pointWidth/2, 240f},
			{width/3+pointWidth/2, 240f},
				{width/2+pointWidth/2,240f},
			{width/3*2+pointWidth/2, 240f},
				{width/6*5+pointWidth/2,240f},
			{width/6*5+pointWidth/2, 280f},
			{width/3*2+pointWidth/2, 280f},
				{width/2+pointWidth/2, 280f},
				{width/3+pointWidth/2, 280f},
				{width/6+pointWidth/2,280f},
				{width/6-pointWidth/2,280f},
		};
		
	}
	}
	@Override
	public void dispatchAction(Context context, Intent intent, int action) {
		super.dispatchAction(context, intent, action);
		switch (action) {
		case 101:
			finish();
			break;
		case 114: {
			energy.setText("消耗热量:"+SportResultDAO.getVo().energy+"千卡");
			break;
		}
		case 117: {
			steps.setText("已走步数:"+SportResultDAO.getVo().totalStepCount+"步");
			break;
		}
		}

	}
	/**
	 * True whenever PayDAO reports no active VIP, so a user who never paid also counts as expired.
	 */
	private boolean isVipExpire(){
		boolean isVip=PayDAO.getinstance().isVip();
		return !isVip;
	}
	/**
	 * Non-VIP users get the purchase dialog flagged isBuyVIP=1. VIP users whose profile sex is "2"
	 * and whose isSetPeriod flag is true (its default when unset) go to Sc_Period; a null profile
	 * or any other case goes to TodayTaskForm.
	 */
	private void buyVip(){
		if(isVipExpire()){
			Intent intent=new Intent(this,BuyDialogFrom.class);
			intent.putExtra("isBuyVIP", 1);
			startActivity(intent);
		}else{
			UserVo uv = UserDAO.getUserVo();
			if(uv!=null&&uv.sex.equals("2")&&BaseDAO.getBoolean("isSetPeriod", true)){
				Intent intent=new Intent(this,Sc_Period.class);
				startActivity(intent);
			}else{
				Intent intent=new Intent(this,TodayTaskForm.class);
				startActivity(intent);
			}
		}
	}
}
