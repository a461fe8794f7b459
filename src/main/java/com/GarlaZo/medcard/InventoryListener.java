/*
 * Handles the billing library's inventory query result by re-deriving every entitlement from the
 * purchases it reports. Each SKU found in the inventory and accepted by
 * PurchaseManager.verifyPurchase is stored as true; a missing SKU is stored as false, so a refund
 * or absent purchase clears the flag. After the flags are updated, it shows or hides the main
 * activity's ad banner and maze image based on the ad and full-version flags and the trial count.
 * Nothing changes when the query fails, so the flags loaded from preferences remain.
 */
package com.GarlaZo.medcard;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

class InventoryListener implements com.GarlaZo.medcard.billing.util.OnQueryInventoryFinishedListener {
    final PurchaseManager manager;

    InventoryListener(PurchaseManager purchaseManager) {
        manager = purchaseManager;
    }

    @Override
    public void onQueryInventoryFinished(com.GarlaZo.medcard.billing.util.BillingResult result, com.GarlaZo.medcard.billing.util.Inventory inventory) {

        // On failure neither the entitlements nor the ad views are touched.
        boolean failed = result.isFailure();
        if (!failed) {
            // getPurchase returns null for a SKU the user does not own, and that becomes a false
            // entitlement.
            com.GarlaZo.medcard.billing.util.Purchase premiumPurchase = inventory.getPurchase("ads");
            AppSettings.setEntitlement(manager.activity.getApplicationContext(), Entitlement.DISABLE_ADS, premiumPurchase != null && manager.verifyPurchase(premiumPurchase));
            premiumPurchase = inventory.getPurchase("profiles");
            AppSettings.setEntitlement(manager.activity.getApplicationContext(), Entitlement.PROFILES, premiumPurchase != null && manager.verifyPurchase(premiumPurchase));
            premiumPurchase = inventory.getPurchase("donate");
            AppSettings.setEntitlement(manager.activity.getApplicationContext(), Entitlement.DONATE, premiumPurchase != null && manager.verifyPurchase(premiumPurchase));
            premiumPurchase = inventory.getPurchase("doctor_email");
            AppSettings.setEntitlement(manager.activity.getApplicationContext(), Entitlement.DOCTOR_EMAIL, premiumPurchase != null && manager.verifyPurchase(premiumPurchase));
            premiumPurchase = inventory.getPurchase("csvexport");
            AppSettings.setEntitlement(manager.activity.getApplicationContext(), Entitlement.EXPORT_CSV, premiumPurchase != null && manager.verifyPurchase(premiumPurchase));
            premiumPurchase = inventory.getPurchase("dropbox");
            AppSettings.setEntitlement(manager.activity.getApplicationContext(), Entitlement.DROPBOX, premiumPurchase != null && manager.verifyPurchase(premiumPurchase));
            premiumPurchase = inventory.getPurchase("my_analyses");
            AppSettings.setEntitlement(manager.activity.getApplicationContext(), Entitlement.MY_ANALYSES, premiumPurchase != null && manager.verifyPurchase(premiumPurchase));
            premiumPurchase = inventory.getPurchase("full");
            AppSettings.setEntitlement(manager.activity.getApplicationContext(), Entitlement.FULL, premiumPurchase != null && manager.verifyPurchase(premiumPurchase));
            // Owning any single item also grants FULL. This runs after FULL was set from its own
            // SKU, so it can only raise the flag to true, never clear it.
            if (AppSettings.isDoctorEmailPurchased() || AppSettings.isCsvExportPurchased() || AppSettings.isDonatePurchased()
                    || AppSettings.isDropboxPurchased() || AppSettings.isAdsDisabled() || AppSettings.isProfilesPurchased()
                    || AppSettings.isMyAnalysesPurchased())
                AppSettings.setEntitlement(manager.activity.getApplicationContext(), Entitlement.FULL, true);

            // The views are looked up here because this callback can arrive after the activity's
            // layout is set. The fields are shared with MainActivity.
            manager.activity.mazeImage = (ImageView) manager.activity.findViewById(R.id.maze);
            manager.activity.adView = (AdView) manager.activity.findViewById(R.id.adView);
            // Ads are hidden whenever either the ad-removal flag or the full version is owned.
            if (!AppSettings.isAdsDisabled()  && !AppSettings.isFullPurchased()) { // check if ads has been already purchased or not
                int n = AppSettings.getTrialCount(manager.activity.getApplicationContext());
                // The banner appears only once the stored trial count exceeds
                // MainActivity.trialLimit. Up to and including the limit, both the banner and the
                // maze image are hidden. When the banner is shown, the maze image's visibility is
                // left unchanged.
                if (n > MainActivity.trialLimit)
                    manager.activity.adView.setVisibility(View.VISIBLE);
                else {
                    manager.activity.adView.setVisibility(View.GONE);
                    manager.activity.mazeImage.setVisibility(View.GONE);
                }
            } else {
                manager.activity.adView.setVisibility(View.GONE);
                manager.activity.mazeImage.setVisibility(View.GONE);
            }

        }
    }
}
