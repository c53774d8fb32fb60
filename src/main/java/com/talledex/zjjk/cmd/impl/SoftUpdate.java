/*
 * Checks for and installs app updates in two steps. checkVersion asks the server whether a newer
 * version exists and stores the update instruction text and a show-update flag through SettingDAO.
 * It then tells the Handler what=1 for an update, or what=0 with a message otherwise. download
 * later shows that stored instruction in a confirm dialog, and on confirm doDownload fetches the
 * APK as a binary response into AppUtil.DOWNLOAD_APK_PATH.
 */
package com.talledex.zjjk.cmd.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 软件升级
 *
 */
public class SoftUpdate {

	/**
	 * The file name the downloaded package is written under.
	 */
	public static final String APK_FILE_NAME = "HealthSensor.apk";

	/**
	 * 获取最新的版本号
	 * @param handler 信息传递类
	 */
	public static void checkVersion(final Handler handler) {
		String showMsgOfName = "获取版本信息";
		DefaultCmdImpl fetChackVersionImpl = new DefaultCmdImpl() {
			/**
			 * 建立后台链接发送请求
			 */
			@Override
			public void buildDataOnBkExec(CmdParams params, JSONObject jsonRoot) throws Exception{
				jsonRoot.put("ptype", new Integer(1));
			}

			/**
			 * 接收到服务器响应后执行
			 * @param result jsonObj： 服务器响应的json字符串
			 */
			@Override
			public void recvTextOnBkExec(CmdResult result) throws Exception{
				boolean isShowDlg = false;
				JSONObject rootObj = result.jsonObj;
				// getInt throws JSONException if "flag" is absent; only 1 means the server offers
				// an update.
				int flag = rootObj.getInt("flag");
				if(flag == 1){
					isShowDlg = true;
				}else{
					isShowDlg = false;
				}
				// From here on isOk means "an update should be offered", not "the call succeeded",
				// and onUIExec reads it that way.
				result.isOk = isShowDlg;

				if(isShowDlg){
					int mainVersion = JSONUtil.getInt(rootObj, "mainversion", 0);
					int subVersion = JSONUtil.getInt(rootObj, "subversion", 0);
					// Compared part by part: 1.10 is newer than 1.9, and a local 1.2.5 is older than 1.3.
					try{
						String[] localVersion = AppUtil.version.split("\\.");
						int localMain = Integer.parseInt(localVersion[0]);
						// A version without a dot counts as sub 0: local "2" against server 2.0
						// gives false, and against 2.1 gives true.
						int localSub = localVersion.length > 1 ? Integer.parseInt(localVersion[1]) : 0;
						result.isOk = localMain < mainVersion || localMain == mainVersion && localSub < subVersion;
					}catch(Exception e){
						// An unparsable local version string never offers an update.
						result.isOk = false;
					}
				}
			}

			/**
			 * 销毁后台链接 进行UI操作
			 * 若请求失败则传递错误信息数据
			 * @param result isOK: true 调用正确，false失败
			 */
			@Override
			public void onUIExec(CmdResult result) {
				if(result.isOk){
					SettingDAO.saveShowUpdateTimes("1");
					String instruction = JSONUtil.getString(result.jsonObj, "instruction", "");
					if(!instruction.equals("")){
						// The <br> and <tab> tags become real line breaks and tabs before the text
						// is stored for the download dialog.
						instruction = instruction.replace("<br>", "\n").replace("<tab>", "\t");
						SettingDAO.saveParam("instruction", instruction);
					}
					if(handler != null){
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}else{
					SettingDAO.saveShowUpdateTimes("0");
					if(handler != null){
						Message msg = handler.obtainMessage();
						msg.what = 0;
						// isError separates a failed call, whose own message is shown, from a
						// normal answer with no newer version, which shows the installed version.
						if (result.isError) {
							msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
						}else {
							msg.setData(AppUtil.getStringAsABundle("您安装的是 V" + AppUtil.getAppVersion() + "，已是最新版!", "message"));
						}
						handler.sendMessage(msg);
					}
				}
			}
		};

		CmdTemplate.runCmd(CmdConst.SOFT_VERSION, showMsgOfName, fetChackVersionImpl, true);
	}

	/**
	 * 提示并下载APK包
	 * @param context 应用内容
	 */
	public static void download(final Context context) {
		String instruction = SettingDAO.getSettingString("instruction", "");
		// Without a stored instruction, for example when checkVersion has not run, a generic
		// prompt is used.
		if (instruction.equals("")) {
			instruction = "提示：检测到软件有新版本,确定更新想瘦软件吗？";
		}
		AppUtil.alertDialog("软件更新", instruction, "更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The show-update flag is cleared before the download starts.
				SettingDAO.saveShowUpdateTimes("0");
				doDownload(context);
			}
		}, "取消", null, context);
	}

	/**
	 * 执行下载APK包
	 * @param context 应用内容
	 */
	private static void doDownload(final Context context) {
		DefaultCmdImpl impl = new DefaultCmdImpl() {
			/**
			 * 建立后台链接发送请求
			 */
			@Override
			public void buildDataOnBkExec(CmdParams params, JSONObject jsonRoot) throws Exception{
				jsonRoot.put("ptype", new Integer(1));
			}

			/**
			 * 接收服务类传来的二进制流并写入文件
			 * @param result 执行结果
			 * @param in 二进制流
			 */
			@Override
			public void recvBinaryOnBkExec(CmdResult result, InputStream in)
					throws Exception {
				// CmdTemplate.writeToFile streams the binary response into the target file under
				// the APK name.
				CmdTemplate.writeToFile(result, in, AppUtil.DOWNLOAD_APK_PATH, APK_FILE_NAME, "下载软件", context);
			}

			/**
			 * 销毁后台链接 进行UI操作
			 * 若请求失败则传递错误信息数据
			 * @param result isOK: true 调用正确，false失败
			 */
			@Override
			public void onUIExec(CmdResult result) {
				// A failed download is reported only by a dialog; no Handler is involved.
				if(!result.isOk){
					AppUtil.alertDialog("提示", "下载失败，升级未完成！", "确定", null, null, null,context);
				}
			}
		};

		CmdTemplate.runCmd(CmdConst.SOFT_DOWNLOAD, "下载软件", impl, false);

	}
}
