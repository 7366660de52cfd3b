/*
 * Creates sync jobs whose downloader is the shared AppOfflineDownloader, so scheduled runs and
 * manual starts share one executor and one cancel state.
 */
package com.alravik.bonnie.offline;

import android.content.Context;

public final class OfflineSyncJobImpl extends OfflineSyncJob {
    private Context context;

    private OfflineSyncJobImpl(Context context) {
        this.context = context;
        this.initDownloader();
    }

    public static OfflineSyncJobImpl of(Context context) {
        return new OfflineSyncJobImpl(context);
    }

    private void initDownloader() {
        this.downloader = AppOfflineDownloader.getInstance(context);
    }
}
