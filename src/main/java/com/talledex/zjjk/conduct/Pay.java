/*
 * Wraps the Purchase singleton. The constructor sets the app info and initializes the SDK with one
 * IAPListener bound to the Activity. Every later order, query or unsubscribe passes that same
 * listener, so all results arrive as that listener's broadcasts. Each SDK call sits in a try block
 * that swallows exceptions, so on failure the caller gets either an empty string or no effect at
 * all.
 */
package com.talledex.zjjk.conduct;

import android.app.Activity;

import mm.purchasesdk.Purchase;

public class Pay {
	private static final String APPKEY = "YOUR_APP_KEY";
	public static final String APPID = "YOUR_APP_ID";
	public static final String PAYCODETIYAN = "p28onedayvip";
	public static final String PAYCODEVIP1 = "30000288518404";
	
	public Purchase purchase;
	private IAPListener mListener;

	/**
	 * The quantity passed on every order. Nothing here changes it, so each order is for one unit.
	 */
	private int mProductNum = 1;	
	private Activity context = null;
	public static final int WHAT1 = 10001;
	public static final int WHAT2 = 10002;
	public static final int WHAT3 = 10003;
	public static final int WHAT4 = 10004;
	public static final int WHATERR = 10005;
	public Pay(Activity mContext) {
		this.context  = mContext;
		init();
	}
	
	private void init() {
		mListener = new IAPListener(context);
		purchase = Purchase.getInstance();
		try {
			// Runs before init. A failure here is only printed to the stack trace, and init is
			// still attempted.
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			purchase.init(context, mListener);
		} catch (Exception e) {
		}
	}
	/**
	 * 购买商品
	 * @param isCon
	 * @param payCode
	 */
	public  String buyShop(boolean isCon,String payCode) {
		String dealStr = "";
		try {
			// Returns the SDK's string result, or "" if order throws. The billing outcome itself
			// comes through the listener's onBillingFinish.
			dealStr = purchase.order(context, payCode, mProductNum, isCon, mListener);
		} catch (Exception e) {
		}
		return dealStr;
	}
	/** 
	 * 清除缓存*/
	public void clearCatch() {
		try {
			purchase.clearCache(context);
		} catch (Exception e) {
		}
	}
	public void queryShop(String payCode) {
		try {
			purchase.query(context, payCode, mListener);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Makes the same order call as buyShop, with identical arguments.
	 */
	public String xudingShop(boolean isCon,String payCode) {
		String dealStr = "";
		try {
			dealStr =  purchase.order(context, payCode, mProductNum, isCon, mListener);
		} catch (Exception e) {
		}
		return dealStr;
	}
	
	public void tuidingShop(String payCode) {
		try {
			purchase.unsubscribe(context, payCode, mListener);
		} catch (Exception e) {
		}
		
	}
}
