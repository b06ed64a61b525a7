/*
 * Supplies SharedPreferences from AppModule.provideSharedPreferences as a Dagger Factory, checking
 * that each result is non-null.
 */
package com.elmeno.app.gallery.module;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  public SharedPreferencesFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    // Calls the module on every get; the once-per-component behaviour comes from the DoubleCheck
    // wrapper in DaggerAppComponent.
    return provideSharedPreferences(module);
  }

  public static SharedPreferences provideSharedPreferences(AppModule instance) {
    return provideNonNullSharedPreferences(instance);
  }

  public static SharedPreferencesFactory create(AppModule module) {
    return new SharedPreferencesFactory(module);
  }

  public static SharedPreferences provideNonNullSharedPreferences(AppModule instance) {
    // A null result throws NullPointerException with this message during the first injection that
    // asks for preferences.
    return Preconditions.checkNotNull(
        instance.provideSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
