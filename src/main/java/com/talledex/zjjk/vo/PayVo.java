package com.talledex.zjjk.vo;

public class PayVo {
	public int unsubscribe ; //0:订购 1:退订
	public long purchaseDate ;//开通日期
	public long unsubDate; //退订日期 单位：秒
	public String payCode ; //计费段
	public String orderId ; //订单ID
	public int isZidon ; //是否自动续费 0:没有续费，1:自动续费
	public String tradeId ;
	/**
	 * leftDay is kept as text; parse it before any arithmetic.
	 */
	public String leftDay ;
}
