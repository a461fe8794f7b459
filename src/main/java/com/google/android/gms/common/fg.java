/*
 * Subclass of fa that passes its bytes to super and supplies b() from b_2.a.
 */
package com.google.android.gms.common;

final class fg extends fa {
    fg(byte[] passedBytes) {
        super(passedBytes);
    }

    @Override
    protected byte[] b() {
        return b_2.a("");
    }
}
