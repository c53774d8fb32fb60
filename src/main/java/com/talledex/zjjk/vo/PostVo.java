package com.talledex.zjjk.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Serves both posts and replies: replyList holds more PostVo objects and starts null.
 */
public class PostVo implements Serializable{
	private static final long serialVersionUID = 1L;  
	public long id;                      
	//症 20:糖尿病 30:高血压  40:慢性病
    public int symptom;                
    //发帖人标
    public String username;      
    //标题
    public String title;              
    //年份 月日 时分 yyyy-mm-dd hh:mm:ss
    public String time;  
	public int replyNum; 
	//总页数               
    public int pagenum = 1;      
    //内容
    public String content = "";                
    //回复列表
    public List<PostVo> replyList;
}
