// Stand-in for the Dropbox v1 SDK's "session is not linked" exception.
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {
    public DropboxUnlinkedException() {
        super("Session is not linked");
    }
}
