/*
 * Drives in-app billing for MainActivity. startSetup creates the activity's billingHelper and
 * starts setup. On success, SetupFinishedListener queries the inventory, which InventoryListener
 * turns into stored entitlements. The purchase methods launch purchase flows whose results reach
 * PurchaseFinishedListener. startSetup must run before either purchase method, because both
 * dereference activity.billingHelper.
 */
package com.GarlaZo.medcard;

class PurchaseManager {
    final MainActivity activity;
    com.GarlaZo.medcard.billing.util.OnQueryInventoryFinishedListener inventoryListener;
    com.GarlaZo.medcard.billing.util.OnPurchaseFinishedListener purchaseListener;

    PurchaseManager(MainActivity mainActivity) {
        activity = mainActivity;
        inventoryListener = new InventoryListener(this);
        purchaseListener = new PurchaseFinishedListener(this);
    }

    final void startSetup() {
        String str = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        activity.billingHelper = new com.GarlaZo.medcard.billing.util.BillingHelper(activity, str);
        activity.billingHelper.enableDebugLogging(false);
        activity.billingHelper.startSetup(new SetupFinishedListener(this));
    }

    /**
     * Makes at most two attempts. flag becomes false only when launchPurchaseFlow throws
     * IllegalStateException, presumably meaning another operation is still running. The pending
     * operation is then ended and the loop tries once more. A second throw also ends the loop
     * because count has reached 2. Nothing is launched if the full version is already owned.
     */
    public void purchaseFullVersion(int requestCode) {
        boolean flag = true;
        int count = 0;
        do {
            count++;
            try {
                if (!AppSettings.isFullPurchased())
                    activity.billingHelper.launchPurchaseFlow(activity, "full", 10001, purchaseListener, "");
            } catch (IllegalStateException illegalstateexception) {
                activity.billingHelper.endAsyncOperation();
                flag = false;
            }
        } while (count < 2 && flag == false);
    }

    // Same flow as purchaseFullVersion for one shop item; the result reaches purchaseListener.
    public void purchaseItem(String sku) {
        try {
            activity.billingHelper.launchPurchaseFlow(activity, sku, 10001, purchaseListener, "");
        } catch (IllegalStateException illegalstateexception) {
            // After ending the pending operation, the flow is retried once. If that retry throws,
            // the exception propagates to the caller.
            activity.billingHelper.endAsyncOperation();
            activity.billingHelper.launchPurchaseFlow(activity, sku, 10001, purchaseListener, "");
        }
    }

    boolean verifyPurchase(com.GarlaZo.medcard.billing.util.Purchase purchase) {
        // the payload is read but not checked; every purchase is accepted
        purchase.getDeveloperPayload();
        return true;
    }
}
