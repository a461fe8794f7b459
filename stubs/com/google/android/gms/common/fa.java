// Stand-in for the Play Services blob holder whose subclasses supply their bytes through b().
package com.google.android.gms.common;

abstract class fa extends b_2 {
    fa(byte[] bytes) {
        super(bytes);
    }

    protected abstract byte[] b();
}
