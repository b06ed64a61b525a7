/*
 * Gives a DateHeaderBuilder the Application object by assigning its application field directly.
 */
package com.elmeno.app.gallery.util;

import com.elmeno.app.gallery.Application;

public final class DateHeaderBuilderInjector {
  public static void setApplication(DateHeaderBuilder instance, Application application) {
    instance.application = application;
  }
}
