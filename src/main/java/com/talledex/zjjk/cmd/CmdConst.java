/*
 * Holds the constants shared by the command layer: a server address, two port numbers, one byte
 * code per request type and one Chinese label per request type. The byte codes fit the cmd
 * argument of CmdProtocol.buildHeader, which stores it at header index 4. Labels pair with codes
 * only through the hex suffix of their names, for example CMD_NAME_25 with CMD_0x25; nothing in
 * the class links the two. All members are static final with constant initializers, so Java copies
 * their values into the classes that read them.
 */
package com.talledex.zjjk.cmd;

public class CmdConst {
	/**
	 * The address is a dotted IPv4 string; because it is a compile-time constant, classes that use
	 * it keep the old value until they are recompiled after a change.
	 */
	public static final String SERVER_IP = "203.0.113.45";
	/**
	 * Each port number is repeated in its constant's name, 8800 and 8801.
	 */
	public static final int SERVER_PORT8800 = 8800;
	public static final int SERVER_PORT8801 = 8801;

	/**
	 * Every byte code in this class lies between 0x01 and 0x65 and no two are equal, so a received
	 * code matches at most one constant; a new code must avoid the values already taken.
	 */
	public static final byte CMD_REGISTER = 0x01; // 注册
	public static final byte CMD_SPORT_DATA = 0x06;
	/**
	 * These (byte) casts change nothing because every value is below 0x80; a code from 0x80 to
	 * 0xFF would need the cast and would then be negative as a Java byte, for example (byte) 0x90
	 * is -112.
	 */
	public static final byte CMD_DOWNLOAD_IMAGE = (byte) 0x04;// 下载图片
	public static final byte CMD_UPLOAD_DATA = (byte) 0x05; // 定时上传运动数据
	public static final byte CMD_0x07 = 0x07; // 购买服务
	public static final byte CMD_SUBMIT_CATCH = (byte) 0x03; // 上传挖宝记录
	public static final byte CMD_SEND_SURVEY_ANSWER = (byte) 0x15; // 发送调查表答案
	public static final byte CMD_MODIFY_PERSONINFO = (byte) 0x14; // 修改个人信息
	public static final byte CMD_FETCH_SURVEY = (byte) 0x16; // 获取调查表
	public static final byte CMD_FETCH_LAST_2HOUR_SPORT = (byte) 0x17; // 获取近2小时运动信息
	/**
	 * Codes 0x1C to 0x1F have no comment of their own; their meaning is given by CMD_NAME_1C to
	 * CMD_NAME_1F below.
	 */
	public static final byte CMD_1C = (byte) 0x1C;
	public static final byte CMD_1D = (byte) 0x1D;
	public static final byte CMD_1E = (byte) 0x1E;
	public static final byte CMD_1F = (byte) 0x1F;
	/**
	 * Unlike most neighbours this code has no CMD_ prefix; its label is CMD_NAME_09, as
	 * SOFT_VERSION and SOFT_DOWNLOAD take CMD_NAME_23 and CMD_NAME_24.
	 */
	public static final byte DOWNLOAD_PARAMS = (byte) 0x09;

	public static final byte CMD_0X0A = (byte) 0x0A; // 上传运动风险调查信息
	public static final byte CMD_0X0B = (byte) 0x0B; // 上传体力活动现状调查信息
	public static final byte CMD_0x13 = 0x13;// 获取基本信息
	public static final byte CMD_18 = (byte) 0x18; // 获取日运动信息内容
	public static final byte SOFT_VERSION = 0x23; // 获取版本信息
	public static final byte SOFT_DOWNLOAD = 0x24; // 下载软件

	public static final byte CMD_0x25 = 0x25;// 获取关卡信息
	public static final byte CMD_0x26 = 0x26;// 上传过关信息
	public static final byte CMD_0x27 = 0x27;// 获取每日信息
	public static final byte CMD_0x28 = 0x28;// 上传经期信息
	public static final byte CMD_0x29 = 0x29;// 获取vip任务
	public static final byte CMD_0x3B = 0x3B;// 上传选择纠正的习惯
	public static final byte CMD_0x3C = 0x3C;// 上传纠正的习惯
	public static final byte CMD_0x3D = 0x3D;// 上传肥胖原因
	public static final byte CMD_0x3E = 0x3E;// 上传减肥目标
	public static final byte CMD_0x3F = 0x3F;// 获取减肥方案
	public static final byte CMD_2A = 0x2A;// 获取代茶饮
	public static final byte CMD_0x31 = 0x31;// 上传目标
	public static final byte CMD_SUBMIT_PRESSURE = 0x20; // 上传血压信息
	public static final byte CMD_SUBMIT_SUGAR = 0x21; // 上传血糖信息
	public static final byte CMD_SUBMIT_WEIGHT = 0x22; // 上传体重信息

	public static final byte CMD_0x40 = 0x40;// 上传/获取体重管理调查问卷
	public static final byte CMD_0x41 = 0x41;// 手机获取膳食库信息
	public static final byte CMD_0x42 = 0x42;// 上传血糖致病因子调查问卷
	public static final byte CMD_0x43 = 0x43;// 获取血糖分析
	public static final byte CMD_0x44 = 0x44;// 获取即时信息
	/**
	 * Codes 0x32 to 0x39 are described only by CMD_NAME_32 to CMD_NAME_39.
	 */
	public static final byte CMD_0x32 = 0x32;
	public static final byte CMD_0x33 = 0x33;
	public static final byte CMD_0x34 = 0x34;
	public static final byte CMD_0x35 = 0x35;
	public static final byte CMD_0x36 = 0x36;
	public static final byte CMD_0x37 = 0x37;
	public static final byte CMD_0x38 = 0x38;
	public static final byte CMD_0x39 = 0x39;

	public static final byte CMD_0x60 = 0x60; // 社区系统登录
	public static final byte CMD_0x61 = 0x61; // 更换手机
	public static final byte CMD_0x62 = 0x62; // 解除手机与身份证号的绑定
	public static final byte CMD_0x63 = 0x63;// 密码操作
	public static final byte CMD_0x64 = 0x64;// 获取任务
	public static final byte CMD_0x65 = 0x65;// 获取预约诊数据

	/**
	 * Labels are keyed by two hex digits in the name, so CMD_NAME_0A and CMD_NAME_1C follow the
	 * same scheme as CMD_NAME_25; they are display text only and are not written into any header
	 * here.
	 */
	public static final String CMD_NAME_01 = "注册";
	public static final String CMD_NAME_09 = "下载服务器参数";
	public static final String CMD_NAME_03 = "接收运动信息";
	public static final String CMD_NAME_04 = "下载图片";
	public static final String CMD_NAME_05 = "定时上传运动数据";
	public static final String CMD_NAME_06 = "获取昨日运动总结";
	public static final String CMD_NAME_07 = "购买服务";
	public static final String CMD_NAME_13 = "获取基本信息";
	public static final String CMD_NAME_14 = "修改基本信息";
	public static final String CMD_NAME_15 = "发送调查表答案";
	public static final String CMD_NAME_16 = "获取调查表";
	public static final String CMD_NAME_17 = "获取近2小时运动信息内容";
	public static final String CMD_NAME_18 = "获取日运动信息内容";
	public static final String CMD_NAME_20 = "上传血压信息";
	public static final String CMD_NAME_21 = "上传血糖信息";
	public static final String CMD_NAME_22 = "上传体重信息";
	public static final String CMD_NAME_23 = "获取版本信息";
	public static final String CMD_NAME_24 = "下载软件";
	public static final String CMD_NAME_1C = "获取帖子列表";
	public static final String CMD_NAME_1D = "获取帖子内容";
	public static final String CMD_NAME_1E = "发帖子/回复帖子";
	public static final String CMD_NAME_1F = "获取各分论坛的帖子数";
	public static final String CMD_NAME_25 = "获取关卡信息";
	public static final String CMD_NAME_26 = "上传过关信息";
	public static final String CMD_NAME_27 = "获取每日信息";
	public static final String CMD_NAME_28 = "上传经期信息";
	public static final String CMD_NAME_29 = "获取vip任务";
	public static final String CMD_NAME_3B = "上传选择纠正的习惯";
	public static final String CMD_NAME_3C = "上传纠正了的习惯记录";
	public static final String CMD_NAME_3D = "肥胖原因";
	public static final String CMD_NAME_3E = "上传减肥目标";
	public static final String CMD_NAME_3F = "获取减肥方案";
	public static final String CMD_NAME_2A = "获取代茶饮/食谱/药膳";
	public static final String CMD_NAME_31 = "上传目标";
	public static final String CMD_NAME_32 = "变更服务";
	public static final String CMD_NAME_33 = "获取常用信息";
	public static final String CMD_NAME_34 = "用户反馈";
	public static final String CMD_NAME_35 = "获取反馈信息";
	public static final String CMD_NAME_36 = "好友操作";
	public static final String CMD_NAME_37 = "上传提醒";
	public static final String CMD_NAME_38 = "膳食管理";
	public static final String CMD_NAME_39 = "获取提醒";
	public static final String CMD_NAME_0A = "上传运动风险调查信息";
	public static final String CMD_NAME_0B = "上传体力活动现状调查信息";
	public static final String CMD_NAME_40 = "上传体重管理问卷";
	public static final String CMD_NAME_41 = "手机获取膳食库变更信息";
	public static final String CMD_NAME_42 = "上传血糖问卷";
	public static final String CMD_NAME_43 = "获取血糖分析";
	public static final String CMD_NAME_44 = "获取即时信息";
	public static final String CMD_NAME_60 = "社区系统登录";
	// 更换手机
	public static final String CMD_NAME_61 = "更换手机";
	// 解除手机号与身份证之间的绑定
	public static final String CMD_NAME_62 = "解除手机与身份证号的绑定";
	// 密码操作
	public static final String CMD_NAME_63 = "密码操作";
	// 获取任务
	public static final String CMD_NAME_64 = "获取任务";
	// 获取预约诊数据
	public static final String CMD_NAME_65 = "获取预约诊数据";

}
