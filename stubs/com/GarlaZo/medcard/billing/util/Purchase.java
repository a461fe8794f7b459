// Stand-in for the in-app billing helper's purchase record. The stand-in store never creates one;
// only test code does (see BillingHelper.inventoryForTests).
package com.GarlaZo.medcard.billing.util;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase(sku=" + sku + ", payload=" + developerPayload + ")";
    }
}
