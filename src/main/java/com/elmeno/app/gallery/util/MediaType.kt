package com.elmeno.app.gallery.util

/**
 * Every extension except FLV and JPGV starts with a dot.
 */
enum class MediaType constructor(val type: String, val extension: String) {
    JPEG("image/jpeg", ".jpeg"),
    JPG("image/jpg", ".jpg"),
    PNG("image/png", ".png"),
    MP4("video/mp4", ".mp4"),
    MPA("video/mpeg", ".mpa"),
    FLV("video/x-flv", "flv"),
    MKV("video/x-matroska", ".mkv"),
    MJ2("video/mj2", ".mj2"),
    JPM("video/jpm", ".jpm"),
    JPGV("video/jpeg", "jpgv");

    fun getMimeType(): String = type
}
