/*
 * Static two-entry b_2 array, holding a p and a q, filled once when the class initializes.
 */
package com.google.android.gms.common;

final class o {
    static final b_2[] a = {
            new p(b_2.a("")),
            new q(b_2.a(""))
    };
}
