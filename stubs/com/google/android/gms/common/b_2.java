// Stand-in for the Play Services byte-blob holder base class that the gms/common files extend. No data:
// a(String) returns an empty array and decodes nothing.
package com.google.android.gms.common;

class b_2 {
    private final byte[] bytes;

    b_2(byte[] bytes) {
        this.bytes = bytes;
    }

    static byte[] a(String blob) {
        return new byte[0];
    }
}
