/*
 * Builds the app's object graph and fills fields of screens, view models, adapters and loaders
 * with four shared values: the Application, a Context, SharedPreferences and an AppDatabase.
 * Builder.build checks that an AppModule was supplied and supplies a DatabaseModule. The
 * constructor then runs initialize, which wraps each factory in a DoubleCheck provider so each
 * value is created at most once per component, on first use. Each public inject overload forwards
 * to a private injectX method, which pulls the values it needs from those providers and passes
 * them to static setters on the matching Injector class.
 */
package com.elmeno.app.gallery.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmeno.app.gallery.Application;
import com.elmeno.app.gallery.db.AppDatabase;
import com.elmeno.app.gallery.module.AppDatabaseFactory;
import com.elmeno.app.gallery.module.AppModule;
import com.elmeno.app.gallery.module.ApplicationFactory;
import com.elmeno.app.gallery.module.ContextFactory;
import com.elmeno.app.gallery.module.DatabaseModule;
import com.elmeno.app.gallery.module.SharedPreferencesFactory;
import com.elmeno.app.gallery.ui.albumCreate.AlbumCreateActivityViewModel;
import com.elmeno.app.gallery.ui.albumCreate.AlbumCreateViewModelInjector;
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivity;
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivityInjector;
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivityViewModel;
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerViewModelInjector;
import com.elmeno.app.gallery.ui.main.MainActivity;
import com.elmeno.app.gallery.ui.main.MainActivityInjector;
import com.elmeno.app.gallery.ui.main.MainActivityViewModel;
import com.elmeno.app.gallery.ui.main.MainViewModelInjector;
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderExplorerFragment;
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderExplorerFragmentInjector;
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderExplorerViewModel;
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderAdapter;
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderExplorerViewModelInjector;
import com.elmeno.app.gallery.ui.main.mediaExplorer.GalleryViewModel;
import com.elmeno.app.gallery.ui.main.mediaExplorer.GalleryViewModelInjector;
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment;
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragmentInjector;
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaGridAdapter;
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerPresenterInjector;
import com.elmeno.app.gallery.ui.photoDetail.viewPagerFragment.ViewPagerFragment;
import com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomActivity;
import com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomActivityViewModel;
import com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomViewModelInjector;
import com.elmeno.app.gallery.ui.privateRoom.questionInput.QuestionInputFragmentViewModel;
import com.elmeno.app.gallery.ui.privateRoom.questionInput.QuestionInputViewModelInjector;
import com.elmeno.app.gallery.util.FileOperationControllerInjector;
import com.elmeno.app.gallery.util.DateHeaderBuilder;
import com.elmeno.app.gallery.util.FileOperationController;
import com.elmeno.app.gallery.util.DateHeaderBuilderInjector;
import com.elmeno.app.gallery.util.FolderListBuilder;
import com.elmeno.app.gallery.util.FolderListBuilderInjector;
import com.elmeno.app.gallery.util.SdCardPermissionUtil;
import com.elmeno.app.gallery.util.SdCardPermissionUtilInjector;
import com.elmeno.app.gallery.util.folder.GalleryControllerInjector;
import com.elmeno.app.gallery.util.folder.GalleryIndexerInjector;
import com.elmeno.app.gallery.util.folder.GalleryLoaderInjector;
import com.elmeno.app.gallery.util.folder.GalleryRepositoryInjector;
import com.elmeno.app.gallery.util.folder.GalleryServiceInjector;
import com.elmeno.app.gallery.util.folder.FolderMediaLoader;
import com.elmeno.app.gallery.util.folder.MediaLoader;
import com.elmeno.app.gallery.util.folder.PrivateMediaLoader;
import com.elmeno.app.gallery.util.folder.MediaSearcher;
import com.elmeno.app.gallery.util.folder.TrashLoader;
import com.elmeno.app.gallery.util.photoViewer.PhotoViewer;
import com.elmeno.app.gallery.util.photoViewer.PhotoViewerFragmentInjector;
import com.elmeno.app.gallery.util.photoViewer.PhotoViewerViewModel;
import com.elmeno.app.gallery.util.photoViewer.PhotoViewerViewModelInjector;
import com.elmeno.app.gallery.util.service.FileOperationManager;
import com.elmeno.app.gallery.util.service.FileOperationManagerInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each provider here is a DoubleCheck, so the first get() calls the module and later calls
   * return the same object; none of the four is built until an inject method asks for it.
   */
  private Provider<Application> application;

  private Provider<Context> context;

  private Provider<SharedPreferences> sharedPreferences;

  /**
   * Depends on context: the first appDatabase.get() also resolves the context provider so the
   * database can be opened with it.
   */
  private Provider<AppDatabase> appDatabase;

  /**
   * Private so instances come only from Builder.build, which has already checked that appModule is
   * non-null and has filled databaseModule.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Starts an empty Builder; appModule must be set on it before build, or build throws
   * IllegalStateException.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Creates providers only; no module method runs here. The factories keep references to the
   * modules and, for the database, to the context provider.
   */
  private void initialize(final Builder builder) {
    this.application =
        DoubleCheck.provider(ApplicationFactory.create(builder.appModule));
    this.context =
        DoubleCheck.provider(ContextFactory.create(builder.appModule));
    this.sharedPreferences =
        DoubleCheck.provider(SharedPreferencesFactory.create(builder.appModule));
    // Must come after the context assignment: AppDatabaseFactory captures the field's current
    // value, so if this ran first it would hold null and the first database lookup would throw
    // NullPointerException.
    this.appDatabase =
        DoubleCheck.provider(AppDatabaseFactory.create(builder.databaseModule, context));
  }

  /**
   * Each inject overload is picked by the static type of its argument and delegates to an injectX
   * method; the overloads differ only in which values are pushed into the instance.
   */
  @Override
  public void inject(GalleryViewModel galleryViewModel) {
    injectGalleryViewModel(galleryViewModel);
  }

  @Override
  public void inject(AlbumCreateActivityViewModel albumCreateActivityViewModel) {
    injectAlbumCreateActivityViewModel(albumCreateActivityViewModel);
  }

  @Override
  public void inject(MainActivityViewModel mainActivityViewModel) {
    injectMainActivityViewModel(mainActivityViewModel);
  }

  @Override
  public void inject(AlbumListExplorerActivity albumListExplorerActivity) {
    injectAlbumListExplorerActivity(albumListExplorerActivity);
  }

  @Override
  public void inject(AlbumListExplorerActivityViewModel albumListExplorerActivityViewModel) {
    injectAlbumListExplorerActivityViewModel(albumListExplorerActivityViewModel);
  }

  @Override
  public void inject(PrivateRoomActivityViewModel privateRoomActivityViewModel) {
    injectPrivateRoomActivityViewModel(privateRoomActivityViewModel);
  }

  @Override
  public void inject(QuestionInputFragmentViewModel questionInputFragmentViewModel) {
    injectQuestionInputFragmentViewModel(questionInputFragmentViewModel);
  }

  @Override
  public void inject(MediaGridAdapter mediaGridAdapter) {
    injectMediaGridAdapter(mediaGridAdapter);
  }

  @Override
  public void inject(MediaExplorerFragment mediaFragment) {
    injectMediaExplorerFragment(mediaFragment);
  }

  @Override
  public void inject(FolderAdapter folderAdapter) {
    injectFolderAdapter(folderAdapter);
  }

  @Override
  public void inject(FolderExplorerFragment folderFragment) {
    injectFolderExplorerFragment(folderFragment);
  }

  @Override
  public void inject(FileOperationManager fileOperationManager) {
    injectFileOperationManager(fileOperationManager);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(MediaLoader mediaLoader) {
    injectMediaLoader(mediaLoader);
  }

  @Override
  public void inject(FolderMediaLoader folderMediaLoader) {
    injectFolderMediaLoader(folderMediaLoader);
  }

  @Override
  public void inject(TrashLoader trashLoader) {
    injectTrashLoader(trashLoader);
  }

  @Override
  public void inject(PrivateMediaLoader privateMediaLoader) {
    injectPrivateMediaLoader(privateMediaLoader);
  }

  @Override
  public void inject(DateHeaderBuilder dateHeaderBuilder) {
    injectDateHeaderBuilder(dateHeaderBuilder);
  }

  @Override
  public void inject(FolderListBuilder folderListBuilder) {
    injectFolderListBuilder(folderListBuilder);
  }

  @Override
  public void inject(FileOperationController fileOperationController) {
    injectFileOperationController(fileOperationController);
  }

  @Override
  public void inject(SdCardPermissionUtil sdCardPermissionUtil) {
    injectSdCardPermissionUtil(sdCardPermissionUtil);
  }

  @Override
  public void inject(PhotoViewerViewModel photoViewerViewModel) {
    injectPhotoViewerViewModel(photoViewerViewModel);
  }

  @Override
  public void inject(PhotoViewer photoViewer) {
    injectPhotoViewer(photoViewer);
  }

  @Override
  public void inject(MediaSearcher mediaSearcher) {
    injectMediaSearcher(mediaSearcher);
  }

  /**
   * On the first call across the whole component, sharedPreferences.get() invokes
   * AppModule.provideSharedPreferences and caches the result; later injections, such as
   * MainActivityViewModel's, receive that same object.
   */
  private GalleryViewModel injectGalleryViewModel(GalleryViewModel instance) {
    GalleryViewModelInjector.setPreferences(instance, sharedPreferences.get());
    return instance;
  }

  private AlbumCreateActivityViewModel injectAlbumCreateActivityViewModel(
      AlbumCreateActivityViewModel instance) {
    // Because appDatabase is lazy, this may be the point where the database is first created, and
    // the Context is fetched at the same moment.
    AlbumCreateViewModelInjector.setDatabase(instance, appDatabase.get());
    return instance;
  }

  private MainActivityViewModel injectMainActivityViewModel(
      MainActivityViewModel instance) {
    MainViewModelInjector.setPreferences(instance, sharedPreferences.get());
    return instance;
  }

  private AlbumListExplorerActivity injectAlbumListExplorerActivity(
      AlbumListExplorerActivity instance) {
    AlbumListExplorerActivityInjector.setDatabase(instance, appDatabase.get());
    return instance;
  }

  private AlbumListExplorerActivityViewModel injectAlbumListExplorerActivityViewModel(
      AlbumListExplorerActivityViewModel instance) {
    // Pulls two values in order; if the database factory throws because DatabaseModule returned
    // null, preferences are never set on this instance.
    AlbumListExplorerViewModelInjector.setDatabase(instance, appDatabase.get());
    AlbumListExplorerViewModelInjector.setPreferences(instance, sharedPreferences.get());
    return instance;
  }

  private PrivateRoomActivityViewModel injectPrivateRoomActivityViewModel(
      PrivateRoomActivityViewModel instance) {
    PrivateRoomViewModelInjector.setPreferences(instance, sharedPreferences.get());
    return instance;
  }

  private QuestionInputFragmentViewModel injectQuestionInputFragmentViewModel(
      QuestionInputFragmentViewModel instance) {
    QuestionInputViewModelInjector.setPreferences(instance, sharedPreferences.get());
    return instance;
  }

  private MediaGridAdapter injectMediaGridAdapter(MediaGridAdapter instance) {
    MediaExplorerFragmentInjector.setPreferences(instance, sharedPreferences.get());
    // application.get() returns the same Application object on every call, so every class given it
    // here and in the loaders below shares one instance.
    MediaExplorerFragmentInjector.setApplication(instance, application.get());
    return instance;
  }

  private MediaExplorerFragment injectMediaExplorerFragment(MediaExplorerFragment instance) {
    MediaExplorerPresenterInjector.setPreferences(instance, sharedPreferences.get());
    return instance;
  }

  private FolderAdapter injectFolderAdapter(FolderAdapter instance) {
    FolderExplorerViewModelInjector.setPreferences(instance, sharedPreferences.get());
    return instance;
  }

  private FolderExplorerFragment injectFolderExplorerFragment(FolderExplorerFragment instance) {
    FolderExplorerFragmentInjector.setPreferences(instance, sharedPreferences.get());
    return instance;
  }

  private FileOperationManager injectFileOperationManager(FileOperationManager instance) {
    // Database first, then Application; a failure in either provider leaves the later setters
    // unrun.
    FileOperationManagerInjector.setDatabase(instance, appDatabase.get());
    FileOperationManagerInjector.setApplication(instance, application.get());
    return instance;
  }

  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivityInjector.setDatabase(instance, appDatabase.get());
    return instance;
  }

  private MediaLoader injectMediaLoader(MediaLoader instance) {
    GalleryServiceInjector.setApplication(instance, application.get());
    GalleryServiceInjector.setDatabase(instance, appDatabase.get());
    return instance;
  }

  private FolderMediaLoader injectFolderMediaLoader(FolderMediaLoader instance) {
    GalleryRepositoryInjector.setDatabase(instance, appDatabase.get());
    GalleryRepositoryInjector.setApplication(instance, application.get());
    return instance;
  }

  private TrashLoader injectTrashLoader(TrashLoader instance) {
    GalleryIndexerInjector.setDatabase(instance, appDatabase.get());
    GalleryIndexerInjector.setApplication(instance, application.get());
    return instance;
  }

  private PrivateMediaLoader injectPrivateMediaLoader(PrivateMediaLoader instance) {
    GalleryLoaderInjector.setApplication(instance, application.get());
    return instance;
  }

  private DateHeaderBuilder injectDateHeaderBuilder(DateHeaderBuilder instance) {
    DateHeaderBuilderInjector.setApplication(instance, application.get());
    return instance;
  }

  private FolderListBuilder injectFolderListBuilder(FolderListBuilder instance) {
    FolderListBuilderInjector.setApplication(instance, application.get());
    return instance;
  }

  /**
   * The only injection that takes all three of database, Application and preferences. No injectX
   * method reads the bare Context provider, which is used only by the database factory.
   */
  private FileOperationController injectFileOperationController(FileOperationController instance) {
    FileOperationControllerInjector.setDatabase(instance, appDatabase.get());
    FileOperationControllerInjector.setApplication(instance, application.get());
    FileOperationControllerInjector.setPreferences(instance, sharedPreferences.get());
    return instance;
  }

  private SdCardPermissionUtil injectSdCardPermissionUtil(SdCardPermissionUtil instance) {
    SdCardPermissionUtilInjector.setApplication(instance, application.get());
    SdCardPermissionUtilInjector.setPreferences(instance, sharedPreferences.get());
    return instance;
  }

  private PhotoViewerViewModel injectPhotoViewerViewModel(PhotoViewerViewModel instance) {
    PhotoViewerViewModelInjector.setPreferences(instance, sharedPreferences.get());
    return instance;
  }

  private PhotoViewer injectPhotoViewer(PhotoViewer instance) {
    PhotoViewerFragmentInjector.setDatabase(instance, appDatabase.get());
    return instance;
  }

  private MediaSearcher injectMediaSearcher(MediaSearcher instance) {
    GalleryControllerInjector.setApplication(instance, application.get());
    GalleryControllerInjector.setDatabase(instance, appDatabase.get());
    return instance;
  }

  /**
   * Collects modules for the component. Only appModule has a setter, so build creates a fresh
   * DatabaseModule unless an earlier build on the same Builder already stored one.
   */
  public static final class Builder {
    private AppModule appModule;

    private DatabaseModule databaseModule;

    private Builder() {
    }

    /**
     * Each call returns a new component with its own DoubleCheck providers. For example, building
     * twice and injecting from both calls provideDatabase and provideSharedPreferences once per
     * component, twice in all.
     */
    public AppComponent build() {
      if (appModule == null) {
        // A missing AppModule fails here rather than during injection, because all four providers
        // depend on it, the database through the context.
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Null is rejected at once with NullPointerException, so build's null check only catches the
      // case where this setter was never called.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }

  // No members to inject.
  @Override
  public void inject(FolderExplorerViewModel folderExplorerViewModel) {
  }

  // No members to inject.
  @Override
  public void inject(ViewPagerFragment viewPagerFragment) {
  }

  // No members to inject.
  @Override
  public void inject(PrivateRoomActivity privateRoomActivity) {
  }

}
