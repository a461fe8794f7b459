// Stand-in for the in-app billing helper's purchase callback (the store is not reachable here).
package com.GarlaZo.medcard.billing.util;

public interface OnPurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
