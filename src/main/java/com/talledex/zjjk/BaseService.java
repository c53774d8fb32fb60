/*
 * Service base that forwards ActionReceiver callbacks through UIHandler.dispatchAction with weak
 * references to itself and the context; it never creates, registers or unregisters actionReceiver,
 * so a subclass owns that field.
 */
package com.talledex.zjjk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.utils.ActionReceiver;

import java.lang.ref.WeakReference;

/**
 * Service版的BaseForm：子类创建并注册actionReceiver，广播在主线程交给dispatchAction
 */
public abstract class BaseService extends Service implements ActionReceiver.Callback {

	protected ActionReceiver actionReceiver;

	@Override
	public void dispatchAtBk(Context context, Intent intent, int type) {
		UIHandler.dispatchAction(new WeakReference<ActionReceiver.Callback>(this), new WeakReference<Context>(context),
				intent, type);
	}
}
