/*
 * Holds the app's purchase entitlements and trial counter as static fields that mirror the private
 * "settings" SharedPreferences file. loadSettings must run first to fill the static fields from
 * disk; until then every is*Purchased getter returns the Java default false. setEntitlement writes
 * a flag to disk and to its cached field in one step, so the two stay in step. The trial count is
 * read from and written to preferences directly rather than through the cached field.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class AppSettings {
    private static boolean donatePurchased;
    private static boolean doctorEmailPurchased;
    private static boolean csvExportPurchased;
    private static boolean myAnalysesPurchased;
    private static boolean dropboxPurchased;
    private static boolean fullPurchased;
    private static boolean adsDisabled;
    private static int trialCount;
    private static boolean profilesPurchased;

    /**
     * Global UI theme read by adapters: 1 selects the default layouts, any other value the _black
     * variants.
     */
    public static int theme = 1;
    public static String themeName = "Gray";


    /**
     * Reads straight from preferences, not from the trialCount field, so it sees increments made
     * since loadSettings.
     */
    public static int getTrialCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("settings", 0);
        return prefs.getInt("trial", 0);
    }

    /**
     * Each entitlement maps to one fixed preference key, and the same key names are read back in
     * loadSettings. Changing a key here without changing it there loses stored purchases.
     */
    public static void setEntitlement(Context context, Entitlement entitlement, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("settings", 0);
        SharedPreferences.Editor setting = prefs.edit();

        switch (entitlement) {
            case DISABLE_ADS:
                setting.putBoolean("disabledADS", value);
                adsDisabled = value;
                break;
            case EXPORT_CSV:
                setting.putBoolean("csvexport", value);
                csvExportPurchased = value;
                break;
            case DOCTOR_EMAIL:
                setting.putBoolean("doctor_email", value);
                doctorEmailPurchased = value;
                break;
            case DONATE:
                setting.putBoolean("donate", value);
                donatePurchased = value;
                break;
            case PROFILES:
                setting.putBoolean("profiles", value);
                profilesPurchased = value;
                break;
            case DROPBOX:
                setting.putBoolean("dropbox", value);
                dropboxPurchased = value;
                break;
            case MY_ANALYSES:
                setting.putBoolean("my_analyses", value);
                myAnalysesPurchased = value;
                break;
            case FULL:
                setting.putBoolean("full", value);
                fullPurchased = value;
                break;
            default:
                break;
        }
        // commit writes synchronously, so the flag is on disk before this method returns.
        setting.commit();
    }

    public static boolean isAdsDisabled() {
        return adsDisabled;
    }

    /**
     * Reads the stored count, writes count+1, commits and reads it back. A stored 4 becomes 5 and
     * 5 is returned; a missing key counts as 0, so the first call returns 1.
     */
    public static int incrementTrialCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("settings", 0);
        SharedPreferences.Editor setting = prefs.edit();

        int count = prefs.getInt("trial", 0);
        setting.putInt("trial", count+1);
        setting.commit();

        return prefs.getInt("trial", 0);
    }

    public static boolean isProfilesPurchased() {
        return profilesPurchased;
    }

    /**
     * Must run before any getter is trusted, because the static flags otherwise keep whatever
     * values they held before.
     */
    public static void loadSettings(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("settings", 0);

        Map<String, ?> map = prefs.getAll();
        // An empty preferences file means nothing was ever saved, so every flag and the trial
        // count are reset to their defaults. Otherwise each value is read with false or 0 as the
        // fallback for a missing key.
        if (map.size() == 0) {
            SharedPreferences.Editor setting = prefs.edit();
            setting.clear();
            setting.commit();

            adsDisabled = false;
            doctorEmailPurchased = false;
            donatePurchased = false;
            csvExportPurchased = false;
            profilesPurchased = false;
            myAnalysesPurchased = false;
            dropboxPurchased = false;
            fullPurchased = false;
            trialCount = 0;
        } else {
            adsDisabled = prefs.getBoolean("disabledADS", false);
            profilesPurchased = prefs.getBoolean("profiles", false);
            donatePurchased = prefs.getBoolean("donate", false);
            doctorEmailPurchased = prefs.getBoolean("doctor_email", false);
            csvExportPurchased = prefs.getBoolean("csvexport", false);
            myAnalysesPurchased = prefs.getBoolean("my_analyses", false);
            dropboxPurchased = prefs.getBoolean("dropbox", false);
            fullPurchased = prefs.getBoolean("full", false);
            trialCount = prefs.getInt("trial", 0);
        }
    }

    public static boolean isDonatePurchased() {
        return donatePurchased;
    }

    public static boolean isDoctorEmailPurchased() {
        return doctorEmailPurchased;
    }

    public static boolean isCsvExportPurchased() {
        return csvExportPurchased;
    }

    public static boolean isDropboxPurchased() {
        return dropboxPurchased;
    }

    public static boolean isFullPurchased() {
        return fullPurchased;
    }

    public static boolean isMyAnalysesPurchased() {
        return myAnalysesPurchased;
    }
}
