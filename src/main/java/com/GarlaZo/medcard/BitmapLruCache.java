package com.GarlaZo.medcard;

import android.graphics.Bitmap;

/**
 * Bitmap cache whose limit is counted in bytes.
 */
class BitmapLruCache extends android.support.v4.util.LruCache {

        final FileListAdapter adapter;

        BitmapLruCache(FileListAdapter adapter, int maxSize) {
            super(maxSize);
            this.adapter = adapter;
        }

        /**
         * The event form's photo thumbnails, keyed by path.
         */
        BitmapLruCache(EventFormActivity activity, int maxSize) {
            super(maxSize);
            this.adapter = null;
        }

        /**
         * Uses the bitmap's byte count, so the byte budget from FileListAdapter applies directly.
         */
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

        // Entry size in bytes, used by the cache to enforce its limit
        @Override
        protected int sizeOf(Object key, Object value) {
            return sizeOf((String) key, (Bitmap) value);
        }
}
