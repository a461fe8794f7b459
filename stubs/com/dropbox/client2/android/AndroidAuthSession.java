// Stand-in for the Dropbox v1 SDK's Android session. No server and no sign-in screen: starting
// authentication grants a local token at once, and authenticationSuccessful() is true until
// finishAuthentication() is called.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession implements Session {
    private AccessTokenPair accessTokenPair;
    private boolean authPending;

    public AndroidAuthSession(AppKeyPair appKeyPair, Session.AccessType type) {
        this(appKeyPair, type, null);
    }

    public AndroidAuthSession(AppKeyPair appKeyPair, Session.AccessType type, AccessTokenPair accessTokenPair) {
        this.accessTokenPair = accessTokenPair;
    }

    /** Links the session immediately; no activity is started. */
    public void startAuthentication(Context context) {
        if (accessTokenPair == null)
            accessTokenPair = new AccessTokenPair("local-key", "local-secret");
        authPending = true;
    }

    public boolean authenticationSuccessful() {
        return authPending;
    }

    /** Returns the user id. Throws IllegalStateException when no authentication was started. */
    public String finishAuthentication() throws IllegalStateException {
        if (!authPending)
            throw new IllegalStateException("No authentication in progress");
        authPending = false;
        return "local";
    }

    public AccessTokenPair getAccessTokenPair() {
        return accessTokenPair;
    }

    @Override
    public boolean isLinked() {
        return accessTokenPair != null;
    }

    @Override
    public void unlink() {
        accessTokenPair = null;
        authPending = false;
    }
}
