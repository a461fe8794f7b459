/*
 * Static two-entry b_2 array, holding a v and a w, filled once when the class initializes.
 */
package com.google.android.gms.common;

final class u {
    static final b_2[] a = {
            new v(b_2.a("")),
            new w(b_2.a(""))
    };
}
