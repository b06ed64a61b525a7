// Stand-in for the customised JZVideoPlayer the app was built with (its code is not published;
// the registry serves only the cn.jzvd:jiaozivideoplayer 6.2.12 release): the release's standard
// player plus what the app calls on it: a repeat flag, click and state listeners, and offsets that
// keep the bottom controls clear of the navigation bar and the viewer's own bottom bar.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class JZVideoPlayerCustom extends JZVideoPlayerStandard {

    /** When true, a video that plays to its end starts again from the beginning. */
    public boolean repeat;

    private VideoClickListener videoClickListener;
    private VideoStateListener videoStateListener;

    public JZVideoPlayerCustom(Context context) {
        super(context);
    }

    public JZVideoPlayerCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoClickListener(VideoClickListener listener) {
        videoClickListener = listener;
    }

    public void setVideoStateListener(VideoStateListener listener) {
        videoStateListener = listener;
    }

    /** Portrait with an on-screen navigation bar: the controls sit bottomOffset above the bottom. */
    public void setVerticalBottomProgress(int bottomOffset) {
        setBottomOffsets(0, bottomOffset);
    }

    /**
     * Landscape with an on-screen navigation bar: the controls end navigationBarSize before the
     * right edge and sit bottomOffset above the bottom.
     */
    public void setHorizontalBottomProgress(int navigationBarSize, int bottomOffset) {
        setBottomOffsets(navigationBarSize, bottomOffset);
    }

    /** No on-screen navigation bar: the controls sit bottomOffset above the bottom. */
    public void setBottomProgressWithPhysicalButtons(int bottomOffset) {
        setBottomOffsets(0, bottomOffset);
    }

    private void setBottomOffsets(int right, int bottom) {
        for (View view : new View[]{bottomContainer, bottomProgressBar}) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.rightMargin = right;
            params.bottomMargin = bottom;
            view.setLayoutParams(params);
        }
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        if (videoClickListener != null) {
            videoClickListener.onVideoClick(bottomContainer.getVisibility() == View.VISIBLE);
        }
    }

    @Override
    public void onAutoCompletion() {
        if (repeat) {
            JZMediaManager.seekTo(0);
            JZMediaManager.start();
            return;
        }
        super.onAutoCompletion();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (videoStateListener != null) {
            videoStateListener.onVideoPlaying();
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        notifyStopped();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        notifyStopped();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        notifyStopped();
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        notifyStopped();
    }

    private void notifyStopped() {
        if (videoStateListener != null) {
            videoStateListener.onVideoStopped();
        }
    }
}
