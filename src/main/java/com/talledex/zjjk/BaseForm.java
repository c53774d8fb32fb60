/*
 * Base activity that, on creation, builds an ActionReceiver bound to itself and installs the app's
 * uncaught-exception handler. Receiver callbacks arriving in dispatchAtBk go to UIHandler, while
 * dispatchAction finishes the activity for type 136. Subclasses use helpers to wire listeners and
 * change view text or visibility.
 */
package com.talledex.zjjk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.talledex.zjjk.utils.ActionReceiver;

import java.lang.ref.WeakReference;

public abstract class BaseForm extends Activity implements  android.view.View.OnClickListener,
        ActionReceiver.Callback {

    protected ActionReceiver actionReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionReceiver = new ActionReceiver(this);
        // Runs on every activity creation, so each new screen installs a fresh handler wrapping
        // the previous default.
        AppExceptHandler.bindExceptionHandler();
    }

    @Override
    public void dispatchAtBk(Context context, Intent intent, int type) {

        // Weak references keep UIHandler from holding this activity or the context alive after
        // they are destroyed.
        UIHandler.dispatchAction(new WeakReference<>(this), new WeakReference<>(context), intent, type);
    }

    @Override
    public void dispatchAction(Context context, Intent intent, int type) {

        switch (type){

            case 136:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {

        try{
            // Android throws IllegalArgumentException for a receiver that was never registered;
            // the empty catch lets super.onDestroy still run.
            unregisterReceiver(actionReceiver);
        }
        catch (Exception e){
        }
        super.onDestroy();
    }

    protected void bindOnClick(int viewId){

        View view = findViewById(viewId);
        if(view!=null)
            view.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobileAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobileAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {

    }

    protected void setViewText(int viewId, String text){

        // Unlike the other helpers, this requires the id to resolve to a TextView.
        TextView textView = (TextView)findViewById(viewId);
        textView.setText(text);
    }

    protected void hideView(int viewId){

        View view = findViewById(viewId);
        if(view!=null)
            view.setVisibility(View.GONE);
    }

    protected void showView(int viewId){

        View view = findViewById(viewId);
        if(view!=null)
            view.setVisibility(View.VISIBLE);
    }

    protected void bindOnLongClick(int viewId){

        View view = findViewById(viewId);
        if(view!=null)
            view.setOnLongClickListener((View.OnLongClickListener) this);
    }

    protected void bindOnTouch(int viewId){

        View view = findViewById(viewId);
        if(view!=null)
            view.setOnTouchListener((View.OnTouchListener) this);
    }
}
