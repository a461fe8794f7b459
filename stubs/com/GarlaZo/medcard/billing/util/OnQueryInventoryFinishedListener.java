// Stand-in for the in-app billing helper's inventory callback (the store is not reachable here).
package com.GarlaZo.medcard.billing.util;

public interface OnQueryInventoryFinishedListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
