/*
 * Lists the purchasable features that AppSettings stores as flags.
 */
package com.GarlaZo.medcard;

public enum Entitlement {
    DISABLE_ADS,
    PROFILES,
    DONATE,
    DOCTOR_EMAIL,
    EXPORT_CSV,
    MY_ANALYSES,
    DROPBOX,
    FULL
}
