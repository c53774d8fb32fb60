/*
 * Runs one request/reply exchange per command over a fresh socket. runCmd queues the work on the
 * callback's pool. exec adds the base fields, lets the callback add its own, then writes a header
 * from CmdProtocol followed by UTF-8 JSON. It then reads the 24-byte reply header and the JSON
 * body, sets flag and msg in CmdResult, and passes the result to the text or binary receiver.
 * Exceptions become an error result, after which onAfterBkExec runs on the worker thread and
 * onUIExec on the main thread.
 */
package com.talledex.zjjk.cmd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.talledex.zjjk.ProductInfo;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.db.TrafficDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONObject;

/**
 * 命令的发送模板：每个命令一个连接，发送24字节头信息+json，接收同样格式的回复。
 * 服务器地址取设置项serverIp，没有设置时为CmdConst.SERVER_IP；文本命令用8800端口，下载用8801端口
 */
public class CmdTemplate {

	public static final String SERVER_IP_KEY = "serverIp";
	/**
	 * Connecting may take up to ten seconds; after that each blocking read waits at most thirty
	 * seconds, and a timeout lands in the IOException branch.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * Bound to the main looper so onUIExec runs on the UI thread whichever pool thread finished
	 * the command.
	 */
	private static Handler uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * 在回调的线程池中执行命令，结束后在主线程回调onUIExec
	 */
	public static void runCmd(final byte cmd, final String showName, final ICmdCallback callback,
			final boolean isText) {
		callback.getThreadPool().execute(new Runnable() {
			public void run() {
				// The same instance is filled by exec, seen by onAfterBkExec and posted to
				// onUIExec, so background changes reach the UI.
				final CmdResult result = new CmdResult();
				exec(cmd, showName, callback, isText, result);
				// An exception from onAfterBkExec is only logged, so the UI callback is still
				// posted.
				try {
					callback.onAfterBkExec(result);
				} catch (Exception e) {
					AppUtil.writeLog(e);
				}
				uiHandler.post(new Runnable() {
					public void run() {
						callback.onUIExec(result);
					}
				});
			}
		});
	}

	private static void exec(byte cmd, String showName, ICmdCallback callback, boolean isText, CmdResult result) {
		JSONObject json = new JSONObject();
		Socket socket = null;
		try {
			// Base fields go in first, so a callback that puts the same key overwrites them.
			putBaseFields(json);
			callback.buildDataOnBkExec(new CmdParams(), json);
			byte[] body = json.toString().getBytes("UTF-8");

			socket = new Socket();
			// Port 8800 for text commands and 8801 otherwise; the host is read from settings on
			// each call.
			socket.connect(new InetSocketAddress(getServerIp(),
					isText ? CmdConst.SERVER_PORT8800 : CmdConst.SERVER_PORT8801), CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);
			OutputStream out = socket.getOutputStream();
			out.write(CmdProtocol.buildHeader(cmd, body.length));
			out.write(body);
			out.flush();

			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] header = new byte[24];
			// readFully blocks until all 24 bytes arrive and throws EOFException, an IOException,
			// if the server closes early.
			in.readFully(header);
			// The body length from the header sizes the buffer exactly; any attached file of
			// fileLen bytes stays unread in the stream for recvBinaryOnBkExec.
			byte[] reply = new byte[(int) CmdProtocol.parseBodyLen(header)];
			in.readFully(reply);
			result.fileLen = CmdProtocol.parseJsonLen(header);
			// Counts sent as header + body and received as header + reply + announced file; e.g. a
			// 100-byte request, 200-byte reply and no file record 124 and 224.
			TrafficDAO.addTraffic(24 + body.length, 24 + reply.length + (int) result.fileLen);

			result.jsonObj = new JSONObject(new String(reply, "UTF-8"));
			// Only flag 1 is success; a missing flag reads as 0, giving a refusal that is not
			// marked as an error.
			result.isOk = result.jsonObj.optInt("flag") == 1;
			result.msg = result.jsonObj.optString("msg", "");
			// Text commands always reach recvTextOnBkExec, even when refused; the binary receiver
			// runs only when isOk and must read the file before finally closes the socket.
			if (isText) {
				callback.recvTextOnBkExec(result);
			} else if (result.isOk) {
				callback.recvBinaryOnBkExec(result, in);
			}
		} catch (IOException e) {
			// Network failures, short reads and timeouts included, set netWorkError so callers can
			// tell them apart from a refusal or a bad reply.
			result.isOk = false;
			result.isError = true;
			result.netWorkError = true;
			result.msg = "网络连接失败，请检查网络！";
			// Reset because an IOException from recvBinaryOnBkExec can arrive after a reply was
			// already parsed.
			result.jsonObj = new JSONObject();
			try {
				LogDAO.getInstance().save("2", showName + ": " + e);
			} catch (Exception e1) {
			}
			recvOnError(callback, isText, result);
		} catch (Exception e) {
			// Other exceptions, such as a JSON parse error or one thrown by a callback, are errors
			// but not network errors; the message joins showName and the exception text.
			result.isOk = false;
			result.isError = true;
			result.msg = showName + "失败：" + e.getMessage();
			AppUtil.writeLog(e);
			recvOnError(callback, isText, result);
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 文本命令失败时也回调recvTextOnBkExec，由命令记录失败
	 */
	private static void recvOnError(ICmdCallback callback, boolean isText, CmdResult result) {
		// Binary commands get no error callback; they learn of the failure only in onAfterBkExec
		// and onUIExec.
		if (!isText)
			return;
		try {
			callback.recvTextOnBkExec(result);
		} catch (Exception e) {
			AppUtil.writeLog(e);
		}
	}

	private static String getServerIp() {
		// Falls back to CmdConst.SERVER_IP when no serverIp setting is stored.
		return SettingDAO.getSettingString(SERVER_IP_KEY, CmdConst.SERVER_IP);
	}

	/**
	 * 每个请求都带的基础字段
	 */
	private static void putBaseFields(JSONObject json) throws Exception {
		json.put("imei", SettingDAO.getImei());
		json.put("loginPwd", SettingDAO.getSettingString("loginPwd", ""));
		json.put("pid", ProductInfo.getId());
		json.put("ver", AppUtil.version);
	}

	/**
	 * 把回复中附带的文件(长度见头信息)写到dir+fileName，成功后打开安装界面
	 */
	public static void writeToFile(CmdResult result, InputStream in, String dir, String fileName, String showName,
			Context context) throws Exception {
		new File(dir).mkdirs();
		// dir is joined to fileName with no separator added, so dir must end with one.
		File file = new File(dir + fileName);
		OutputStream out = new FileOutputStream(file);
		// left counts down from the announced length, and each read is capped at left so no bytes
		// past the file are taken, e.g. 20000 bytes are read as 8192, 8192 and then 3616.
		long left = result.fileLen;
		try {
			byte[] buf = new byte[8192];
			while (left > 0) {
				int len = in.read(buf, 0, (int) Math.min(buf.length, left));
				// -1 means the stream ended early; the loop stops with left still above zero.
				if (len < 0)
					break;
				out.write(buf, 0, len);
				left -= len;
			}
		} finally {
			out.close();
		}
		// Success only when exactly fileLen bytes were written; a short file is deleted and never
		// offered for install.
		result.isOk = left == 0;
		if (!result.isOk) {
			file.delete();
			result.msg = showName + "未完成";
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is required because context need not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
