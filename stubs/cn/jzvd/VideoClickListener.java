// Listener of JZVideoPlayerCustom (this folder), the customised player the app was built with,
// which no registry serves: told when a tap toggles the player's own controls.
package cn.jzvd;

public interface VideoClickListener {

    /** showControls is true when the player's controls have just become visible. */
    void onVideoClick(Boolean showControls);
}
