/*
 * Subclass of fa that forwards its constructor bytes to fa and overrides b() to return what b_2.a
 * produces.
 */
package com.google.android.gms.common;

final class fm extends fa {
    fm(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return b_2.a(
                "");
    }
}
