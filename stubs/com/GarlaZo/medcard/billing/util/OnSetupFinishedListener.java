// Stand-in for the in-app billing helper's setup callback (the store is not reachable here).
package com.GarlaZo.medcard.billing.util;

public interface OnSetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
