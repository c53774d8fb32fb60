/*
 * Builds the settings screen: it loads saved values from SettingDAO into the views, binds a click
 * handler to each row and switch, and writes each change back through SettingDAO. onCreate must
 * find the views before setEvent attaches listeners to them, and both run before the stored times,
 * switches and sensitivity are shown. The toggle handlers keep their state in boolean fields that
 * mirror the stored values. The start and stop time rows share one time-picker path: the `flag`
 * field records which row was tapped, and onCreateDialog and its listener read it. The exit row
 * opens a MyDialog whose confirm button closes the screen.
 */
package com.talledex.zjjk.weightformobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.chinaMobile.MobileAgent;
import com.talledex.zjjk.MyDialog;
import com.talledex.zjjk.alarmReceiver.ShutdownAlarmReceiver;
import com.talledex.zjjk.alarmReceiver.StartupAlarmReceiver;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.util.Calendar;

public class Setting extends ActivityForReturn{
	private RelativeLayout conductLayout;
	private RelativeLayout weightStepLayout;
	private RelativeLayout jbLayout;
	private RelativeLayout sportStartLayout;
	private RelativeLayout sportStopLayout;
	private RelativeLayout exitLayout;
	private ImageView sdSwitchImg;
	private ImageView musicImg;
	private ImageView jdImg;
	private TextView sportStartText;
	private TextView sportStopText;
	private TextView jblmText;
    private Calendar calendar;
    /**
     * Set to 1 by the start-time row and 2 by the stop-time row before showDialog(int); 0 means
     * neither, so onCreateDialog prefills the current time and the listener saves nothing.
     */
    private int flag=0;
    /**
     * Indexed directly by the stored step sensitivity and by the list position the user picks, so
     * valid values are 0 to 3.
     */
    final String[]menu = { "最灵敏", "较灵敏", "一般", "不太灵敏"};
    final String[]menu1 = { "自动", "触摸"};
    private ImageView imgFont;
    private boolean isMusicRemind=false;
    private boolean isPowerSaving = false;
    boolean isAutoMonitor, isSystemFont;
 
   
    //设置开关图标
    private void setSwitch(boolean isOpen, ImageView img){
    	//手动开关的图标与状态相反
		if(isOpen){
			// The manual/auto switch is drawn inverted: isOpen true shows the off image on
			// sdSwitchImg but the on image on every other switch.
			if(img==sdSwitchImg)
				img.setImageResource(R.drawable.x_switch_off);
			else
				img.setImageResource(R.drawable.x_switch_on);
		}else{
			if(img == sdSwitchImg)
				img.setImageResource(R.drawable.x_switch_on);
			else
				img.setImageResource(R.drawable.x_switch_off);
		}	
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.setting);
      		
        FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body) );
        
        //获取界面控件
        getViewLayout();
        
        //设置事件绑定
        setEvent();
        
        //获取运动开始时间并显示 
        String startime=SettingDAO.getVo().dayStartTime;
        // A missing or empty stored time leaves whatever text the layout already has.
        if (AppUtil.isNotEmpty(startime)){
            sportStartText.setText(startime);        	
        }
        //获取运动结束时间并显示 
        String endtime=SettingDAO.getVo().dayEndTime;
        if (AppUtil.isNotEmpty(endtime)){
        	sportStopText.setText(endtime);        	
        }
        
        //设置声音提示
        isMusicRemind = SettingDAO.getVo().isMusicRemind;
        setSwitch(isMusicRemind, musicImg);
        
        //设置节电模式
        isPowerSaving=SettingDAO.getVo().isPowerSaving;
        setSwitch(isPowerSaving,jdImg);
        
        //显示计步灵敏度
        int stepSensor=SettingDAO.getVo().stepSensitivity;
        // An out-of-range stored value (below 0 or above 3) would throw here.
        jblmText.setText(menu[stepSensor]);
    }
    
    //获取界面控件
    private void getViewLayout(){
    	conductLayout = (RelativeLayout)findViewById(R.id.lead_page_layout);
    	weightStepLayout = (RelativeLayout)findViewById(R.id.weight_step_layout);
    	jbLayout = (RelativeLayout)findViewById(R.id.jblm_layout);
    	sportStartLayout = (RelativeLayout)findViewById(R.id.sport_start_layout);
    	sportStopLayout = (RelativeLayout)findViewById(R.id.sport_stop_layout);
    	sdSwitchImg = (ImageView)findViewById(R.id.sd_switch_img);//手动/自动开关button
    	musicImg = (ImageView)findViewById(R.id.music_img);//声音提示button
    	jdImg = (ImageView)findViewById(R.id.jd_mode_img);//节电模式button  	
    	sportStartText = (TextView)findViewById(R.id.start_time);//运动开始时间
    	sportStopText = (TextView)findViewById(R.id.stop_time);//运动结束时间
    	jblmText = (TextView)findViewById(R.id.jblm_text);//设置计步灵敏
    	exitLayout = (RelativeLayout)findViewById(R.id.exit_layout);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below, so MobileAgent sees each resume and pause of this
		// screen.
		MobileAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobileAgent.onPause(this);		 
	}
    
    //设置事件绑定
    private void setEvent(){
    	//引导页面
        conductLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
            	Intent intent = new Intent(Setting.this, ConductPageForm.class);
            	intent.putExtra("isFirst", false);
            	startActivity(intent);
            }
        });
        //体重/步幅
        weightStepLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(Setting.this, BaseInforForm.class);
            	startActivity(intent);
            	MobileAgent.onEvent(Setting.this, "信息修改", "设置");
            }
        });
        //计步灵敏
        jbLayout.setOnClickListener(new OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		// Calls the Context overload defined below (the sensitivity list), not
        		// Activity.showDialog(int).
        		showDialog(Setting.this);
        		MobileAgent.onEvent(Setting.this, "记步灵敏", "设置");
        	}
        });
        //运动开始时间
        sportStartLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	if(v==sportStartLayout){
            		// The flag has to be set before showDialog so onCreateDialog and the time
            		// listener know this is the start time.
            		flag=1;
            		showDialog(1);
            		MobileAgent.onEvent(Setting.this, "运动开始", "设置");            		
            	}
            }
        });
        //运动结束时间
        sportStopLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	if(v==sportStopLayout){
            		MobileAgent.onEvent(Setting.this, "运动结束", "设置");
            		String startTime = SettingDAO.getVo().dayStartTime;
            		// A stop time can't be picked until a start time is stored, because the end
            		// time is later checked against it; the check is for null only, not empty.
            		if(startTime==null){
                		AppUtil.toast("请先设置运动开始时间！");
            		}else{
            			flag=2;
            			showDialog(2);
            		}
            	}
            }
        });
        
        //设置字体
        isSystemFont = SettingDAO.getVo().isSystemFont;
        imgFont=(ImageView)findViewById(R.id.font_img);
        setSwitch(isSystemFont,imgFont);
        imgFont.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	MobileAgent.onEvent(Setting.this, "改字体", "设置");
            	//开关取反
            	if(isSystemFont){
            		isSystemFont = false;
            	}else
            		isSystemFont = true;
            	// The saved flag is 1 for true and 0 for false, and SettingDAO is reloaded before
            	// changeFonts re-styles the body views.
            	setSwitch(isSystemFont,imgFont);
            	//永久存储开关状态
            	SettingDAO.saveParam("isSystemFont", !isSystemFont?0:1);
            	// 重新加载数据
            	SettingDAO.reload();  
            	
            	FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body) );           
            }
        });
        //手动/自动开关
        isAutoMonitor = SettingDAO.getVo().isAutoMonitor;
        setSwitch(isAutoMonitor,sdSwitchImg);
        sdSwitchImg.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	MobileAgent.onEvent(Setting.this, "手动开关", "设置");
            	//开关取反
            	if(isAutoMonitor){
            		isAutoMonitor = false;
            	}else
            		isAutoMonitor = true;
            	setSwitch(isAutoMonitor,sdSwitchImg);
            	//永久存储开关状态
            	SettingDAO.saveParam("isAutoMonitor", !isAutoMonitor?0:1);
            	// After the new auto-monitor value is saved, two broadcasts (157 then 158) are
            	// sent.
            	ActionUtil.sendBroadcast(157);
            	ActionUtil.sendBroadcast(158);
            }
        });
        //声音开关
        musicImg.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	MobileAgent.onEvent(Setting.this, "声音提示", "设置");
            	//开关取反
            	if(isMusicRemind){
            		isMusicRemind = false;
            	}else
            		isMusicRemind = true;
            	setSwitch(isMusicRemind, musicImg);
            	//永久存储开关状态，true为打开声音，false为关闭声音
            	SettingDAO.saveParam("isMusicRemind", !isMusicRemind?0:1);
            }
        });
        //节电开关
        jdImg.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	MobileAgent.onEvent(Setting.this, "节电模式", "设置");
            	//开关取反
            	if(isPowerSaving){
            		isPowerSaving = false;
            	}else
            		isPowerSaving = true;
            	setSwitch(isPowerSaving,jdImg);	
            	//永久存储开关状态，true为打开节电模式，false为关闭节电模式
            	SettingDAO.saveParam("isPowerSaving", !isPowerSaving?0:1);
            
            }
        });
        
        //退出应用
        exitLayout.setOnClickListener(new OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		// The message asks the user to confirm leaving the app and warns that activity
        		// will no longer be recorded.
        		showDialog("确定退出\"想瘦\"软件?\r\n退出后将不再采集运动信息!","退出提示");
        	}
        });
        
        //关于页面
        RelativeLayout  aboutRy=(RelativeLayout )findViewById(R.id.about_layout);
        aboutRy.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(Setting.this, AboutForm.class);
            	startActivity(intent);
            }
        });
    }
    
    //显示计步灵敏列表
    private void showDialog(Context context){
    	DialogInterface.OnClickListener listener =new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
	            	// `which` is the row position in `menu`, so the stored value and the label
	            	// shown stay in the same 0 to 3 range.
	            	SettingDAO.setStepSensitivity(which);
	            	jblmText.setText(menu[which]);
	                ActionUtil.sendBroadcast(112);
				}
			};
        new AlertDialog.Builder(context).
        setIcon(R.drawable.setuparrow).
        setItems(menu, listener).show();
    }  

    // 时间选择Dialog
    @Override
    protected Dialog onCreateDialog(int id) {
        // Defaults to the current hour and minute, replaced by the stored time for whichever row
        // set `flag`.
        calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        if(flag==1){
        	String s=SettingDAO.getVo().dayStartTime;
			if(AppUtil.isNotEmpty(s)){
				// Expects the "HH:mm" form written by onTimeSet; for "07:45", ss[0] gives hour 7
				// and ss[1] gives minute 45.
				String []ss=s.split(":");
				hour = Integer.parseInt(ss[0]);
				minutes = Integer.parseInt(ss[1]);				
			}
        }else if(flag==2){
        	String s=SettingDAO.getVo().dayEndTime;
        	if(AppUtil.isNotEmpty(s)){
        		String []ss=s.split(":");
        		hour = Integer.parseInt(ss[0]);
        		minutes = Integer.parseInt(ss[1]);				
        	}
        }
        // The listener reads `flag` when the time is set, not when the dialog is built, so it acts
        // for the row tapped most recently; 24-hour mode matches the stored format.
        return new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener(){
           @Override
           public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	   if(flag==1){
        		   // Zero-padding to "HH:mm" keeps the strings the same length, which lets the
        		   // end-time check compare them as plain strings.
        		   String startime=String.format("%02d:%02d", hourOfDay, minute);
        		   SettingDAO.setDayStartTime(startime);
        		   StartupAlarmReceiver.setStartSportOnTime();
	               sportStartText.setText(startime);
	               // A new start time is saved and its alarm scheduled right away, then the user
	               // is prompted to set an end time as well.
	               AppUtil.toast("为使本次时间设置有效，请设置运动结束时间！");

	               ActionUtil.sendBroadcast(113);
        	   }else if(flag==2){
        		   String endtime=String.format("%02d:%02d", hourOfDay, minute);
        		   String startTime = SettingDAO.getVo().dayStartTime;
        		   // Because both strings are zero-padded, string order equals time order: end
        		   // "17:00" after start "08:30" is accepted, while "07:00" or an equal "08:30" is
        		   // rejected with a toast and nothing is saved.
        		   if(startTime==null || endtime.compareTo(startTime)>0){
            		   SettingDAO.setDayEndTime(endtime);
            		   // The end alarm is scheduled only after the new end time is stored, and
            		   // broadcast 113 is sent only when a time is accepted.
            		   ShutdownAlarmReceiver.setEndSportOnTime();
                       sportStopText.setText(endtime);	
                       
                       ActionUtil.sendBroadcast(113);
        		   }else{
        			   AppUtil.toast("运动结束时间必须在开始时间之后！");
        		   }
        	   }
           }
        }, hour, minutes, true);
    }
    //显示Dialog
    private void showDialog(String showText,String showTitle){   	
        //设置Dialog样式
        final MyDialog myDialog=new MyDialog(Setting.this);
        // The dialog is shown first, and then its content view is inflated, re-fonted and filled
        // with the title and message.
        myDialog.show();
        View viewContent=RelativeLayout.inflate(Setting.this, R.layout.task_text_dialog, null);
        myDialog.setContentView(viewContent);
        FontUtil.changeFonts((ViewGroup) viewContent.findViewById(R.id.c_body) );
        ((TextView)viewContent.findViewById(R.id.showTextDialog)).setText(showText);
        ((TextView)viewContent.findViewById(R.id.showTitleDialog)).setText(showTitle);
        //退出程序确认按钮事件
        ((Button)viewContent.findViewById(R.id.saveBtn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	myDialog.dismiss();
		      	// Confirming dismisses the dialog, finishes this activity, then sends broadcast
		      	// 101.
		      	Setting.this.finish();
                ActionUtil.sendBroadcast(101);
            }
        });
        
        //显示取消按钮
        ((Button)viewContent.findViewById(R.id.cancl)).setVisibility(View.VISIBLE);
        //取消按钮事件
        ((Button)viewContent.findViewById(R.id.cancl)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	myDialog.dismiss();
            }
        });        	
    }
}
