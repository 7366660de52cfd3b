/*
 * Connects android-job to the offline sync. create builds the sync job for its tag, scheduleJob
 * replaces any scheduled sync with one built from the offline preferences, and logJobs and
 * cancelAll inspect or clear the jobs under that tag.
 */
package com.alravik.bonnie.offline;

import android.content.Context;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.alravik.bonnie.preferences.OfflinePreferences;

import java.util.Set;

public class OfflineJobCreator implements JobCreator {
    public static final String LogTag = "OfflineJobFactory";

    private final Context context;

    public OfflineJobCreator(Context context){
        this.context= context;
    }

    @Override
    public Job create(String tag) {
        switch(tag) {
            case OfflineSyncJob.ID:
                return OfflineSyncJobImpl.of(context);
            default:
                return null;
        }
    }

    public static void scheduleJob(OfflinePreferences prefs) {
        // Existing jobs are canceled first, so a parse failure below leaves no sync scheduled at
        // all.
        JobManager.instance().cancelAllForTag(OfflineSyncJob.ID);

        JobRequest.Builder builder = new JobRequest.Builder(OfflineSyncJob.ID);
        String interval = prefs.getOfflineScheduleInterval().get();
        // The interval preference is in hours; "0" leaves the request without a period.
        if (!interval.equals("0")) {
            try {
                // The long literals make the multiplication long, so "6" gives 6 × 3,600,000 =
                // 21,600,000 ms.
                Long milliseconds = Integer.parseInt(interval) * 3600L * 1000L;
                builder.setPeriodic(milliseconds);
                Log.d(LogTag, "Scheduling offline job for approx " + milliseconds + " ms from now");
            } catch (NumberFormatException e) {
                Log.e(LogTag, "Error parsing execution interval, not continuing", e);
                return;
            }
        }

        Set<String> conditions = prefs.getOfflineScheduleConditions().get();
        builder.setRequiresCharging(conditions.contains("charging"));
        // "mobile" allows any connection; without it the job waits for an unmetered network.
        builder.setRequiredNetworkType(conditions.contains("mobile") ? JobRequest.NetworkType.CONNECTED : JobRequest.NetworkType.UNMETERED);

        // Jobs are always persisted in android-job 1.2, which has no setPersisted(true) any more.
        builder.setRequirementsEnforced(true);
        // Replaces a pending request with the same tag instead of adding a second one.
        builder.setUpdateCurrent(true);

        builder.build().schedule();
    }

    public static void logJobs() {
        for (JobRequest jobReq : JobManager.instance().getAllJobRequestsForTag(OfflineSyncJob.ID)) {
            Log.d(LogTag, "Offline job req: " + jobReq);
        }
        for (Job job : JobManager.instance().getAllJobsForTag(OfflineSyncJob.ID)) {
            Log.d(LogTag, "Offline job: " + job);
        }
    }

    public static void cancelAll() {
        Log.d(LogTag, "Cancelling all offline sync jobs");
        JobManager.instance().cancelAllForTag(OfflineSyncJob.ID);
        logJobs();
    }
}
