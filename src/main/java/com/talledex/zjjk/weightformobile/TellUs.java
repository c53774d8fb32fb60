/*
 * Runs a chat-style message screen. The list shows messages loaded from TellUsDAO, and the send
 * button appends the typed text locally and hands it to Cmd34. A Timer calls Cmd35 once a minute
 * between onResume and onPause. mHandler, bound to the main looper, reacts to codes 0 and 1 by
 * re-enabling the button, and on 1 also saves the last sent message. On MESSAGE_COMPLETE it
 * reloads the whole list from the DAO.
 */
package com.talledex.zjjk.weightformobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.talledex.zjjk.adapter.TellMeAdapter;
import com.talledex.zjjk.cmd.impl.Cmd34;
import com.talledex.zjjk.cmd.impl.Cmd35;
import com.talledex.zjjk.db.TellUsDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.vo.ChatVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TellUs extends ActivityForReturn {

	/**
	 * The what code on which mHandler reloads the full message list from TellUsDAO and moves the
	 * list to its end.
	 */
	public static final int MESSAGE_COMPLETE = 10;

	private Button tellmeBtn;
	private ListView tellmeListView;
	private EditText tellmeEdit;
	private TellMeAdapter adapter = null;
	private List<ChatVo> chatList = new ArrayList<ChatVo>();
	private ChatVo chatVo = null;

	private Timer mTimer;

	@Override
	protected void onResume() {
		// Cancels any leftover timer, so resuming never leaves two timers polling at once.
		if (mTimer != null) {
			AppUtil.cancelTime(mTimer);
		}
		mTimer = new Timer();
		// The first run fires at once (delay 0) and then repeats every 60000 ms on the Timer's own
		// background thread.
		mTimer.schedule(new MyTimerTask(), 0, 60*1000);//60秒间隔
		super.onResume();
	}

	@Override
	protected void onPause() {
		AppUtil.cancelTime(mTimer);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tellme);
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
		tellmeBtn = (Button) findViewById(R.id.n_tellme_button);
		tellmeEdit = (EditText) findViewById(R.id.n_msg_edit);
		tellmeListView = (ListView) findViewById(R.id.n_msg_listview);
		// The initial empty list is replaced by the stored messages, and the adapter is built on
		// that list.
		chatList = TellUsDAO.getInstance().getAllMessage();
		adapter = new TellMeAdapter(this, chatList);
		tellmeListView.setAdapter(adapter);
		tellmeListView.setCacheColorHint(0);
		tellmeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String message = tellmeEdit.getText().toString().trim();
				// Blank or whitespace-only input is not sent, but the list still moves and the
				// edit box is still cleared below.
				if (!message.equals("")) {
					// chatVo keeps the latest sent message, so that a later what 1 in mHandler can
					// persist it through TellUsDAO.
					chatVo = new ChatVo();
					chatVo.user = 1;
					chatVo.message = message;
					// The time is kept as the epoch-millisecond count in string form.
					chatVo.time = "" + System.currentTimeMillis();
					chatList.add(chatVo);
					adapter.addList(chatList);
					adapter.notifyDataSetInvalidated();
					Cmd34.execute(mHandler, 2, message);
				}
				tellmeListView.setSelection(chatList.size());
				tellmeEdit.setText("");
			}
		});

	}

	/**
	 * Bound to the main looper, so handleMessage updates views on the UI thread even when its
	 * sender runs on the Timer thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					tellmeBtn.setEnabled(true);
					break;
				case 1:
					tellmeBtn.setEnabled(true);
					// Only the most recently sent message is saved, and chatVo stays null until
					// the first send.
					if (chatVo != null) {
						TellUsDAO.getInstance().saveMessage(chatVo);
					}
					break;
				case MESSAGE_COMPLETE:
					// Replaces chatList with a fresh list from storage and hands it to the adapter
					// before moving to the end.
					chatList = TellUsDAO.getInstance().getAllMessage();
					adapter.addList(chatList);
					adapter.notifyDataSetInvalidated();
					tellmeListView.setSelection(chatList.size());
					break;
			}
		}
	};

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread, not the UI thread.
			Cmd35.execute(mHandler);
		}

	}
}
