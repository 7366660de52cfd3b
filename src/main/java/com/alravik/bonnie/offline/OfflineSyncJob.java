package com.alravik.bonnie.offline;

import android.util.Log;

import com.evernote.android.job.Job;
import com.alravik.bonnie.models.realm.RealmCard;
import com.alravik.bonnie.models.realm.RealmSectionData;

import io.realm.Realm;

public class OfflineSyncJob extends Job {
    public static final String ID = "OfflineSyncJob";

    /**
     * Must be set before the job runs. OfflineSyncJobImpl assigns the shared AppOfflineDownloader.
     */
    OfflineDownloader downloader;

    @Override
    protected Job.Result a(Job.Params params) {
        return downloader.download();
    }

    public static void clearOfflineData() {
        Realm realm = Realm.l();
        realm.c();
        for (RealmCard card : realm.b(RealmCard.class).a("favorite", false).a()) {
            card.deleteFromRealm();
        }
        realm.c(RealmSectionData.class);
        realm.d();
        realm.close();

        // A failed compaction is only logged, never thrown.
        if (!Realm.f(realm.h())) {
            Log.e("OfflineSyncJob", "Failed to compact realm!");
        }
    }
}
