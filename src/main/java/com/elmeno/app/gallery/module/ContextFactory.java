/*
 * Supplies the Context from AppModule.provideContext, checked non-null; in DaggerAppComponent its
 * one user is the database factory.
 */
package com.elmeno.app.gallery.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static Context provideContext(AppModule instance) {
    return provideNonNullContext(instance);
  }

  public static ContextFactory create(AppModule module) {
    return new ContextFactory(module);
  }

  public static Context provideNonNullContext(AppModule instance) {
    // A null from the module raises NullPointerException at the first database lookup, because
    // that is when the cached context provider is first read.
    return Preconditions.checkNotNull(
        instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
