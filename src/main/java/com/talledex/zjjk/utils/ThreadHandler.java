/*
 * Dispatches messages by what. Code 10000 calls NetworkUtil.closeWifi, 1 shows the bundle's
 * "message" string as a long toast, 2 posts a status-bar message through AppUtil, and any other
 * code is ignored.
 */
package com.talledex.zjjk.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ThreadHandler extends Handler {
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10000:
			NetworkUtil.closeWifi(AppUtil.ctx);
			break;
		case 1:
			String message = AppUtil.getStringFromBundle(msg.getData(), "message");
			Toast.makeText(AppUtil.ctx, message, Toast.LENGTH_LONG).show();
			break;
		case 2:
			AppUtil.sendStatusBarMsg(0, 0, "您有新的想瘦提示信息", 
					4);
			break;
		}
	}
}
