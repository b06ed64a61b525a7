// Listener of JZVideoPlayerCustom (this folder), the customised player the app was built with,
// which no registry serves: told when playback starts and when it stops (pause, end, error, reset).
package cn.jzvd;

public interface VideoStateListener {

    void onVideoPlaying();

    void onVideoStopped();
}
