package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for the MM in-app billing SDK (not served by any registry). There is no billing service
 * here: every order, query and unsubscribe answers unpaid through the listener, on the main thread
 * as the SDK does. Only a test's own call to {@link #answerPaidForTest} makes it answer paid.
 */
public class Purchase {

	public static final int INIT_OK = 100;
	public static final int QUERY_OK = 101;
	public static final int BILL_OK = 102;
	public static final int UNSUB_OK = 103;
	public static final int NOT_PAID = 401;
	public static final int NOT_ORDERED = 402;

	private static Purchase instance;
	private static boolean paid = false;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int orderCount = 0;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/** For tests only: whether the next answers are paid. */
	public static void answerPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case QUERY_OK:
			return "已订购";
		case BILL_OK:
			return "订购成功";
		case UNSUB_OK:
			return "退订成功";
		case NOT_PAID:
			return "订购失败：支付未完成";
		case NOT_ORDERED:
			return "未订购该商品";
		default:
			return "未知结果(" + code + ")";
		}
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public String order(Context context, final String payCode, int count, boolean isNextCycle,
			final OnPurchaseListener listener) {
		final String orderId = paid ? "T" + System.currentTimeMillis() + (++orderCount) : "";
		final boolean isPaid = paid;
		handler.post(new Runnable() {
			public void run() {
				if (isPaid) {
					listener.onBillingFinish(BILL_OK, info(payCode, orderId));
				} else {
					listener.onBillingFinish(NOT_PAID, null);
				}
			}
		});
		return orderId;
	}

	public void query(Context context, final String payCode, final OnPurchaseListener listener) {
		final boolean isPaid = paid;
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryFinish(isPaid ? QUERY_OK : NOT_ORDERED, isPaid ? info(payCode, "") : null);
			}
		});
	}

	public void unsubscribe(Context context, String payCode, final OnPurchaseListener listener) {
		final boolean isPaid = paid;
		handler.post(new Runnable() {
			public void run() {
				listener.onUnsubscribeFinish(isPaid ? UNSUB_OK : NOT_ORDERED);
			}
		});
	}

	public void clearCache(Context context) {
	}

	/**
	 * Every paid answer here carries fixed values, 30 days left and order type 1, with TradeID
	 * equal to OrderId; the MM SDK reports its billing service's own data.
	 */
	private static HashMap<String, String> info(String payCode, String orderId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("LeftDay", "30");
		map.put("OrderId", orderId);
		map.put("Paycode", payCode);
		map.put("TradeID", orderId);
		map.put("OrderType", "1");
		return map;
	}
}
