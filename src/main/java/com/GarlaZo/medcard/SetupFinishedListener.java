/*
 * Starts the inventory query once billing setup succeeds. On failure nothing happens, so
 * entitlements keep the values loaded from preferences.
 */
package com.GarlaZo.medcard;

class SetupFinishedListener implements com.GarlaZo.medcard.billing.util.OnSetupFinishedListener {
    final PurchaseManager manager;

    SetupFinishedListener(PurchaseManager purchaseManager) {
        manager = purchaseManager;
    }

    @Override
    public void onSetupFinished(com.GarlaZo.medcard.billing.util.BillingResult result) {
        boolean success = result.isSuccess();
        if (success)
            manager.activity.billingHelper.queryInventoryAsync(manager.inventoryListener);
    }
}
