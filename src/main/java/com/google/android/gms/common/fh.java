/*
 * A fixed two-element b_2 array holding fi and fj, built once at class initialization.
 */
package com.google.android.gms.common;

final class fh {
    static final b_2[] a = {new fi(b_2.a("")), new fj(b_2.a(""))};
}
