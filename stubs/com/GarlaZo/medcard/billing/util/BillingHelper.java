// Stand-in for the in-app billing helper. No store is contacted: setup succeeds, the inventory owns
// nothing and every purchase ends as cancelled. Callbacks arrive later on the main thread, as they
// would from a store.
package com.GarlaZo.medcard.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class BillingHelper {
    /**
     * Test code only: when set, queryInventoryAsync answers with this inventory instead of an
     * empty one. Main code never sets it.
     */
    public static Inventory inventoryForTests;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                if (listener != null) listener.onSetupFinished(new BillingResult(BillingResult.RESPONSE_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final OnQueryInventoryFinishedListener listener) {
        final Inventory inventory = inventoryForTests != null ? inventoryForTests : new Inventory();
        post(new Runnable() {
            public void run() {
                if (listener != null) listener.onQueryInventoryFinished(new BillingResult(BillingResult.RESPONSE_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /** Never buys: the listener gets a user-cancelled result and no purchase. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnPurchaseFinishedListener listener, String developerPayload) {
        post(new Runnable() {
            public void run() {
                if (listener != null) listener.onPurchaseFinished(new BillingResult(BillingResult.RESPONSE_USER_CANCELED, "User cancelled."), null);
            }
        });
    }

    public void endAsyncOperation() {
    }

    /** No purchase flow ever starts an activity, so no result is ever ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Pending callbacks are dropped after this. */
    public void dispose() {
        disposed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void post(final Runnable callback) {
        if (disposed) return;
        handler.post(callback);
    }
}
