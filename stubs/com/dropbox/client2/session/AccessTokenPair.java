// Stand-in for the Dropbox v1 SDK's access token pair (any value is accepted by the local stand-in).
package com.dropbox.client2.session;

public class AccessTokenPair extends TokenPair {
    public AccessTokenPair(String key, String secret) {
        super(key, secret);
    }
}
