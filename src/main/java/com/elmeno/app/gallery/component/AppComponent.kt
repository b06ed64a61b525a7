/*
 * Declares the Dagger graph that joins AppModule and DatabaseModule and gives members-injection
 * entry points to activities, fragments, adapters, view models, media loaders and file utilities.
 * Dagger generates DaggerAppComponent from this interface. Application builds it with an AppModule
 * that holds the Application. DatabaseModule has no constructor arguments, so Dagger creates it
 * itself. The graph can inject the Application, its Context, the default SharedPreferences and the
 * Room AppDatabase. The database binding needs the Context, which comes from AppModule. Each
 * target calls component.inject(this) to receive these dependencies.
 */
package com.elmeno.app.gallery.component

import com.elmeno.app.gallery.module.AppModule
import com.elmeno.app.gallery.module.DatabaseModule
import com.elmeno.app.gallery.ui.albumCreate.AlbumCreateActivityViewModel
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivity
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivityViewModel
import com.elmeno.app.gallery.ui.main.MainActivity
import com.elmeno.app.gallery.ui.main.MainActivityViewModel
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderAdapter
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderExplorerFragment
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderExplorerViewModel
import com.elmeno.app.gallery.ui.main.mediaExplorer.GalleryViewModel
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaGridAdapter
import com.elmeno.app.gallery.ui.photoDetail.viewPagerFragment.ViewPagerFragment
import com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomActivity
import com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomActivityViewModel
import com.elmeno.app.gallery.ui.privateRoom.questionInput.QuestionInputFragmentViewModel
import com.elmeno.app.gallery.util.DateHeaderBuilder
import com.elmeno.app.gallery.util.FileOperationController
import com.elmeno.app.gallery.util.FolderListBuilder
import com.elmeno.app.gallery.util.SdCardPermissionUtil
import com.elmeno.app.gallery.util.folder.FolderMediaLoader
import com.elmeno.app.gallery.util.folder.MediaLoader
import com.elmeno.app.gallery.util.folder.MediaSearcher
import com.elmeno.app.gallery.util.folder.PrivateMediaLoader
import com.elmeno.app.gallery.util.folder.TrashLoader
import com.elmeno.app.gallery.util.photoViewer.PhotoViewer
import com.elmeno.app.gallery.util.photoViewer.PhotoViewerViewModel
import com.elmeno.app.gallery.util.service.FileOperationManager
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class, DatabaseModule::class])
interface AppComponent {
    fun inject(target: FileOperationManager)
    fun inject(target: SdCardPermissionUtil)
    fun inject(target: PhotoViewer)
    fun inject(target: PhotoViewerViewModel)
    fun inject(target: FileOperationController)
    fun inject(target: DateHeaderBuilder)
    fun inject(target: FolderListBuilder)
    fun inject(target: TrashLoader)
    fun inject(target: MediaSearcher)
    fun inject(target: MediaLoader)
    fun inject(target: FolderMediaLoader)
    fun inject(target: PrivateMediaLoader)
    fun inject(target: QuestionInputFragmentViewModel)
    fun inject(target: PrivateRoomActivityViewModel)
    fun inject(target: PrivateRoomActivity)
    fun inject(target: ViewPagerFragment)
    fun inject(target: MediaExplorerFragment)
    fun inject(target: MediaGridAdapter)
    fun inject(target: GalleryViewModel)
    fun inject(target: FolderExplorerFragment)
    fun inject(target: FolderAdapter)
    fun inject(target: FolderExplorerViewModel)
    fun inject(target: MainActivityViewModel)
    fun inject(target: MainActivity)
    fun inject(target: AlbumListExplorerActivityViewModel)
    fun inject(target: AlbumListExplorerActivity)
    fun inject(target: AlbumCreateActivityViewModel)
}
