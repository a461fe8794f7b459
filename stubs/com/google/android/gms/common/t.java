// Stand-in for a Play Services blob holder named by the gms/common files; holds no data.
package com.google.android.gms.common;

final class t extends fa {
    t(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return new byte[0];
    }
}
