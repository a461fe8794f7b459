// Stand-in for the Dropbox v1 SDK's server error; here raised by the local store (e.g. 404 not found).
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
    /** HTTP-like status code. */
    public final int error;

    public DropboxServerException(int error, String message) {
        super(message + " (" + error + ")");
        this.error = error;
    }
}
