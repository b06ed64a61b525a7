// Stand-in for BigImageViewer's view (com.github.piasy:BigImageViewer), which the registry does
// not serve: shows the image at a Uri, fitted into the view, loaded by BigImageViewer's loader.
package com.github.piasy.biv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.ImageLoader;

public class BigImageView extends FrameLayout {

    private static final String TAG = "BigImageView";

    private final ImageView imageView;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads the image at uri and shows it once decoded; the image shown until then stays. */
    public void showImage(final Uri uri) {
        BigImageViewer.imageLoader().loadImage(hashCode(), uri, new ImageLoader.Callback() {
            @Override
            public void onSuccess(Bitmap image) {
                imageView.setImageBitmap(image);
            }

            @Override
            public void onFail(Throwable error) {
                Log.w(TAG, "Cannot show " + uri, error);
            }
        });
    }

    /** Drops a load still running; the image already shown stays. */
    public void cancel() {
        BigImageViewer.imageLoader().cancel(hashCode());
    }
}
