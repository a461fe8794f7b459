/*
 * Holds one static, package-visible array of two b_2 elements, an fr and an fs, each built from
 * b_2.a's result.
 */
package com.google.android.gms.common;

final class fq {
    static final b_2[] a = new b_2[]{
            new fr(b_2.a(
                    "")),
            new fs(b_2.a(
                    ""))
    };
}
