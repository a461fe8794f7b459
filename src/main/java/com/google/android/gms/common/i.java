/*
 * Static two-entry b_2 array, holding a j and a k, filled once when the class initializes.
 */
package com.google.android.gms.common;

final class i {
    static final b_2[] a = {
            new j(b_2.a("")),
            new k(b_2.a(""))
    };
}
