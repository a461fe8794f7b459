// Stand-in for the Dropbox v1 SDK's Session: linked state and the access type.
package com.dropbox.client2.session;

public interface Session {
    enum AccessType { APP_FOLDER }

    boolean isLinked();

    void unlink();
}
