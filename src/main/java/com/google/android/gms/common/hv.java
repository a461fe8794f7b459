/*
 * Static two-entry b_2 array, holding an hw and an hx, filled once when the class initializes.
 */
package com.google.android.gms.common;

final class hv {
    static final b_2[] a = {
            new hw(b_2.a("")),
            new hx(b_2.a(""))
    };
}
