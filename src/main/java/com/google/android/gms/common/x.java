/*
 * Static two-entry b_2 array filled once when the class initializes; its first entry is a y.
 */
package com.google.android.gms.common;

final class x {
    static final b_2[] a = {
            new y(b_2.a("")),
            new z(b_2.a(""))
    };
}
