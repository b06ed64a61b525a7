/*
 * Adapts DatabaseModule.provideDatabase into a Dagger Factory. get reads the Context from its
 * provider on each call, passes it to the module and refuses a null result.
 */
package com.elmeno.app.gallery.module;

import android.content.Context;

import com.elmeno.app.gallery.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppDatabaseFactory implements Factory<AppDatabase> {
  private final DatabaseModule module;

  private final Provider<Context> context;

  public AppDatabaseFactory(DatabaseModule module, Provider<Context> context) {
    this.module = module;
    this.context = context;
  }

  @Override
  public AppDatabase get() {
    // Nothing is cached here; DaggerAppComponent wraps this factory in DoubleCheck, so the module
    // is called once per component.
    return provideAppDatabase(module, context);
  }

  public static AppDatabase provideAppDatabase(DatabaseModule instance, Provider<Context> context) {
    return provideNonNullAppDatabase(instance, context.get());
  }

  public static AppDatabaseFactory create(DatabaseModule module, Provider<Context> context) {
    return new AppDatabaseFactory(module, context);
  }

  public static AppDatabase provideNonNullAppDatabase(DatabaseModule instance, Context context) {
    // A null from provideDatabase throws NullPointerException with this message instead of handing
    // null to injected classes.
    return Preconditions.checkNotNull(
        instance.provideDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
