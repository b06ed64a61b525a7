// Stand-in for BigImageViewer's loader interface (com.github.piasy:BigImageViewer), which the
// registry does not serve: loads an image Uri into a Bitmap, asynchronously and cancellably.
package com.github.piasy.biv.loader;

import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageLoader {

    interface Callback {
        /** On the main thread, with a bitmap the receiver owns. */
        void onSuccess(Bitmap image);

        /** On the main thread. */
        void onFail(Throwable error);
    }

    /** Starts loading uri; a later load or cancel with the same requestId drops this one. */
    void loadImage(int requestId, Uri uri, Callback callback);

    void cancel(int requestId);
}
