/*
 * Activity group base that creates an ActionReceiver when created and unregisters it when
 * destroyed. Broadcasts reach dispatchAtBk, which passes this form and the context, both only
 * weakly held, to UIHandler.dispatchAction along with the intent and type.
 */
package com.talledex.zjjk;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talledex.zjjk.utils.ActionReceiver;

import java.lang.ref.WeakReference;

/**
 * ActivityGroup版的BaseForm：创建时注册ActionReceiver，广播在主线程交给dispatchAction
 */
public abstract class BaseGroupForm extends ActivityGroup implements ActionReceiver.Callback {

	protected ActionReceiver actionReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionReceiver = new ActionReceiver(this);
		// Binds the app exception handler for every group form, after super.onCreate has run.
		AppExceptHandler.bindExceptionHandler();
	}

	@Override
	public void dispatchAtBk(Context context, Intent intent, int type) {
		UIHandler.dispatchAction(new WeakReference<ActionReceiver.Callback>(this), new WeakReference<Context>(context),
				intent, type);
	}

	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws when the receiver was never registered; the empty catch
			// lets super.onDestroy still run.
			unregisterReceiver(actionReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
