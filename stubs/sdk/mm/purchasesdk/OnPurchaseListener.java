package mm.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the MM billing SDK's callback interface (the SDK is not served by any registry).
 */
public interface OnPurchaseListener {

	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap info);

	void onQueryFinish(int code, HashMap info);

	void onUnsubscribeFinish(int code);

	void onBeforeApply();

	void onAfterApply();

	void onBeforeDownload();

	void onAfterDownload();
}
