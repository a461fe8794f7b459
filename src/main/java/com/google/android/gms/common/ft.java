/*
 * Holds one static two-element b_2 array, an fu and an fv; fu extends fa, so fa must be a subtype
 * of b_2.
 */
package com.google.android.gms.common;

final class ft {
    static final b_2[] a = new b_2[]{
            new fu(b_2.a(
                    "")),
            new fv(b_2.a(
                    ""))
    };
}
