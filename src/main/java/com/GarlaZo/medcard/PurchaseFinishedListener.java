/*
 * Handles the result of a purchase flow. It stops early if the billing helper is gone, the result
 * failed, or verifyPurchase rejects the purchase. Otherwise it stores the entitlement matching the
 * purchased SKU as true. Unlike InventoryListener, it does not grant FULL for individual items or
 * update the ad views. Those follow the next inventory query.
 */
package com.GarlaZo.medcard;

import android.util.Log;

class PurchaseFinishedListener implements com.GarlaZo.medcard.billing.util.OnPurchaseFinishedListener {
    final PurchaseManager manager;

    PurchaseFinishedListener(PurchaseManager purchaseManager) {
        manager = purchaseManager;
    }

    @Override
    public void onPurchaseFinished(com.GarlaZo.medcard.billing.util.BillingResult result, com.GarlaZo.medcard.billing.util.Purchase purchase) {
        Log.d("purchasefordisablingadvertising", (new StringBuilder("Purchase finished: ")).append(result).append(", purchase: ").append(purchase)
                .toString());
        // The helper is set to null elsewhere once billing is torn down, and a late callback then
        // does nothing.
        if (manager.activity.billingHelper == null) {
            return;
        }
        boolean failed = result.isFailure();
        if (failed) {
            return;
        }
        if (!manager.verifyPurchase(purchase)) {
            return;
        }
        Log.d("purchasefordisablingadvertising", "Purchase successful.");
        // Each SKU string maps to one Entitlement. An unrecognised SKU changes nothing.
        if (purchase.getSku().equals("ads"))
            AppSettings.setEntitlement(manager.activity.getApplicationContext(), Entitlement.DISABLE_ADS, true);
        if (purchase.getSku().equals("profiles"))
            AppSettings.setEntitlement(manager.activity.getApplicationContext(), Entitlement.PROFILES, true);
        if (purchase.getSku().equals("donate"))
            AppSettings.setEntitlement(manager.activity.getApplicationContext(), Entitlement.DONATE, true);
        if (purchase.getSku().equals("doctor_email"))
            AppSettings.setEntitlement(manager.activity.getApplicationContext(), Entitlement.DOCTOR_EMAIL, true);
        if (purchase.getSku().equals("csvexport"))
            AppSettings.setEntitlement(manager.activity.getApplicationContext(), Entitlement.EXPORT_CSV, true);
        if (purchase.getSku().equals("dropbox"))
            AppSettings.setEntitlement(manager.activity.getApplicationContext(), Entitlement.DROPBOX, true);
        if (purchase.getSku().equals("my_analyses"))
            AppSettings.setEntitlement(manager.activity.getApplicationContext(), Entitlement.MY_ANALYSES, true);
        if (purchase.getSku().equals("full"))
            AppSettings.setEntitlement(manager.activity.getApplicationContext(), Entitlement.FULL, true);
    }
}
