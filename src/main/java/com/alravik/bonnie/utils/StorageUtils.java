package com.alravik.bonnie.utils;

import android.os.StatFs;

/**
 * Sizes of a file system, in bytes.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static long getTotalBytes(StatFs stats) {
        return stats.getBlockCountLong() * stats.getBlockSizeLong();
    }

    /**
     * The bytes the app may still write, not counting blocks kept for the system.
     */
    public static long getAvailableBytes(StatFs stats) {
        return stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
    }
}
