/*
 * Passes its constructor bytes up to fa and overrides b() to call b_2.a again on every call.
 */
package com.google.android.gms.common;

final class hq extends fa {

    hq(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return b_2.a("");
    }
}
