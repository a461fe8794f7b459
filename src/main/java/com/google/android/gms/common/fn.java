/*
 * Holds one static, package-visible array of two b_2 elements, an fo and an fp, each built from
 * b_2.a's result.
 */
package com.google.android.gms.common;

final class fn {
    static final b_2[] a = new b_2[]{
            new fo(b_2.a(
                    "")),
            new fp(b_2.a(
                    ""))
    };
}
