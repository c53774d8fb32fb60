/*
 * show starts the RefreshDialog activity. close never touches that activity; it only sends a
 * broadcast with the REFRESHDIALOG action, so closing depends on a receiver registered for that
 * action.
 */
package com.talledex.zjjk.utils;

import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.weightformobile.RefreshDialog;

public class Refresh {
	public static final String REFRESHDIALOG="com.talledex.zjjk.utils.refresh";
	
	

	public static void show(Context mContext){
		Intent i = new Intent(mContext, RefreshDialog.class);
		mContext.startActivity(i);
	}
	
	public static void close(Context mContext){
		Intent i = new Intent();
		i.setAction(REFRESHDIALOG);
		mContext.sendBroadcast(i);
	}
}
