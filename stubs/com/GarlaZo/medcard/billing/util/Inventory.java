// Stand-in for the in-app billing helper's inventory: the SKUs the user owns. Empty unless test
// code fills it with addPurchase (main code never calls addPurchase).
package com.GarlaZo.medcard.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    /** The purchase of this SKU, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /** Test code only. */
    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
