package com.jieli.stream.dv.running2.util;

/**
 * Thumbnails are kept as files (AppUtils.getCacheThumbPath); nothing is held in memory.
 */
public class ThumbnailManager {
    public static void release() {
    }
}
