/*
 * Registers a new user with the server. execute wraps the given UserVo and Handler in a Cmd01 and
 * passes it to CmdTemplate.runCmd under CMD_REGISTER. buildDataOnBkExec turns the profile into
 * request fields, recvTextOnBkExec stores the server's reply (report URLs, login password,
 * registration flag), and onUIExec posts the outcome to the handler as a Message.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.UserVo;

import org.json.JSONObject;

public class Cmd01 extends DefaultCmdImpl {
  private UserVo vo;
  private Handler handler;

  public Cmd01( UserVo vo, Handler handler ) {
    this.vo = vo;
    this.handler = handler;
  }

  /**
   * 注册
   */
  public static void execute( UserVo vo, Handler handler ){
    ICmdCallback callback = new Cmd01( vo, handler );

    CmdTemplate.runCmd(CmdConst.CMD_REGISTER, "注册", callback, true);
  }

  @Override
  public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception {
    // Only the string "1" maps to 1; any other value, null included, is sent as 2.
    jsonObj.put("sex", "1".equals(vo.sex)?1:2);
    // age and height must be integer strings, while weight may be any decimal (for example "62.5"
    // gives 62.5); otherwise the parse throws and the exception leaves this method.
    jsonObj.put("age", Integer.parseInt(vo.age));
    jsonObj.put("height", Integer.parseInt(vo.height));
    jsonObj.put("weight", Double.parseDouble(vo.weight));
    jsonObj.put("code", vo.code);
    jsonObj.put("password", vo.password);
    jsonObj.put("model", Build.MODEL);
    jsonObj.put("nickname", SettingDAO.getSettingString("username", ""));
  }

  @Override
  public void recvTextOnBkExec(CmdResult result) throws Exception {
    if (result.isOk) {
      // registFailure records the last outcome: "2" after a successful reply, "1" after a failed
      // one.
      SettingDAO.saveParam("registFailure", "2");
      JSONObject jsonObj = result.jsonObj;
      String appraiseurl = JSONUtil.getString(jsonObj, "appraiseurl", "");
      String tcmurl = JSONUtil.getString(jsonObj, "tcmurl", "");
      // Each URL is stored, with its completion flag set to "1", only when the reply carries a
      // non-empty value.
      if(!appraiseurl.equals("")){
        UserDAO.saveParam("reportComp", "1");
        UserDAO.saveParam("reporturl", appraiseurl);
      }
      if(!tcmurl.equals("")){
        UserDAO.saveParam("zhongyiComp", "1");
        UserDAO.saveParam("zhongyiurl", tcmurl);
      }
      SettingDAO.setRegisted( JSONUtil.getString(result.jsonObj, "loginPwd", null), true);
      UserDAO.saveForRegistOK(result.jsonObj);
    }else{
      SettingDAO.saveParam("registFailure", "1");
    }
  }

  @Override
  public void onUIExec(CmdResult result) {
    if (handler != null) {
      Message msg = handler.obtainMessage();
      if (result.isOk) {
        // what is 1 on success, 2 on a network error and 0 on any other failure; each message
        // carries result.msg under "message".
        msg.what = 1;
        msg.setData( AppUtil.getStringAsABundle(result.msg, "message") );
        msg.getData().putString("type", "注册");
      }else if(result.netWorkError){
        msg.what = 2;
        msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
      } else {
        msg.what = 0;
        msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
        AppUtil.writeLog("注册失败： " + result.msg);
      }
      handler.sendMessage(msg);
    }
  }
}
