/*
 * Base activity that gives subclasses a lazily bound layout, an activity-scoped ViewModel, a
 * stored light or dark theme, storage permissions and a set of file helpers. onCreate applies the
 * theme before the platform call, hands the ViewModel to the subclass, asks for any missing
 * storage permission and then calls onViewReady. The helpers are created on first use and register
 * this activity as their listener. Activity results are forwarded to them, and onDestroy cancels
 * the file operation and unregisters.
 */
package com.elmeno.app.gallery.core

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.databinding.DataBindingUtil
import android.databinding.ObservableField
import android.databinding.ViewDataBinding
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.annotation.LayoutRes
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.widget.Toast

import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.listeners.MediaCallback
import com.elmeno.app.gallery.ui.listeners.PathListener
import com.elmeno.app.gallery.ui.listeners.TitleListener
import com.elmeno.app.gallery.util.CropResultHandler
import com.elmeno.app.gallery.util.FileOpener
import com.elmeno.app.gallery.util.FileOperationController
import com.elmeno.app.gallery.util.SdCardPermissionUtil
import com.elmeno.app.gallery.util.ShareHelper
import com.elmeno.app.gallery.util.FileIntentHelper
import com.elmeno.app.gallery.util.WallpaperSetter
import com.elmeno.app.gallery.util.service.FileOperationManager

@SuppressLint("Registered")
abstract class BaseActivity<out DB : ViewDataBinding, VM : ViewModel>
constructor(private val mViewModelClass: Class<VM>,
            private val splashScreen: Boolean = false,
            private val requestPermissionsOnCreate: Boolean = true)
    : AppCompatActivity(),
        TitleListener,
        PathListener,
        MediaCallback,
        CropResultHandler.CropListener,
        FileOperationManager.ProgressListener,
        WallpaperSetter.OnWallpaperSetListener {

    /**
     * The content view is set on the first read of binding, using the layout from getLayoutId, not
     * directly in onCreate.
     */
    val binding: DB by lazy {
        DataBindingUtil.setContentView<DB>(this, getLayoutId())
    }

    val viewModel: VM by lazy {
        ViewModelProviders.of(this).get(mViewModelClass)
    }

    val sharedPreferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(this.applicationContext)
    }

    /**
     * Captured on first read, which is the applyTheme call at the start of onCreate, so it holds
     * the theme this instance was built with and later calls can detect a change.
     */
    private val mOldTheme by lazy { sharedPreferences.getBoolean("isDark", false) }

    private val mSdCardPermissionUtil by lazy {
        SdCardPermissionUtil(this.applicationContext, this)
    }

    val operationUtil by lazy {
        // Touching the companion initialises its static state.
        FileOperationController
        FileOperationController(
                this.applicationContext,
                this,
                mSdCardPermissionUtil)
                .apply {
                    // Inside apply, this is the controller, so the qualified label is needed to
                    // register the activity.
                    addListener(this@BaseActivity)
                }
    }
    val shareUtil by lazy { ShareHelper(this, mSdCardPermissionUtil) }
    val openWithUtil by lazy { FileOpener(mSdCardPermissionUtil) }
    val showFileUtil by lazy { FileIntentHelper(this) }
    val wallpaperUtil by lazy {
        WallpaperSetter(this, showFileUtil).apply {
            addListener(this@BaseActivity)
        }
    }

    val cropUtil by lazy {
        CropResultHandler(this).apply {
            addListener(this@BaseActivity)
        }
    }

    companion object {
        const val STORAGE_PERMISSION_REQUEST_CODE = 666
    }


    /**
     * Called once from onCreate after super.onCreate, before any permission request and before
     * onViewReady.
     */
    abstract fun onViewModelReady(vm: VM)

    open fun onViewReady() {}

    @LayoutRes
    abstract fun getLayoutId(): Int

    val selectedMediaList = ArrayList<Media>()
    val selectedMode = ObservableField(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in place before any view is inflated.
        applyTheme()
        super.onCreate(savedInstanceState)
        onViewModelReady(viewModel)
        val permissions = missingPermissions
        // Only API levels above Lollipop ask here, so on API 21 and below nothing is requested.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            if (permissions.isNotEmpty() && requestPermissionsOnCreate) {
                requestStoragePermissions(permissions)
            }
        onViewReady()
    }

    fun requestStoragePermissions(permissions: List<String>) {
        // STORAGE_PERMISSION_REQUEST_CODE is the request code onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(this, permissions.toTypedArray(), STORAGE_PERMISSION_REQUEST_CODE)
    }

    /**
     * Rebuilt on every read: read permission first, then write, each added only if not granted, so
     * it holds zero to two entries. For example, read granted and write denied gives just
     * WRITE_EXTERNAL_STORAGE.
     */
    val missingPermissions: List<String>
        get() {
            val permissions = ArrayList<String>()
            if (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissions.add(READ_EXTERNAL_STORAGE)
            if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)

                permissions.add(WRITE_EXTERNAL_STORAGE)
            return permissions
        }

    fun applyTheme() {
        val isDark = sharedPreferences.getBoolean("isDark", false)
        // If the stored flag no longer matches mOldTheme, the activity is recreated and no style
        // is set. For example, if it was built light and switched to dark elsewhere, the next
        // onResume recreates it.
        if (mOldTheme != isDark) {
            recreate()
            return
        }
        val theme: Int
        if (isDark) {
            theme = if (splashScreen) R.style.AppTheme_Dark_Splash
            else R.style.AppTheme_Dark
        } else {
            theme = if (splashScreen) R.style.ThemeGOSplash
            else R.style.ThemeGO
        }
        this.setTheme(theme)
        (application as Application).applyTheme()
    }


    /**
     * Checking again here makes a theme change made while this activity was in the background take
     * effect on return.
     */
    override fun onResume() {
        applyTheme()
        super.onResume()
    }

    /**
     * Each result goes to all four handlers in this order, without filtering by request code here;
     * reading the lazy helpers creates any not yet used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mSdCardPermissionUtil.onActivityResult(this, requestCode, resultCode, data)
        operationUtil.handleActivityResult(requestCode, resultCode)
        cropUtil.handleCropResult(requestCode, data)
        wallpaperUtil.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Cancel the running file operation and drop the listener registrations made when the helpers
     * were created, before the platform teardown.
     */
    override fun onDestroy() {
        operationUtil.cancelOperation()
        operationUtil.removeListener(this)

        wallpaperUtil.removeListener(this)
        cropUtil.removeListener(this)
        super.onDestroy()
    }

    override fun onIndexChanged(index: Int) {
        FileOperationController.showResultSnackbar(index, binding.root)
    }

    /**
     * Empty defaults; as overrides they stay open, so subclasses can replace any of these
     * callbacks.
     */
    override fun onMediaUpdated(media: Media) {

    }

    override fun onComplete() {
    }

    override fun onTitleUpdated(countAndSize: String, itemCount: Int) {

    }

    override fun onFileProcessed(name: String, index: Int) {

    }

    override fun onPathSelected(text: String) {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this request code with a non-empty result where every entry is granted recreates
        // the activity. A result such as [GRANTED, DENIED], an empty result, or any other code
        // shows the toast and finishes.
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE && grantResults.isNotEmpty()
                && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            this.recreate()
        } else {
            Toast.makeText(this, R.string.need_permission, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onCropped() {
        CropResultHandler.showSavedSnackbar(binding.root)
    }

    override fun onWallpaperSet() {
        WallpaperSetter.showWallpaperToast(this)
    }


    open fun onScrolled(dY: Int) {}
    /**
     * Forwards only the vertical delta to onScrolled for whichever RecyclerView this listener is
     * added to.
     */
    val scrollListener: RecyclerView.OnScrollListener =
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dX: Int, dY: Int) {
                    super.onScrolled(recyclerView, dX, dY)
                    this@BaseActivity.onScrolled(dY)
                }
            }


}
