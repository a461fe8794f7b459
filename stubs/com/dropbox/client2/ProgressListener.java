// Stand-in for the Dropbox v1 SDK's transfer progress callback.
package com.dropbox.client2;

public abstract class ProgressListener {
    public abstract void onProgress(long bytes, long total);
}
