/*
 * Subclass of fa whose constructor forwards its bytes and whose b() returns b_2.a output.
 */
package com.google.android.gms.common;

final class fi extends fa {
    fi(byte[] passedBytes) {
        super(passedBytes);
    }

    @Override
    protected byte[] b() {
        return b_2.a("");
    }
}
