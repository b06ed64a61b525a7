/*
 * Runs once per process start to set up shared services: the Fresco image pipeline, crash
 * reporting, the big-image viewer, navigation bar sizes in DisplayConfig.DisplayHelper, analytics
 * and Timber logging. The order matters in one place: Fresco is initialized before BigImageViewer
 * gets its Fresco-backed loader. The Dagger component is built lazily on first read of
 * `component`, not in onCreate. applyTheme reads the "isDark" preference and may switch the
 * activity theme.
 */
package com.elmeno.app.gallery

import android.content.SharedPreferences
import android.preference.PreferenceManager
import timber.log.Timber
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.elmeno.app.gallery.core.DisplayConfig
import com.elmeno.app.gallery.component.AppComponent
import com.elmeno.app.gallery.component.DaggerAppComponent
import com.elmeno.app.gallery.module.AppModule
import com.elmeno.app.gallery.util.analytics.AnalyticsTracker
import com.elmeno.app.gallery.util.crashlytics.CrashlyticsTree
import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.fresco.FrescoImageLoader
import io.fabric.sdk.android.Fabric

open class Application : android.app.Application() {
    private val sharedPreferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
    }

    /**
     * Created on first access and then reused, so every injection target sees the same
     * singleton-scoped objects. AppModule gets this Application as the source of its Context and
     * SharedPreferences.
     */
    val component: AppComponent by lazy {
        DaggerAppComponent.builder()
            .appModule(AppModule(this@Application))
            .build()
    }

    override fun onCreate() {
        super.onCreate()

        // Long.MAX_VALUE as the main disk cache limit means this setting places no size cap on the
        // cache.
        val imagePipelineConfig = ImagePipelineConfig.newBuilder(this)
            .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(this).setMaxCacheSize(java.lang.Long.MAX_VALUE).build())
            .setDownsampleEnabled(true)
            .build()

        Fresco.initialize(this, imagePipelineConfig)

        val crashlyticsCore = CrashlyticsCore.Builder()
            .disabled(false)
            .build()
        Fabric.with(
            this, Crashlytics.Builder()
                .core(crashlyticsCore)
                .build()
        )

        BigImageViewer.initialize(FrescoImageLoader.with(applicationContext))

        val displayConfig = DisplayConfig.DisplayHelper


        // Without the resource both sizes are forced to 0, so readers of DisplayHelper never see
        // unset or stale values.
        if (displayConfig.hasNavigationBarResource(resources)) {
            displayConfig.navigationBarHeight = resources.getDimension(R.dimen.navigation_bar_height).toInt()
            displayConfig.navigationBarWidth = resources.getDimension(R.dimen.navigation_bar_width_landscape).toInt()
        } else {
            displayConfig.navigationBarHeight = 0
            displayConfig.navigationBarWidth = 0
        }

        AnalyticsTracker.initialize(this)
        AnalyticsTracker.getInstance().getTracker(AnalyticsTracker.TrackerTarget.APP)
        // Registers the crash-reporting log tree
        Timber.plant(CrashlyticsTree())
    }

    fun applyTheme() {
        // setTheme runs only when "isDark" is true, so the inner check always picks AppTheme_Dark.
        // When the preference is false or missing, the current theme is left as it is.
        if (sharedPreferences.getBoolean("isDark", false)) {
            setTheme(if (sharedPreferences.getBoolean("isDark", false)) R.style.AppTheme_Dark else R.style.ThemeGO)
        }
    }

}
