package com.google.android.gms.common;

/**
 * Subclass of fa that passes its bytes to super and supplies b() from b_2.a.
 */
final class fj extends fa {
    fj(byte[] passedBytes) {
        super(passedBytes);
    }

    @Override
    protected byte[] b() {
        return b_2.a("");
    }
}
