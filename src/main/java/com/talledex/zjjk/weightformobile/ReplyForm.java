/*
 * Lets the user write a reply to a post. The symptom and post id come from intent extras, and an
 * optional user extra prefills an @ prefix. Sending builds a PostVo, hands it to Cmd1e with
 * mHandler and shows the Refresh indicator. The handler runs on the main looper, closes the
 * indicator, re-enables the send button and acts on the result code.
 */
package com.talledex.zjjk.weightformobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.talledex.zjjk.cmd.impl.Cmd1e;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.Refresh;
import com.talledex.zjjk.vo.PostVo;

public class ReplyForm extends ActivityForReturn {

	/**
	 * Values of Message.what that mHandler understands.
	 */
	public static final int SEND_FALSE = 0; // 发送失败    1e失败
	public static final int SEND_OK = 1;	// 发送成功   1e成功
	public static final int NETWORK_ERROR = 2;  // 网络异常
	
	public static final String STRING_SYMPTOM = "symptom";
	public static final String STRING_POST_ID = "postID";
	private int symptom;
	private int postId;
	
	private EditText edit_content;
	
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reply_posts);
		
		// Bound to the main looper, so the view updates below run on the UI thread whichever
		// thread sends the message.
		mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
            	//回复结果处理handler
            	Refresh.close(ReplyForm.this);
            	findViewById(R.id.send_post_btn).setEnabled(true);
            	switch(msg.what){
            	case SEND_FALSE:
            		if(AppUtil.IS_DEBUG) AppUtil.toast(AppUtil.getStringFromBundle(msg.getData(), "message"));
            		break;
            	// Only success finishes the screen. On failure or network error the text stays for
            	// another try, and the bundle's message is shown only in debug builds.
            	case SEND_OK:
            		AppUtil.toast("回复成功！");
            		ReplyForm.this.finish();
            		break;
            	case NETWORK_ERROR:
            		if(AppUtil.IS_DEBUG) AppUtil.toast(AppUtil.getStringFromBundle(msg.getData(), "message"));
            		break;
            	}
            	super.handleMessage(msg);
            }
        };
        
        edit_content = (EditText) this.findViewById(R.id.c_content_edit);
        
        // Missing extras fall back to 0.
        symptom = this.getIntent().getIntExtra(STRING_SYMPTOM, 0);
        postId = this.getIntent().getIntExtra(STRING_POST_ID, 0);
        
        String user = this.getIntent().getStringExtra("user");
        
        if(user != null && !user.equals("")){
        	edit_content.setText("回复@" + user + "：");
        	CharSequence text = edit_content.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable)text;
                // Puts the cursor after the prefilled prefix so typing continues from there.
                Selection.setSelection(spanText, text.length());
            }
        }
        FontUtil.changeFonts((ViewGroup) this.findViewById(R.id.c_body));
	}
	
	public void doClick(View v){
		switch(v.getId()){
		case R.id.send_post_btn:
			//发送回复
			findViewById(R.id.send_post_btn).setEnabled(false);
			String content = edit_content.getText().toString().trim();
			if(content.equals("")){
				AppUtil.toast("请您输入内容");
				findViewById(R.id.send_post_btn).setEnabled(true);
			}else{
				PostVo vo = new PostVo();
				vo.symptom = symptom;
				// A reply carries no title, and the post id goes in id.
				vo.title = "";
				vo.id = postId;
				vo.content = content;
				Cmd1e.execute(vo, false, mHandler);
				Refresh.show(this);
			}
			break;
		}
	}


}
