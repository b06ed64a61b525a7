/*
 * Gives a FolderListBuilder the Application object by assigning its application field directly.
 */
package com.elmeno.app.gallery.util;

import com.elmeno.app.gallery.Application;

public final class FolderListBuilderInjector {
  public static void setApplication(FolderListBuilder instance, Application application) {
    instance.application = application;
  }
}
