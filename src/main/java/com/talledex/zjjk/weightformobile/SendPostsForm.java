/*
 * Lets the user write a post with a title and a body and submits it through Cmd1e, tagged with the
 * integer passed in the intent under STRING_SYMPTOM. doClick disables the send button before
 * validating and re-enables it if validation fails. Otherwise the button stays disabled until
 * mHandler gets the reply, closes the progress indicator and re-enables it. On SEND_OK the screen
 * closes; on SEND_FALSE or NETWORK_ERROR the returned message is shown only when AppUtil.IS_DEBUG
 * is set.
 */
package com.talledex.zjjk.weightformobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.talledex.zjjk.cmd.impl.Cmd1e;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.Refresh;
import com.talledex.zjjk.vo.PostVo;

public class SendPostsForm extends ActivityForReturn{

	public static final String STRING_SYMPTOM = "postId";

	private EditText edit_title;
	private EditText edit_content;
	private int symptom;

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_posts);
		// Bound to the main looper so its view and toast calls run on the main thread, whichever
		// thread posts the reply.
		mHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				Refresh.close(SendPostsForm.this);
				findViewById(R.id.send_post_btn).setEnabled(true);
				switch (msg.what) {
				case SEND_OK:
					AppUtil.toast("发帖成功！");
					finish();
					break;
				case SEND_FALSE:
					if (AppUtil.IS_DEBUG)
						AppUtil.toast(AppUtil.getStringFromBundle(msg.getData(),
								"message"));
					break;
				case NETWORK_ERROR:
					if (AppUtil.IS_DEBUG)
						AppUtil.toast(AppUtil.getStringFromBundle(msg.getData(),
								"message"));
					break;
				}

				super.handleMessage(msg);
			}
		};
		this.edit_title = ((EditText) findViewById(R.id.c_title_edit));
		this.edit_content = ((EditText) findViewById(R.id.c_content_edit));
		// 0 when the intent has no extra under this key.
		this.symptom = (getIntent().getIntExtra(STRING_SYMPTOM, 0));
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
	}
	

	/**
	 * 提交按钮
	 *
	 * @param v
	 */
	public void doClick(View v) {

		switch (v.getId()) {
		case R.id.send_post_btn:
			// Disabled first so repeated taps cannot send twice while a request is out; each early
			// return below must re-enable it.
			findViewById(R.id.send_post_btn).setEnabled(false);
			String title = edit_title.getText().toString().trim();
			if (title.equals("")) {
				AppUtil.toast("请您输入标题");
				findViewById(R.id.send_post_btn).setEnabled(true);
				return;
			}
			String content = edit_content.getText().toString().trim();
			if (content.equals("")) {
				AppUtil.toast("请您输入内容");
				findViewById(R.id.send_post_btn).setEnabled(true);
				return;
			}
			PostVo postVo = new PostVo();
			postVo.symptom = symptom;
			postVo.title = title;
			postVo.content = content;
			Cmd1e.execute(postVo, true, mHandler);
			Refresh.show(this);
			break;
		}
	}

	/**
	 * Message codes the handler switches on; any other code only closes the progress indicator and
	 * re-enables the button.
	 */
	public static final int SEND_OK = 1;// 发帖完成
	public static final int SEND_FALSE = 0;// 帖子发送失败
	public static final int NETWORK_ERROR = 2;// 网络错误

}
