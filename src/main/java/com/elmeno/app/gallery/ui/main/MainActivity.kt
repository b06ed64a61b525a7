/*
 * Runs the gallery's main screen: when onCreate finds no missing permissions, it reveals the UI,
 * fills a three-tab pager from MainPagerAdapter, and wires up the drawer, tab bar and options
 * menu. Tab fragments call back through MediaActionListener, ResetListener and TabListener.
 * Selecting media enters a selection mode (startSelectionMode) that locks paging and the drawer
 * and swaps the menu, and onTabsChanged undoes it. mTabPosition, the selectedMode flag and
 * selectedMediaList are shared by these paths, and onCreateOptionsMenu reads them after each
 * invalidateOptionsMenu. The "isDark" preference picks icons and colors throughout.
 */
package com.elmeno.app.gallery.ui.main

import android.animation.Animator
import android.animation.ValueAnimator
import android.arch.lifecycle.HolderFragment
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.Toolbar
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.GalleryResources
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.MainActivityBinding
import com.elmeno.app.gallery.core.BaseActivity
import com.elmeno.app.gallery.core.BaseFragment
import com.elmeno.app.gallery.db.AppDatabase
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivity
import com.elmeno.app.gallery.ui.listeners.MediaActionListener
import com.elmeno.app.gallery.ui.listeners.ResetListener
import com.elmeno.app.gallery.ui.listeners.TabListener
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderExplorerFragment
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment
import com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomActivity
import com.elmeno.app.gallery.ui.search.SearchActivity
import com.elmeno.app.gallery.ui.settings.SettingsActivity
import com.elmeno.app.gallery.util.AppShareUtil
import com.elmeno.app.gallery.util.MediaFileInfo
import com.elmeno.app.gallery.util.ui.GMScrollViewPager
import com.elmeno.library.common.about.AboutActivity
import com.elmeno.library.common.feedback.FeedbackActivity
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.coroutines.experimental.bg

class MainActivity : BaseActivity<MainActivityBinding, MainActivityViewModel>(MainActivityViewModel::class.java, splashScreen = true), MediaActionListener, ResetListener, TabListener {

    /**
     * Set by the inject call in onViewReady. refreshTrashCount reads it here and
     * CreateAlbumClickListener reads it through the activity, so both need injection done first.
     */
    @Inject
    lateinit var appDatabase: AppDatabase

    /**
     * Index of the selected tab, 0 to 2, used to index both getFragments() and tabLayout. Only
     * onTabSelected changes it; drawer and pager moves reach it through that listener because the
     * tab layout is bound to the pager.
     */
    private var mTabPosition: Int = 0
    /**
     * Holds the toolbar icon removed on entering selection mode. startSelectionMode must set it
     * before onTabsChanged reads it, or the lateinit read throws.
     */
    private lateinit var mNavigationIcon: Drawable

    /**
     * Created on first access, which happens in setupViewPager. getFragments() is indexed by tab
     * position everywhere below, so its order has to match the tabs.
     */
    private val mMainTabAdapter by lazy { MainPagerAdapter(supportFragmentManager) }

    /**
     * appDatabase stays uninitialized until this inject call has run.
     */
    override fun onViewReady() {
        (application as Application).component.inject(this)
    }

    override fun onViewModelReady(viewModel: MainActivityViewModel) {
        binding.setViewModel(viewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<TextView>(R.id.splashBottomText)!!.text = Html.fromHtml(getString(R.string.splash_bottom, Build.MODEL))

        // While permissions are missing, everything below is skipped: no reveal, pager, tabs,
        // drawer, hint or rating prompt is set up in this call.
        if (missingPermissions.isNotEmpty()) return

        // revealMainUi only posts its work, so the pager and drawer below are set up before the
        // splash is actually hidden.
        revealMainUi()
        setupViewPager()

        (findViewById<FrameLayout>(GalleryResources.ViewIds.activity_dashboard)!!).descendantFocusability =
                ViewGroup.FOCUS_BLOCK_DESCENDANTS

        showFirstTimeHint()

        checkRatingPrompt()

        (findViewById<NavigationView>(GalleryResources.ViewIds.nav_view)!!
                .findViewById<View>(R.id.navigation_image) as AppCompatImageView).visibility = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) View.VISIBLE else View.GONE
    }

    /**
     * Counts openings in "openTime" until the count passes 5. A stored 0 becomes 1, and so on up
     * to 6; on the opening that reads 6, the dialog shows and the counter stops growing. The
     * prompt then returns each time onCreate gets here, until "alreadyRated" is set. After that,
     * the else branch keeps incrementing the count.
     */
    private fun checkRatingPrompt() {
        val openTime = sharedPreferences.getInt("openTime", 0)
        val alreadyRated = sharedPreferences.getBoolean("alreadyRated", false)

        if (openTime > 5 && !alreadyRated) {
            showRatingDialog()
        } else {
            sharedPreferences.edit().putInt("openTime", openTime + 1).apply()
        }
    }

    /**
     * Builds the dialog from dialog_rating. Later only dismisses it, so checkRatingPrompt shows it
     * again next time; Never and any whole-star rating set "alreadyRated" first.
     */
    private fun showRatingDialog() {
        // Initialize dialog
        val dialogView: View = layoutInflater.inflate(R.layout.dialog_rating, null)
        val dialog = AlertDialog.Builder(this).create()

        // Initialize dialog's view elements
        val laterButton = dialogView.findViewById<Button>(R.id.btn_rating_later)!!
        val neverButton = dialogView.findViewById<Button>(R.id.btn_rating_never)!!
        val ratingBar = dialogView.findViewById<RatingBar>(R.id.ratingBar)!!
        dialog.setView(dialogView)

        // Set elements' listeners
        laterButton.setOnClickListener(DismissClickListener(dialog))
        neverButton.setOnClickListener(object : View.OnClickListener {

            override fun onClick(p0: View?) {
                markAlreadyRated()
                dialog.dismiss()
            }
        })
        ratingBar.setOnRatingBarChangeListener(object : RatingBar.OnRatingBarChangeListener {

            override fun onRatingChanged(p0: RatingBar?, p1: Float, p2: Boolean) {
                // Reads the bar's rating rather than the callback's value. 1 to 4 stars show the
                // thanks toast and 5 opens the store; any other value, such as 0 or a fraction,
                // matches no branch and leaves the dialog open.
                when (ratingBar.rating) {
                    1f, 2f, 3f, 4f -> {
                        markAlreadyRated()
                        dialog.dismiss()
                        Toast.makeText(this@MainActivity, getString(R.string.rating_thanks), Toast.LENGTH_LONG).show()
                    }
                    5f -> {
                        markAlreadyRated()
                        dialog.dismiss()
                        openPlayStore()
                    }
                }
            }
        })

        // Show the dialog
        try {
            Thread.sleep(100)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * Only sets the flag; checkRatingPrompt keeps counting openings afterwards but no longer shows
     * the dialog.
     */
    private fun markAlreadyRated() = sharedPreferences.edit().putBoolean("alreadyRated", true).apply()

    /**
     * Tries the market: URI first and falls back to the https page when no installed app handles
     * it, which startActivity reports as ActivityNotFoundException.
     */
    private fun openPlayStore() {
        val openWebPageIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elmeno.app.gallery"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val storeIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.elmeno.app.gallery"))
        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
            startActivity(storeIntent)
        } catch (e: ActivityNotFoundException) {
            startActivity(openWebPageIntent)
        }

    }

    /**
     * Starts from the theme's grid and search icons, then lets the view model pick the item set.
     * Outside selection mode only the folder menu applies. In selection mode the selection menu is
     * added, plus the photo or photo-info items for a single item by its mediaType, or the
     * private-room items for two or more. For example, two selected items give showSelectionMenu,
     * then showPrivateRoomMenu. updateMenuForFragment runs last.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.dashboard_menu, menu)

        val currentTheme = sharedPreferences.getBoolean("isDark", false)
        if (currentTheme) {
            menu.findItem(R.id.grid).setIcon(R.drawable.ic_view_module_dark)
            menu.findItem(R.id.search).setIcon(R.drawable.ic_search_dark)
        } else {
            menu.findItem(R.id.grid).setIcon(R.drawable.ic_view_module_black_24dp)
            menu.findItem(R.id.search).setIcon(R.drawable.ic_search_black_24dp)
        }

        // selectedMode is read with !!, so its value has to be non-null whenever the menu is
        // built.
        if (selectedMode.get()!!) {
            viewModel.showSelectionMenu(menu)

            if (currentTheme) {
                menu.findItem(R.id.delete).setIcon(R.drawable.ic_delete_gray_24dp)
                menu.findItem(R.id.share).setIcon(R.drawable.ic_share_gray_24dp)
            }

            // An empty selection, or a single item of any other mediaType, adds nothing beyond the
            // selection menu.
            if (selectedMediaList.size == 1) {
                if (selectedMediaList[0].mediaType == 0 || selectedMediaList[0].mediaType == 3) {
                    viewModel.showPhotoMenu(menu)
                }
                if (selectedMediaList[0].mediaType == 1) {
                    viewModel.showPhotoInfoMenu(menu)
                }
            } else if (selectedMediaList.size > 1) {
                viewModel.showPrivateRoomMenu(menu)
            }
        } else {
            viewModel.showFolderMenu(menu)
        }

        updateMenuForFragment(menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The info, wallpaper and save-as actions read selectedMediaList[0], so they need at least one
     * selected item; delete, share and private room pass the whole list.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val currentTheme = sharedPreferences.getBoolean("isDark", false)
        when (item.itemId) {
            R.id.settings -> startActivity(Intent(this, SettingsActivity::class.java))
            R.id.about -> {
                val about = Intent(this, AboutActivity::class.java)
                if (currentTheme) {
                    about.putExtra("app_theme", getString(R.string.dark_theme))
                } else {
                    about.putExtra("app_theme", getString(R.string.theme_go))
                }
                about.putExtra("version_code", "1.0.12")
                startActivity(about)
            }
            R.id.feedback -> {
                val feedback = Intent(this, FeedbackActivity::class.java)
                feedback.putExtra("app_name", "Example Gallery GO")
                if (currentTheme) {
                    feedback.putExtra("theme", getString(R.string.dark_theme))
                } else {
                    feedback.putExtra("theme", getString(R.string.theme_go))
                }
                startActivity(feedback)
            }
            R.id.search -> {
                startActivity(Intent(this, SearchActivity::class.java))
            }
            R.id.shareWith -> AppShareUtil.shareApp(this)
            // Passes the visible page's fragment to the view model, then rebuilds the menu so the
            // grid icon is chosen again.
            R.id.grid -> {
                binding.pager.apply {
                    val currentFragment = mMainTabAdapter.getFragments()[currentItem]
                    viewModel.activateMatchingFragments(mMainTabAdapter.getFragments(), currentFragment)
                    invalidateOptionsMenu()
                }
            }

            R.id.delete -> operationUtil.deleteItems(false, selectedMediaList)

            R.id.share -> {
                shareUtil.shareFiles(selectedMediaList)
            }
            R.id.imageInfo -> {
                MediaFileInfo.showFileInfoDialog(this, selectedMediaList[0], 2)
            }
            R.id.wallpaper -> {
                wallpaperUtil.setAsWallpaper(selectedMediaList[0])
            }
            R.id.privateRoom -> operationUtil.moveToPrivateRoom(selectedMediaList)

            R.id.saveAs -> {
                showFileUtil.openFile(File(File(selectedMediaList[0].path).path), Intent.ACTION_ATTACH_DATA)
            }
        }

        return false
    }


    /**
     * Rebuilding the menu lets onCreateOptionsMenu re-read "isDark" and the selection. The trash
     * count is refetched each time the activity returns to the front.
     */
    override fun onResume() {
        super.onResume()
        refreshTrashCount()
        binding.drawerLayout.closeDrawers()
        invalidateOptionsMenu()
    }

    /**
     * Has to run after the pager has its adapter, since setupWithViewPager creates the tabs that
     * the getTabAt(i)!! calls read; those calls need at least three tabs. isDarkTheme is captured
     * once here, so the icons restored by onTabUnselected keep the theme read at setup.
     */
    private fun setupTabs() {
        binding.apply {
            tabLayout.setupWithViewPager(pager, true)
        }

        viewModel.setMode(mTabPosition)

        val isDarkTheme: Boolean = sharedPreferences.getBoolean("isDark", false)

        for (i in 0..2) {
            binding.tabLayout.getTabAt(i)!!.setIcon(getTabIconRes(i, isDarkTheme))
        }

        updateSelectedTabIcon()

        // With three pages, a limit of 3 keeps every page in memory whichever tab is shown.
        binding.pager.offscreenPageLimit = 3

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab) {
                val fragment = mMainTabAdapter.getFragments()[tab.position] as BaseFragment<*, *>
                fragment.onShow()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.setIcon(getTabIconRes(tab.position, isDarkTheme))
            }

            // mTabPosition is set first because updateSelectedTabIcon, refreshCurrentFragment and
            // the menu rebuild all read it.
            override fun onTabSelected(tab: TabLayout.Tab) {
                mTabPosition = tab.position
                updateSelectedTabIcon()
                refreshCurrentFragment()
                invalidateOptionsMenu()
                viewModel.setMode(tab.position)
            }
        })

        // Relies on the tab layout's first child being the LinearLayout that holds one view per
        // tab.
        val tabStrip = binding.tabLayout.getChildAt(0) as LinearLayout

        // Tabs swallow touches while in selection mode
        for (i in 0 until tabStrip.childCount) {
            // The flag is read on every touch, so listeners set once here follow selection mode as
            // it starts and ends; returning true consumes the touch.
            tabStrip.getChildAt(i).setOnTouchListener { v, event -> selectedMode.get()!! }
        }
    }

    /**
     * The toggle also refreshes the trash count each time the drawer opens. The photos, videos and
     * albums items move the pager to pages 0 to 2, and the tab listener then updates mTabPosition,
     * the icons and the menu. The other items start activities, the trash one with a type extra of
     * 7.
     */
    private fun setupDrawer() {
        val drawer: DrawerLayout = findViewById(GalleryResources.ViewIds.drawer_layout)!!
        val toolbar = findViewById<Toolbar>(GalleryResources.ViewIds.toolbar)
        val toggle: ActionBarDrawerToggle = object : ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.open, R.string.close) {

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                refreshTrashCount()
            }
        }
        findViewById<DrawerLayout>(GalleryResources.ViewIds.drawer_layout)!!.addDrawerListener(toggle)

        toggle.syncState()
        findViewById<NavigationView>(GalleryResources.ViewIds.nav_view)!!.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.photos -> {
                        (findViewById<GMScrollViewPager>(GalleryResources.ViewIds.pager)!!).setCurrentItem(0)
                        (findViewById<DrawerLayout>(GalleryResources.ViewIds.drawer_layout)!!).closeDrawers()
                    }
                    R.id.videos -> {
                        (findViewById<GMScrollViewPager>(GalleryResources.ViewIds.pager)!!).setCurrentItem(1)
                        (findViewById<DrawerLayout>(GalleryResources.ViewIds.drawer_layout)!!).closeDrawers()
                    }
                    R.id.albums -> {
                        (findViewById<GMScrollViewPager>(GalleryResources.ViewIds.pager)!!).setCurrentItem(2)
                        (findViewById<DrawerLayout>(GalleryResources.ViewIds.drawer_layout)!!).closeDrawers()
                    }
                    R.id.private_room -> {
                        val privateRoom = Intent(this@MainActivity, PrivateRoomActivity::class.java)
                        this@MainActivity.startActivity(privateRoom)
                    }
                    R.id.trash_activity -> {
                        val trashActivity = Intent(this@MainActivity, AlbumListExplorerActivity::class.java)
                        trashActivity.putExtra("type", 7)
                        this@MainActivity.startActivity(trashActivity)
                    }
                    R.id.settings -> {
                        val settings = Intent(this@MainActivity, SettingsActivity::class.java)
                        this@MainActivity.startActivity(settings)
                    }
                }
                // Returning false keeps the tapped item from being shown as checked in the drawer.
                return false
            }
        })

        // A null tint list draws the menu icons in their own colors instead of one shared tint.
        findViewById<NavigationView>(GalleryResources.ViewIds.nav_view)!!.setItemIconTintList(null)
    }

    /**
     * For a count of 3, the title becomes the trash string followed by " (3)".
     */
    private fun updateTrashTitle(count: Int) {
        findViewById<NavigationView>(R.id.nav_view)!!.menu.findItem(R.id.trash_activity).title =
                getString(R.string.trash) + " (" + count + ")"
    }

    //Refreshes trash folder item text with the number of images in it.
    private fun refreshTrashCount() {
        // Counts on a background thread and sets the title back on the UI thread. Each file in the
        // trash folder adds the number of database records with the same path, so duplicate
        // records each count and records without a file add nothing. For example, files a and b
        // with records a, a and c give 2. Any exception leaves the count at 0, including listFiles
        // returning null, which fails the non-null Array assignment.
        launch(UI) {
            val count = bg {
                var trashCount = 0

                try {
                    val trashFromDb = appDatabase.trashDao().getAllTrash()


                    val trashFolder = Environment.getExternalStorageDirectory().path + "/.gmgallerylitetrash/"
                    val trashDirList: Array<File> = File(trashFolder).listFiles()
                    var total = 0
                    for (trash in trashDirList) {
                        total += trashFromDb.filter { trash.path == it.path }.size
                    }
                    trashCount = total
                } catch (exception: Exception) {

                }

                trashCount
            }.await()
            updateTrashTitle(count)
        }
    }

    //Sets the selected icon on the current tab

    private fun updateSelectedTabIcon() {

        // Only tabs 0 to 2 have their own selected icon; any other position falls back to tab 0's
        // icon.
        val icon = (when (mTabPosition) {
            0 -> R.drawable.ic_tab_0_selected_24dp
            1 -> R.drawable.ic_tab_1_selected_24dp
            2 -> R.drawable.ic_tab_2_selected_24dp
            else -> R.drawable.ic_tab_0_selected_24dp
        })

        with(binding) {
            tabLayout.getTabAt(mTabPosition)!!.setIcon(icon)
        }
    }

    /**
     * Returns the unselected icon of tab i: the "unselected" set for the dark theme and the
     * "lighttheme" set otherwise. Any index outside 0 to 2 gets tab 0's icon.
     */
    private fun getTabIconRes(i: Int, isDarkTheme: Boolean): Int {
        if (isDarkTheme) {
            return (when (i) {
                0 -> R.drawable.ic_tab_0_unselected_24dp
                1 -> R.drawable.ic_tab_1_unselected_24dp
                2 -> R.drawable.ic_tab_2_unselected_24dp
                else -> R.drawable.ic_tab_0_unselected_24dp
            })
        } else {
            return (when (i) {
                0 -> R.drawable.ic_tab_0_lighttheme_24dp
                1 -> R.drawable.ic_tab_1_lighttheme_24dp
                2 -> R.drawable.ic_tab_2_lighttheme_24dp
                else -> R.drawable.ic_tab_0_lighttheme_24dp
            })
        }
    }

    /**
     * Tells the fragment of the current tab it is selected: it puts its title on the toolbar.
     */
    private fun refreshCurrentFragment() {
        (mMainTabAdapter.getFragments()[mTabPosition] as BaseFragment<*, *>).onTabSelected()
    }

    /**
     * The value passed on as spanCount is the current fragment's getTitleResId().
     */
    private fun updateMenuForFragment(menu: Menu) {
        // Menu items are only adjusted when the current fragment is added.
        if (mMainTabAdapter.getFragments()[mTabPosition].isAdded) {
            updateMenuItems(menu, (mMainTabAdapter.getFragments()[mTabPosition] as BaseFragment<*, *>).getTitleResId())
        }
    }

    /**
     * Registers this activity as the view model's activitySelectedModeListener and
     * dialogShowListener. The adapter has to be on the pager before setupTabs runs, and
     * setSupportActionBar has to run before the supportActionBar!! calls.
     */
    private fun setupViewPager() {
        viewModel.activitySelectedModeListener = this
        viewModel.dialogShowListener = this

        supportFragmentManager.apply {
            fragments.let {
                when {
                    // If every restored fragment is a HolderFragment, fresh tab
                    // fragments are created. Otherwise the restored ones, minus those, are reused
                    // so the tabs don't get duplicates after recreation.
                    it.all { it is HolderFragment } -> mMainTabAdapter.initFragments()
                    else -> mMainTabAdapter.setFragments(it.filter { it !is HolderFragment })
                }
            }
        }
        binding.pager.adapter = mMainTabAdapter
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(R.string.app_name)

        setupTabs()
        setupDrawer()
    }

    /**
     * launch(CommonPool) immediately hands the block to runOnUiThread. The theme backgrounds, the
     * drawer reveal and the splash hide therefore run on the main thread after its current work,
     * such as the rest of onCreate.
     */
    private fun revealMainUi() {
        launch(CommonPool) {
            runOnUiThread {
                val isDarkModeEnabled = sharedPreferences.getBoolean("isDark", false)

                window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@MainActivity, if (isDarkModeEnabled) R.color.windowBackgroundDark else R.color.windowBackground)))

                binding.drawerLayout.findViewById<NavigationView>(GalleryResources.ViewIds.nav_view)!!
                        .getHeaderView(0).background = ColorDrawable(ContextCompat.getColor(this@MainActivity, if (isDarkModeEnabled) R.color.windowBackgroundDark else R.color.windowBackground))

                binding.drawerLayout.visibility = View.VISIBLE
                binding.splashScreen.visibility = View.GONE
            }
        }
    }

    /**
     * Uses the activity's own getPreferences store, not the sharedPreferences used elsewhere. A
     * missing "firstTime" key reads as true, so the hint plays once and the flag is then stored
     * false.
     */
    private fun showFirstTimeHint() {
        val sharedPreferences = getPreferences(Context.MODE_PRIVATE)

        if(sharedPreferences.getBoolean("firstTime", true)) {
            animateFirstTimeHint()

            sharedPreferences.edit().putBoolean("firstTime", false).apply()
        }
    }

    /**
     * Shows the hint container on top and advances the progress bar every 30 ms for three seconds.
     * It then collapses firstTimeLayout to zero height over 500 ms and hides the container when
     * that animation ends.
     */
    private fun animateFirstTimeHint() {
        binding.root.findViewById<LinearLayout>(GalleryResources.ViewIds.container)!!.visibility = View.VISIBLE
        binding.root.findViewById<LinearLayout>(GalleryResources.ViewIds.container)!!.bringToFront()

        val countDownTimer = object : CountDownTimer(3000, 30) {

            override fun onTick(millisUntilFinished: Long) {
                // Integer division makes progress climb steeply at the end: 2970 ms left gives 1,
                // 1500 gives 2, 1000 gives 3 and 100 gives 30.
                val progress: Int = (((3000 / millisUntilFinished).toInt()))

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    binding.root.findViewById<ProgressBar>(GalleryResources.ViewIds.seekbar)!!.setProgress(progress, true)
                } else {
                    binding.root.findViewById<ProgressBar>(GalleryResources.ViewIds.seekbar)!!.progress = progress
                }
            }

            override fun onFinish() {
                val animator = ValueAnimator.ofInt(binding.root.findViewById<LinearLayout>(GalleryResources.ViewIds.firstTimeLayout)!!.height, 0)
                animator.duration = 500
                // Assigning layoutParams back each frame applies the new height; changing only the
                // height field would not trigger a new layout.
                animator.addUpdateListener { valueAnimator ->
                    val layoutParams = binding.root.findViewById<LinearLayout>(GalleryResources.ViewIds.firstTimeLayout)!!.layoutParams
                    layoutParams.height = valueAnimator.animatedValue as Int
                    binding.root.findViewById<LinearLayout>(GalleryResources.ViewIds.firstTimeLayout)!!.layoutParams = layoutParams
                }
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        binding.root.findViewById<LinearLayout>(GalleryResources.ViewIds.container)!!.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {

                    }

                })
                animator.start()
            }

        }

        countDownTimer.start()
    }

    /**
     * Sets view model mode -1, turns paging off and the selectedMode flag on, saves and removes
     * the toolbar's navigation icon, locks the drawer closed, and recolors the toolbar and tabs.
     * The toolbar needs a navigation icon when this runs, or the !! throws, so this can run only
     * once before onTabsChanged puts the icon back. Other tabs' icons drop to alpha 50 of 255, and
     * each MediaExplorerFragment enters selection mode.
     */
    override fun startSelectionMode() {
        viewModel.setMode(-1)

        binding.pager.setCanScroll(false)

        selectedMode.set(true)

        mNavigationIcon = findViewById<Toolbar>(GalleryResources.ViewIds.toolbar)!!.navigationIcon!!
        findViewById<Toolbar>(GalleryResources.ViewIds.toolbar)!!.navigationIcon = null
        findViewById<DrawerLayout>(GalleryResources.ViewIds.drawer_layout)!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        if (sharedPreferences.getBoolean("isDark", false)) {
            findViewById<Toolbar>(GalleryResources.ViewIds.toolbar)!!.setBackgroundColor(ContextCompat.getColor(this, R.color.windowBackgroundDark))
            binding.tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.windowBackgroundDark))

        } else {
            findViewById<Toolbar>(GalleryResources.ViewIds.toolbar)!!.setBackgroundColor(ContextCompat.getColor(this, R.color.windowBackground))
            binding.tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.windowBackground))
        }

        invalidateOptionsMenu()

        for (i in 0..2) {
            if (i != mTabPosition) {
                val drawable = binding.tabLayout.getTabAt(i)!!.icon!!
                drawable.alpha = 50
                binding.tabLayout.getTabAt(i)!!.setIcon(drawable)
            }
        }

        mMainTabAdapter.getFragments().filter { it is MediaExplorerFragment }.map { it as MediaExplorerFragment }.forEach {
            it.enterSelectedMode()
        }
    }

    /**
     * Delegates to onTabsChanged, so it also restores mNavigationIcon and clears the selection.
     */
    override fun onEmptyState() = onTabsChanged()

    /**
     * Leaves selection mode and undoes everything startSelectionMode set.
     */
    override fun onTabsChanged() {
        viewModel.setMode(mTabPosition)
        binding.pager.setCanScroll(true)
        selectedMode.set(false)
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)

        // Restores the icon that startSelectionMode saved.
        findViewById<Toolbar>(GalleryResources.ViewIds.toolbar)!!.navigationIcon = mNavigationIcon

        // The normal colors differ from the window colors set by startSelectionMode:
        // colorPrimaryDarkDarkTheme for dark, actionbar_text otherwise.
        if (sharedPreferences.getBoolean("isDark", false)) {
            findViewById<Toolbar>(GalleryResources.ViewIds.toolbar)!!.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkDarkTheme))
            binding.tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkDarkTheme))

        } else {
            findViewById<Toolbar>(GalleryResources.ViewIds.toolbar)!!.setBackgroundColor(ContextCompat.getColor(this, R.color.actionbar_text))
            binding.tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.actionbar_text))
        }

        invalidateOptionsMenu()

        supportActionBar!!.setDisplayShowHomeEnabled(true)
        refreshCurrentFragment()

        (0..2).filter { it != mTabPosition }.forEach {
            // Brings the other tabs' icons back from alpha 50 to fully opaque 255.
            var drawable = binding.tabLayout.getTabAt(it)!!.icon!!
            drawable.alpha = 255
            binding.tabLayout.getTabAt(it)!!.setIcon(drawable)
        }

        mMainTabAdapter.getFragments().filter { it is MediaExplorerFragment }.map { it as MediaExplorerFragment }.forEach {
            it.exitSelectedMode()
        }

        // Cleared last, after the fragments have left selection mode.
        selectedMediaList.clear()
    }

    /**
     * The fragment on the current page must be a MediaExplorerFragment, or the cast throws.
     */
    override fun selectMedia(media: Media, position: Int) {
        // position is unused. The fragment on the current page receives the whole updated list
        // each time, not just the new item.
        selectedMediaList += media
        invalidateOptionsMenu()
        (mMainTabAdapter.getFragments()[binding.pager.currentItem] as MediaExplorerFragment).addSelectedMedia(selectedMediaList)
    }

    /**
     * An emptied selection ends selection mode, which rebuilds the menu itself, so the early
     * return skips the refresh below.
     */
    override fun deselectMedia(media: Media, position: Int) {
        selectedMediaList -= media

        if (selectedMediaList.isEmpty()) {
            onTabsChanged()
            return
        }

        invalidateOptionsMenu()
        (mMainTabAdapter.getFragments()[binding.pager.currentItem] as MediaExplorerFragment).addSelectedMedia(selectedMediaList)
    }

    /**
     * Adds all given items at once, then refreshes the menu and the current page's fragment as
     * selectMedia does.
     */
    override fun selectMedias(medias: List<Media>) {
        selectedMediaList += medias
        invalidateOptionsMenu()
        (mMainTabAdapter.getFragments()[binding.pager.currentItem] as MediaExplorerFragment).addSelectedMedia(selectedMediaList)
    }

    /**
     * Removes the items from the selection; an emptied selection ends selection
     * mode.
     */
    override fun deselectMedias(medias: List<Media>) {
        selectedMediaList -= medias
        if (selectedMediaList.isEmpty()) {
            onTabsChanged()
            return
        }

        invalidateOptionsMenu()
        (mMainTabAdapter.getFragments()[binding.pager.currentItem] as MediaExplorerFragment).addSelectedMedia(selectedMediaList)
    }

    /**
     * Shows the selected path text as the action bar title after the base handling.
     */
    override fun onPathSelected(text: String) {
        super.onPathSelected(text)
        supportActionBar!!.setTitle(text)
    }

    /**
     * hasMedia is true when any MediaExplorerFragment reports a subtitle id above 0. Grid shows
     * only outside selection mode, for a current fragment with a non-zero subtitle id that is not
     * a FolderExplorerFragment. Search needs hasMedia and no selection mode.
     */
    private fun updateMenuItems(menu: Menu, spanCount: Int) {
        val isDarkTheme = sharedPreferences.getBoolean("isDark", false)

        val hasMedia = mMainTabAdapter.getFragments().filter { it is MediaExplorerFragment }
                .map { (it as BaseFragment<*, *>).getSubtitleResId() }
                .any { it > 0 }

        menu.findItem(R.id.grid).isVisible = (mMainTabAdapter.getFragments()[mTabPosition] as BaseFragment<*, *>).getSubtitleResId() != 0
                && mMainTabAdapter.getFragments()[mTabPosition] !is FolderExplorerFragment
                && !selectedMode.get()!!


        menu.findItem(R.id.search).isVisible = hasMedia && !selectedMode.get()!!

        // For a non-folder tab, spanCount 3 and 4 each pick their own icon and any other value
        // picks the small-module one. For example, 4 on the light theme gives
        // ic_view_comfy_black_24dp.
        if (mMainTabAdapter.getFragments()[mTabPosition] !is FolderExplorerFragment)
            menu.findItem(R.id.grid).setIcon(
                    when (spanCount) {
                        3 -> if (isDarkTheme) R.drawable.ic_view_module_dark
                        else R.drawable.ic_view_module_black_24dp

                        4 -> if (isDarkTheme) R.drawable.ic_view_comfy_dark_24dp
                        else R.drawable.ic_view_comfy_black_24dp

                        else -> if (isDarkTheme) R.drawable.ic_view_small_module_dark_24dp
                        else R.drawable.ic_view_small_module_black_24dp
                    })
    }

    /**
     * Repeats the rule from onCreate so the drawer image follows orientation changes that the
     * activity handles without being recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (findViewById<NavigationView>(GalleryResources.ViewIds.nav_view)!!
                .findViewById<View>(R.id.navigation_image) as AppCompatImageView).visibility = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) View.VISIBLE else View.GONE
    }

    /**
     * While selecting, Back ends selection mode instead of leaving the activity.
     */
    override fun onBackPressed() {
        if (!selectedMode.get()!!) super.onBackPressed() else onTabsChanged()
    }

    /**
     * After the base handling, the view model refreshes all fragments and each non-folder fragment
     * reloads its media. An active selection is ended, and the list is cleared either way.
     */
    override fun onIndexChanged(newNumber: Int) {
        super.onIndexChanged(newNumber)
        (viewModel).refreshFragments(mMainTabAdapter.getFragments())

        // Every fragment that isn't a FolderExplorerFragment must be a MediaExplorerFragment, or
        // the cast throws.
        mMainTabAdapter.getFragments().filter { it !is FolderExplorerFragment }
                .forEach { (it as MediaExplorerFragment).reloadMedia() }

        // onTabsChanged also clears the list, so the clear below matters only when selection mode
        // was off.
        if (selectedMode.get()!!) onTabsChanged()

        selectedMediaList.clear()
    }

    /**
     * Same refresh sequence as onIndexChanged, with the same need for every non-folder fragment to
     * be a MediaExplorerFragment.
     */
    override fun onComplete() {
        super.onComplete()
        (viewModel).refreshFragments(mMainTabAdapter.getFragments())
        mMainTabAdapter.getFragments().filter { it !is FolderExplorerFragment }
                .forEach { (it as MediaExplorerFragment).reloadMedia() }

        if (selectedMode.get()!!) onTabsChanged()

        selectedMediaList.clear()
    }

    override fun onScrolled(dy: Int) {
        viewModel.onScrolled(dy)
    }

    /**
     * Opens the create-album dialog. CharCountWatcher keeps the counter in step with the name
     * field, Cancel only closes, and Continue hands the field to CreateAlbumClickListener. As an
     * AlertDialog button, Continue closes the dialog even when the name is rejected, leaving only
     * the toast.
     */
    override fun onReset() {
        val factory = layoutInflater
        val alert: AlertDialog?

        val builder: AlertDialog.Builder?
        val view = factory.inflate(R.layout.alert_dialog, null)
        val editText = view.findViewById<EditText>(R.id.albumName)!!
        val textCount = view.findViewById<TextView>(R.id.textCount)!!
        editText.addTextChangedListener(CharCountWatcher(textCount))

        //Building Alert
        builder = AlertDialog.Builder(this
        ).setTitle(R.string.create_album
        ).setView(view
        ).setCancelable(true).setNegativeButton(R.string.cancel, NoOpClickListener
        ).setPositiveButton(getString(R.string.continue_button), CreateAlbumClickListener(this, editText))

        alert = builder?.create()
        alert?.show()
    }

    override fun getLayoutId() = R.layout.activity_dashboard

    /**
     * Both arguments are ignored; any title change rebuilds the menu and re-selects the current tab.
     */
    override fun onTitleUpdated(countAndSize: String, size: Int) {
        invalidateOptionsMenu()
        refreshCurrentFragment()
    }
}
