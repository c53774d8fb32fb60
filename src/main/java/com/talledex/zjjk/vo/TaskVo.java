package com.talledex.zjjk.vo;

/**
 * Plain record found by stage and node; cptype, tool and bmiType use the codes noted beside them.
 */
public class TaskVo{
	public int id;
	public int stage;
	public int node;
	public String title;
	public String content;
	//0:竞人 1:锻炼身体
	public int cptype;
	//0:标准运动  1:耳机运动
	public int tool;
	public String toolName;
	//20000 步 分钟 超标2
	public int steps;
	public int lasttime;
	public int totalTime;
	public int continuousTime;
	public int canPass;
	//您规定在20/日之前完成本关卡 自定义
	public int days;
	//0:456 1:偏瘦 2:正常 3:过重肥胖
	public int bmiType;
	public int needsportfeel;
	public int lastsportfeel;
	public int coin;
	public int energy2weight;
	public int surveyid;
	public int stars;
	//完成时间
	public String updatetime;
}
