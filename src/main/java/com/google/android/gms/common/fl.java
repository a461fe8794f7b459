/*
 * Subclass of fa that passes its constructor bytes up and overrides b() to return the array
 * produced by b_2.a.
 */
package com.google.android.gms.common;

final class fl extends fa {
    fl(final byte[] blob) {
        super(blob);
    }

    @Override
    protected byte[] b() {
        return b_2.a(
                "");
    }
}
