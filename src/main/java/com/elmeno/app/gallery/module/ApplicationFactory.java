/*
 * Supplies the Application from AppModule.provideApplication as a Dagger Factory, with no caching
 * of its own and a non-null check on each result.
 */
package com.elmeno.app.gallery.module;

import com.elmeno.app.gallery.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
    private final AppModule module;

    public ApplicationFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Application get() {
        return provideApplication(module);
    }

    public static Application provideApplication(AppModule instance) {
        return provideNonNullApplication(instance);
    }

    public static ApplicationFactory create(AppModule module) {
        return new ApplicationFactory(module);
    }

    public static Application provideNonNullApplication(AppModule instance) {
        // Throws NullPointerException with the message if the module returns null, so get never
        // yields null.
        return Preconditions.checkNotNull(
                instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
