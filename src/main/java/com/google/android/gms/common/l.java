/*
 * Static two-entry b_2 array, holding an m and an n, filled once when the class initializes.
 */
package com.google.android.gms.common;

final class l {
    static final b_2[] a = {
            new m(b_2.a("")),
            new n(b_2.a(""))
    };
}
