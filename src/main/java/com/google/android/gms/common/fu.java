/*
 * Subclass of fa whose b() override returns b_2.a's array; ft builds one instance into its static
 * array.
 */
package com.google.android.gms.common;

final class fu extends fa {
    fu(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return b_2.a(
                "");
    }
}
