/*
 * Static two-entry b_2 array, holding an ht and an hu, filled once when the class initializes.
 */
package com.google.android.gms.common;

final class hs {
    static final b_2[] a = {
            new ht(b_2.a("")),
            new hu(b_2.a(""))
    };
}
