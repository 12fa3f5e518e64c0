/*
 * Stand-in for the in-app billing service's client. No store can be reached here, so it answers
 * unpaid: setup succeeds, and a purchase fails with BILLING_UNAVAILABLE. Like the real service it
 * answers later, on the main thread, after the call has returned. Only a test's own call to
 * answerNextPurchase makes it answer a purchase otherwise.
 */
package bribetor.wizardwars.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private static int nextPurchaseResponse = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context context) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener) {
		final int response = nextPurchaseResponse;
		nextPurchaseResponse = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(new IabResult(response, "Purchase of " + sku),
						response == BILLING_RESPONSE_RESULT_OK ? new Purchase(sku) : null);
			}
		});
	}

	/**
	 * For tests only: the response code that the next purchase flow answers with.
	 */
	public static void answerNextPurchase(int response) {
		nextPurchaseResponse = response;
	}
}
