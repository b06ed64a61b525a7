// Stand-in for BigImageViewer's Fresco loader (com.github.piasy:FrescoImageLoader), which the
// registry does not serve: decodes the image through Fresco's pipeline, rotated by its EXIF data
// and downsampled to the screen size.
package com.github.piasy.biv.loader.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.github.piasy.biv.loader.ImageLoader;

/**
 * Decodes the image in memory through Fresco's pipeline and gives the callback a copied Bitmap,
 * unlike the library's Fresco loader, which saves the encoded image to a cache file and reports
 * that file.
 */
public final class FrescoImageLoader implements ImageLoader {

    private final Context appContext;
    private final SparseArray<DataSource<CloseableReference<CloseableImage>>> requests = new SparseArray<>();

    private FrescoImageLoader(Context appContext) {
        this.appContext = appContext;
    }

    public static FrescoImageLoader with(Context context) {
        return new FrescoImageLoader(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    @Override
    public void loadImage(final int requestId, Uri uri, final Callback callback) {
        cancel(requestId);
        DisplayMetrics screen = appContext.getResources().getDisplayMetrics();
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setRotationOptions(RotationOptions.autoRotate())
                .setResizeOptions(new ResizeOptions(screen.widthPixels, screen.heightPixels))
                .build();
        final DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, this);
        requests.put(requestId, dataSource);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (!dataSource.isFinished() || requests.get(requestId) != dataSource) {
                    return;
                }
                requests.remove(requestId);
                if (bitmap == null) {
                    callback.onFail(new IllegalStateException("Not a still image"));
                    return;
                }
                // Fresco recycles its bitmap once this call returns, so the view gets a copy.
                Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
                callback.onSuccess(bitmap.copy(config, false));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> failed) {
                if (requests.get(requestId) == failed) {
                    requests.remove(requestId);
                    callback.onFail(failed.getFailureCause());
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    @Override
    public void cancel(int requestId) {
        DataSource<CloseableReference<CloseableImage>> dataSource = requests.get(requestId);
        if (dataSource != null) {
            requests.remove(requestId);
            dataSource.close();
        }
    }
}
