// Stand-in for BigImageViewer (com.github.piasy:BigImageViewer), which the registry does not
// serve: holds the ImageLoader that every BigImageView loads its images with.
package com.github.piasy.biv;

import com.github.piasy.biv.loader.ImageLoader;

public final class BigImageViewer {

    private static volatile ImageLoader imageLoader;

    private BigImageViewer() {
    }

    public static void initialize(ImageLoader loader) {
        imageLoader = loader;
    }

    /** The loader given to initialize(); a BigImageView cannot show anything before that call. */
    public static ImageLoader imageLoader() {
        if (imageLoader == null) {
            throw new IllegalStateException("BigImageViewer.initialize() has not been called");
        }
        return imageLoader;
    }
}
