// Stand-in for the Dropbox v1 SDK's app key pair (not checked by the local stand-in).
package com.dropbox.client2.session;

public class AppKeyPair extends TokenPair {
    public AppKeyPair(String key, String secret) {
        super(key, secret);
    }
}
