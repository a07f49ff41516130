/*
 * Stand-in, not the app store's code: the billing service can't be had here (see README).
 * It answers as a store would for a user who has bought nothing: setup succeeds, the inventory
 * owns nothing, and every purchase flow ends as cancelled by the user, unless a test has called
 * setPurchasesSucceed(true). The public key is ignored.
 */
package com.org.inappv3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private static boolean sPurchasesSucceed;

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: later purchase flows succeed (true) or end cancelled (false, the default). */
	public static void setPurchasesSucceed(boolean succeed) {
		sPurchasesSucceed = succeed;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		// Calls back at once on the caller's thread, unlike the real helper, which queries on a
		// background thread and posts the result back.
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (sPurchasesSucceed) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."), new Purchase(sku, extraData));
			return;
		}
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
	}

	/** No purchase flow starts another screen here, so no result is ever the helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
