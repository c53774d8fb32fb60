/*
 * Sends modified body measurements to the server under CMD_MODIFY_PERSONINFO and reports the
 * result to the given Handler: what is 1 with result.msg on success, and 0 on failure.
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
import com.talledex.zjjk.vo.UserVo;

import org.json.JSONObject;

public class Cmd14 extends DefaultCmdImpl {
  private UserVo userVo;
  private Handler mHandler;

  public Cmd14( UserVo userVo, Handler handler) {
    this.mHandler = handler;
    this.userVo = userVo;
  }

  /**
   * 修改基本信息
   */
  public static void execute( UserVo userVo, Handler handler ){
    ICmdCallback callback = new Cmd14(userVo, handler);
    CmdTemplate.runCmd(CmdConst.CMD_MODIFY_PERSONINFO, "修改基本信息", callback, true);
  }

  @Override
  public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception {
    // Empty strings are left out of the request; other values must be integer strings, so a tw of
    // "80" becomes hipline 80, while "80.5" makes parseInt throw.
    if(!userVo.kb.equals(""))jsonObj.put("kb", Integer.parseInt(userVo.kb));
    if(!userVo.tw.equals(""))jsonObj.put("hipline", Integer.parseInt(userVo.tw));
  }

  @Override
  public void recvTextOnBkExec(CmdResult result) throws Exception {
    // Without a handler, the reply is not reported at all.
    if (mHandler != null) {
      Message msg = mHandler.obtainMessage();
      if (result.isOk) {
        if (result.isOk) {
          msg.what = 1;
        }else{
          msg.what = 0;
        }
        msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
      }else {
        msg.what = 0;
        msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
      }
      mHandler.sendMessage(msg);
    }
  }

  @Override
  public void onUIExec(CmdResult result) {
    // onUIExec posts only failures, and only when a handler was given.
    if (!result.isOk && mHandler != null) {
      Message msg = mHandler.obtainMessage();
      msg.what = 0;
      msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
      mHandler.sendMessage(msg);
    }
  }
}
