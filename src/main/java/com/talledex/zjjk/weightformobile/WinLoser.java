/*
 * Shows the outcome of a stage-node level: the win layout when winOrLoser is 1 and the loss layout
 * when it is 2. On a win it adds the gold extra to the stored coin count and records the scene
 * tool given by sceneId, showing the tool's name and its sc_ asset image. The win, loser and refer
 * buttons finish with result codes 10, 11 and 12, and only the win button saves the pass first.
 * Share instead opens an app chooser with a plain-text message.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.db.PassInfoDAO;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.FontUtil;

public class WinLoser extends Activity {

	/**
	 * 1 means win and 2 means loss; any other value leaves both layouts as the layout file sets
	 * them.
	 */
	private int winOrLoser = 0;
	private TextView goldText;
	private TextView sceneText;
	private Button winBtn;
	private Button loserBtn;
	private Button shareBtn;
	private Button referBtn;
	private RelativeLayout winLayout;
	private RelativeLayout loserLayout;
	private ImageView sceneImg;
	private int stage;
	private int node;
	private int gold;
	private int sceneId;
	private int passId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.win_loser);
		ViewGroup body = (ViewGroup) findViewById(R.id.c_body);
		FontUtil.changeFonts(body);
		winOrLoser = getIntent().getIntExtra("winOrLoser", 0);
		stage = getIntent().getIntExtra("stage",0);
		node = getIntent().getIntExtra("node", 0);
		passId = getIntent().getIntExtra("passId", 0);
		getViewLayout();
		showWinOrLoserLayout();
		winBtn.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				//通关后 修改关卡信息
				PassInfoDAO.getInstance().saveFreeInfo(passId, stage, node);
				setResult(10);				
				finish();
			}
		});
		
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message names the level as stage-node, for example stage 3 and node 2 give
				// 3-2.
				startShareApp(WinLoser.this, "分享到",
						"分享到", " 哈喽！亲爱的小伙伴们，我已经顺利通过了“想瘦”"+stage+"-"+node+"关卡，甩掉多余的脂肪，" +
								"塑造完美的体型" +
								"，快来和我一起美丽大变身吧！");
			}
		});
		
		loserBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(11);								
				finish();
			}
		});
		
		referBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(12);				
				finish();
			}
		});

		if (winOrLoser == 1) {
			gold = getIntent().getIntExtra("gold", 0);
			sceneId = getIntent().getIntExtra("sceneId",0);
			// Zero gold shows an empty label and leaves coin unchanged; otherwise gold is added to
			// the stored total, for example 150 coins plus 20 gold saves 170.
			if (gold != 0) {
				goldText.setText(gold + "");
				BaseDAO.saveParam("coin", BaseDAO.getInt("coin", 0) + gold);
			} else {
				goldText.setText("");
			}

			// sceneId 0 means no tool is awarded, so the label and image are cleared.
			if (sceneId != 0) {
				String toolName = TasksDAO.getinstance().getToolName(sceneId);
				sceneText.setText(toolName);
				// The asset name is sc_ followed by the id, for example sc_7.
				sceneImg.setImageBitmap(AppUtil.getImageFromAssetsFile("sc_"+sceneId));
				TasksDAO.getinstance().updateSceneToolsNum(sceneId,1);
			} else {
				sceneText.setText("");
				sceneImg.setImageBitmap(null);
			}
		}
	}

	private void getViewLayout() {
		goldText = (TextView) findViewById(R.id.x_win_glod_text);
		sceneText = (TextView) findViewById(R.id.scene_text);
		shareBtn = (Button) findViewById(R.id.share_btn);
		winBtn = (Button) findViewById(R.id.win_ok_btn);
		referBtn = (Button) findViewById(R.id.refer_btn);
		loserBtn = (Button) findViewById(R.id.loser_ok_btn);
		winLayout = (RelativeLayout) findViewById(R.id.win_layout);
		loserLayout = (RelativeLayout) findViewById(R.id.loser_layout);
		sceneImg = (ImageView) findViewById(R.id.scene_img);
	}

	private void showWinOrLoserLayout() {
		switch (winOrLoser) {
		case 1:
			winLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			loserLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 
			// Back on a win reports 10 and saves the pass like the win button.
			if (winOrLoser == 1) {
				PassInfoDAO.getInstance().saveFreeInfo(passId, stage, node);
				setResult(10);
			}
		}
		// On a loss, Back sets no result, so the caller receives the default RESULT_CANCELED.
		return super.onKeyDown(keyCode, event);
	}

	public static void startShareApp(Context pContext, String szChooserTitle,
			String strSubject, String strHtml) {		
		// The chooser lets the user pick the receiving app, with szChooserTitle as its title, and
		// strHtml goes out as plain text under EXTRA_TEXT.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本

		intent.putExtra(Intent.EXTRA_SUBJECT, strSubject);

		intent.putExtra(Intent.EXTRA_TEXT, strHtml);		
		pContext.startActivity(Intent.createChooser(intent, szChooserTitle));
	}
}
