/*
 * Feeds the Dagger graph with the Application, its application Context and the default
 * SharedPreferences, each a singleton derived from the Application passed in.
 */
package com.elmeno.app.gallery.module

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.elmeno.app.gallery.Application
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(private val mApplication: Application) {

    @Provides
    @Singleton
    fun provideApplication() = mApplication

    @Provides
    @Singleton
    fun provideContext(): Context = mApplication.applicationContext

    @Provides
    @Singleton
    fun provideSharedPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(mApplication)
}
