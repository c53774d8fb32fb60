/*
 * Shows a looping loading animation until a refresh broadcast arrives or the network turns out to
 * be down.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.talledex.zjjk.utils.AppUtil;

/**
 * Animated loading screen. It closes when the "com.talledex.zjjk.utils.refresh" broadcast arrives or
 * when there is no network.
 */
public class RefreshDialog extends Activity{
	
	private BroadcastReceiver br = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.talledex.zjjk.utils.refresh")){
				finish();
			}
		}
	};
	private ImageView img;
	private AnimationDrawable ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.refresh_dialog);
		img = (ImageView) findViewById(R.id.refresh_img);
		img.setBackgroundResource(R.anim.dialog);
		ad = (AnimationDrawable) img.getBackground();
		// Set to loop, so the animation keeps running until the screen closes.
		ad.setOneShot(false);
		if(ad.isRunning()){
			ad.stop();
		}else{
			ad.start();
		}
		// Registered before the network check, so the finish() call below still leads to
		// onDestroy, which unregisters it.
		registerReceiver(br, new IntentFilter("com.talledex.zjjk.utils.refresh"));
		//没有网络时
		if(!AppUtil.isNetworkAvailable()){
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the looping animation before the activity goes away.
		if(ad!=null && ad.isRunning()){
			ad.stop();
		}
		if(br!=null){
			unregisterReceiver(br);
		}
	}
}
