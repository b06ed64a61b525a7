/*
 * Gives a PrivateMediaLoader the Application object by assigning its application field directly.
 */
package com.elmeno.app.gallery.util.folder;

import com.elmeno.app.gallery.Application;

public final class GalleryLoaderInjector {
  public static void setApplication(PrivateMediaLoader instance, Application application) {
    instance.application = application;
  }
}
