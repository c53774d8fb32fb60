/*
 * Asks for the daily advertising picture and keeps a local copy named cooperation.png under
 * AppUtil.IMAGE_PATH. A non-empty adPicture URL is downloaded into that file with
 * VideoDownload.downFile. An empty URL or a failed request deletes the file instead. When a
 * Handler is given, it gets what 1 after the download call and 0 otherwise.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.utils.VideoDownload;

import java.io.File;

import org.json.JSONObject;

/**
 * @Description 每日广告图片
 */
public class Cmd27 extends DefaultCmdImpl {

	private Handler mHandler;

	public Cmd27(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public static void execute(Handler mHandler) {
		ICmdCallback cmd = new Cmd27(mHandler);
		CmdTemplate.runCmd(CmdConst.CMD_0x27, "获取每日信息", cmd, true);

	}

	/**
	 * The request adds no fields of its own.
	 */
	@Override
	public void buildDataOnBkExec(final CmdParams params, final JSONObject jsonObj) throws Exception {

	};

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		// msg stays null without a Handler, and every use of it sits behind the same null check.
		Message msg = null;
		if (mHandler != null) {
			msg = mHandler.obtainMessage();
		}

		if (result.isOk) {
			String url = JSONUtil.getString(result.jsonObj, "adPicture", "");
			if (!url.equals("")) {
				if (mHandler != null) {
					msg.what = 1;
				}
				// downFile is called before the message is sent, so what 1 is delivered only after
				// it returns.
				VideoDownload vd = new VideoDownload();
				vd.downFile(url, AppUtil.IMAGE_PATH, "cooperation.png");
			} else {
				if (mHandler != null) {
					msg.what = 0;
				}
				deleteFile();
			}

		} else {
			if (mHandler != null) {
				msg.what = 0;
			}
			deleteFile();
		}
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Removes the stored picture so no earlier image remains when the server sends no URL or the
	 * request fails.
	 */
	private void deleteFile() {
		File file = new File(AppUtil.IMAGE_PATH, "cooperation.png");
		if (file.exists()) {
			file.delete();
		}
	}
}
