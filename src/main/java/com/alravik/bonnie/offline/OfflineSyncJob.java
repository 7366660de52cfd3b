/*
 * Background job that runs one offline download pass through a downloader set by its subclass,
 * plus a static helper that wipes all non-favorite offline data.
 */
package com.alravik.bonnie.offline;

import android.util.Log;

import com.evernote.android.job.Job;
import com.alravik.bonnie.models.realm.RealmCard;
import com.alravik.bonnie.models.realm.RealmSectionData;

import io.realm.Realm;

public class OfflineSyncJob extends Job {
    public static final String ID = "OfflineSyncJob";

    OfflineDownloader downloader;

    @Override
    protected Job.Result onRunJob(Job.Params params) {
        return downloader.download();
    }

    public static void clearOfflineData() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (RealmCard card : realm.where(RealmCard.class).equalTo("favorite", false).findAll()) {
            card.deleteFromRealm();
        }
        realm.delete(RealmSectionData.class);
        realm.commitTransaction();
        realm.close();

        // Compaction runs after close because Realm cannot compact a file while instances are
        // open; the closed instance still supplies the configuration.
        if (!Realm.compactRealm(realm.getConfiguration())) {
            Log.e("OfflineSyncJob", "Failed to compact realm!");
        }
    }
}
