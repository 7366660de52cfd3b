package com.alravik.bonnie;

import android.app.Application;

import com.alravik.bonnie.offline.OfflineJobCreator;
import com.evernote.android.job.JobManager;

import io.realm.Realm;

/**
 * Sets up at start what the app's screens and jobs use: the object store that backs offline data,
 * favorites and read marks, and the job manager that runs the scheduled offline download.
 */
public class BonnieApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        JobManager.create(this).addJobCreator(new OfflineJobCreator(this));
    }
}
