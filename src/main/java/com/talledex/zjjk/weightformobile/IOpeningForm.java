/*
 * Base splash screen whose subclass supplies the layout through setProContentView and must set
 * registerFormClass before the delay ends. A one-shot Timer task posts message 1 to a Handler
 * built on the creating thread, so the screen change runs there rather than on the timer's thread.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.SettingDAO;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 初始状态
 */
public abstract class IOpeningForm extends Activity {

	private Timer timer; 
	Handler handler;
	protected Class<?> registerFormClass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setProContentView();
		
		AppConfig.setCompleteTag("isShowOpening");
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1){
					if(SettingDAO.isNotSubmitRegist()){
						Intent i=new Intent();
						i.setClass(IOpeningForm.this, registerFormClass);
						startActivity(i);
					}
					finish();
				}
			}};
		// 2 秒后关闭开屏页，未提交注册时先打开注册页
		timer=new Timer();
	    MyTimerTask task=new MyTimerTask();
		timer.schedule(task, 2000);	
		
		super.onCreate(savedInstanceState);
	}
	
	protected abstract void setProContentView();
	
	@Override
	protected void onDestroy() {
		// Cancelling here stops a task that has not yet run from posting to a destroyed screen.
		timer.cancel();
		super.onDestroy();
	}
	class MyTimerTask extends TimerTask{

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			msg.what=1;
			handler.sendMessage(msg);
		}
		
	}
}
