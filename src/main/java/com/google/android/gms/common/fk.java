/*
 * A fixed two-element b_2 array, created once when the class initializes.
 */
package com.google.android.gms.common;

final class fk {
    static final b_2[] a = {new fl(b_2.a("")), new fm(b_2.a(""))};
}
