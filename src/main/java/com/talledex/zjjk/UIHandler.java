/*
 * Runs ActionReceiver callbacks on the main thread. dispatchAction can be called from any thread:
 * it resolves the weak references when sending, packs callback, context and intent into an array,
 * and carries the action as msg.what. handleMessage unpacks them on the main looper.
 */
package com.talledex.zjjk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talledex.zjjk.utils.ActionReceiver;

import java.lang.ref.WeakReference;

public class UIHandler extends Handler {

	public static void dispatchAction(WeakReference<ActionReceiver.Callback> ref, WeakReference<Context> cref,
			Intent intent, int action) {
		// Either get() may return null if collected; array order must match indexes 0 to 2 in
		// handleMessage.
		Message msg = handler.obtainMessage(action, new Object[] { ref.get(), cref.get(), intent });
		handler.sendMessage(msg);
	}

	private static UIHandler handler = new UIHandler(Looper.getMainLooper());

	public UIHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		Object[] objs = (Object[]) msg.obj;
		ActionReceiver.Callback callback = (ActionReceiver.Callback) objs[0];
		// A callback already collected, its screen gone, has nothing to handle.
		if (callback != null)
			callback.dispatchAction((Context) objs[1], (Intent) objs[2], msg.what);
	}

}
