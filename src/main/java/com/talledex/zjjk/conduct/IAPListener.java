/*
 * Turns purchase SDK callbacks into broadcasts. Each finish callback maps its status code to a
 * success or failure action, attaches a "message" extra, and sends it through the Context given at
 * construction. On a successful order it also stores a PayVo through PayDAO, sets the VipType
 * setting to 1 and passes the record to Cmd07.execute. On a successful unsubscribe it marks the
 * stored record as unsubscribed and passes it to Cmd07 again. The download and apply callbacks do
 * nothing.
 */
package com.talledex.zjjk.conduct;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talledex.zjjk.cmd.impl.Cmd07;
import com.talledex.zjjk.db.PayDAO;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.PayVo;
import com.talledex.zjjk.weightformobile.BuyDialogFrom;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener{
	/**
	 * Extra key under which a successful order broadcast carries the paycode from the SDK result
	 * map.
	 */
	public static final String payCOde = "payCOde";
	public static String ACTION_ORDER_SUCCESS = "com.talledex.vip.ACTION_order_success";
	public static String ACTION_ORDER_FAIL = "com.talledex.vip.ACTION_order_fail";
	
	public static String ACTION_QUERY_SUCCESS = "com.talledex.vip.ACTION_query_success";
	public static String ACTION_QUERY_FAIL = "com.talledex.vip.ACTION_query_fail";
	
	public static String ACTION_UNSUM_SECCESS = "com.talledex.vip.ACTION_unsub_SUCCESS";
	public static String ACTION_UNSUM_FAIL = "com.talledex.vip.ACTION_unsub_fail";
	
	public static String ACTION_INIT_SUCCESS = "com.talledex.vip.ACTION_init_success";
	
	
	/**
	 * Used only to send broadcasts, so receivers registered for the ACTION strings above get every
	 * result.
	 */
	private Context context;
	private final String TAG = "IAPListener";

	public IAPListener(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onAfterApply() {}

	@Override
	public void onAfterDownload() {}

	@Override
	public void onBeforeApply(){ } 

	@Override
	public void onBeforeDownload() {}

	@Override
	public void onInitFinish(int code1) {
		Log.d(TAG, "Init finish, status code = " + code1);
		// The broadcast always uses the init-success action, whatever code1 is, so receivers can
		// tell the outcome apart only by the reason text in "message".
		String result = "初始化结果：" + Purchase.getReason(code1);
		Intent i = new Intent(ACTION_INIT_SUCCESS);
        i.putExtra("message",result );
        context.sendBroadcast(i);
	}


	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onBillingFinish(int code1, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code1);

		String result = "订购成功";
		Intent i = null;
		// Codes 102 and 104 are both handled as a successful order. Every other code becomes an
		// ORDER_FAIL broadcast with Purchase.getReason(code1) as the message.
		if (code1 == 102 || code1 == 104 ) {

			if (arg1 != null) {
				String leftday = (String) arg1.get("LeftDay");		
				String orderID = (String) arg1.get("OrderId");
				String paycode = (String) arg1.get("Paycode");
				String tradeID = (String) arg1.get("TradeID");
				String s = (String) arg1.get("OrderType");	
				PayVo vo = new PayVo();
				vo.leftDay = leftday;
				vo.orderId = orderID;
				vo.payCode = paycode;
				vo.tradeId = tradeID;
				// The purchase date is the local time of this callback, not a value from the SDK
				// map.
				vo.purchaseDate = System.currentTimeMillis();
				vo.unsubscribe = 0;
				// Read from BuyDialogFrom's static field when the callback runs, so it holds
				// whatever that class last set.
				vo.isZidon = BuyDialogFrom.isZidon;
				// Stored before the broadcast is sent, so receivers reacting to ORDER_SUCCESS can
				// already read the record.
				PayDAO.getinstance().insertShop(vo);
				// Written on every successful order, whatever the paycode is.
				SettingDAO.saveCommonInt("VipType", 1);
				i = new Intent(ACTION_ORDER_SUCCESS);
				i.putExtra(payCOde,paycode );
				Cmd07.execute(vo, null);
			}

		} else {
			result = Purchase.getReason(code1);
			i = new Intent(ACTION_ORDER_FAIL);
		}
		i.putExtra("message",result );
        context.sendBroadcast(i);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onQueryFinish(int code2, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + code2);
		
		String result = "查询成功,该商品已购买";
		String leftday = null;
		Intent i;
		// Only code 101 counts as a successful query. On failure the leftday extra is sent as
		// null.
		if (code2 != 101) {
			i = new Intent(ACTION_QUERY_FAIL);
			result = Purchase.getReason(code2);
			
		} else {
			// On success the LeftDay value from the SDK map is forwarded as the leftday extra,
			// along with the fixed success text as the message.
			leftday = (String) arg1.get("LeftDay");
			String s = (String) arg1.get("Paycode");
			i = new Intent(ACTION_QUERY_SUCCESS);
			
		}
		i.putExtra("message", result);
		i.putExtra("leftday", leftday);
		context.sendBroadcast(i);
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		String result = "退订结果：" + Purchase.getReason(code);
		
		Intent i ;
		// Only code 103 is a successful unsubscribe. For both outcomes the message is the SDK
		// reason text after a fixed label.
		if (103 == code) {
			i = new Intent(ACTION_UNSUM_SECCESS);
			try {
				// Any exception while loading or updating the record is swallowed, so the success
				// broadcast is still sent.
				PayVo vo = PayDAO.getinstance().queryShop(null);
				vo.unsubDate = System.currentTimeMillis();
				vo.unsubscribe = 1;
				Cmd07.execute(vo, null);
			} catch (Exception e) {
				
			}
			
			
		} else {
			i = new Intent(ACTION_UNSUM_FAIL);
		}
		i.putExtra("message", result);
		context.sendBroadcast(i);
	}

}
