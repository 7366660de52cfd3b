/*
 * Runs one offline download pass. It matches the sections enabled in offline preferences against
 * the configured sections, queues each offline-capable section and its subsections as a
 * SectionDownloader task on a four-thread pool, waits for them, then removes stale stored
 * sections. Progress goes out on the EventBus as DownloadCompleteEvent posts: a null-section start
 * and finish event for the whole pass, plus a start event and a success event for each section.
 * The executor, downloads map and canceled flag are shared between download and cancel, so cancel
 * may only be called after a download has begun.
 */
package com.alravik.bonnie.offline;

import android.content.Context;
import android.util.Log;

import com.evernote.android.job.Job;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.models.realm.RealmCard;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.bonnie.preferences.OfflinePreferences;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OfflineDownloader {
    OfflinePreferences preferences;

    ConfigManager config;

    Context context;

    private ScheduledThreadPoolExecutor executor;

    /**
     * Keyed by downloader so that cancel can reach every SectionDownloader of the current pass,
     * not only its future.
     */
    private Map<SectionDownloader, Future> downloads;
    private boolean canceled = false;

    public void start() {
        download();
    }

    /**
     * Returns RESCHEDULE while an earlier uncanceled pass still owns a live executor, FAILURE when
     * interrupted or canceled, and SUCCESS after stale data is cleared.
     */
    public Job.Result download() {
        Log.d("OfflineDownloader", "Starting offline downloader execution, executor: " + executor);

        if (executor != null && !executor.isTerminated() && !canceled) {
            Log.d("OfflineDownloader", "Executor is still running!!!!");
            return Job.Result.RESCHEDULE;
        }

        canceled = false;

        executor = new ScheduledThreadPoolExecutor(4);

        EventBus.getDefault().post(new DownloadCompleteEvent(null, false, false));

        Set<String> sections = preferences.getOfflineModeFronts().get();
        boolean downloadImages = preferences.getOfflineImages().get();

        Map<String, SectionModel> sectionsById = new HashMap<>();
        for (SectionModel section : config.getSections()) {
            sectionsById.put(section.uuid.toString(), section);
        }

        List<SectionModel> sectionsToDownload = new ArrayList<>();
        // Enabled ids that have no matching configured section are skipped.
        for (String uuid : sections) {
            SectionModel section = sectionsById.get(uuid);
            if (section != null) {
                sectionsToDownload.add(section);
            }
        }

        downloads = new HashMap<>();

        queueSections(sectionsToDownload, downloadImages);

        Log.d("OfflineDownloader", "Fronts to download: " + sections);
        Log.d("OfflineDownloader", "Download images: " + downloadImages);

        // shutdown lets the queued sections finish; awaitTermination then blocks this thread for
        // at most three minutes.
        executor.shutdown();

        try {
            executor.awaitTermination(3, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return Job.Result.FAILURE;
        }

        Log.d("OfflineDownloader", "Executor finished. Terminated: " + executor.isTerminated() + " | shutdown: " + executor.isShutdown() + " | wasCanceled: " + canceled);

        // A canceled pass returns before stale-section deletion and before the final completion
        // event.
        if (canceled) {
            return Job.Result.FAILURE;
        }

        deleteStaleSections(sections);

        OfflineJobCreator.logJobs();

        EventBus.getDefault().post(new DownloadCompleteEvent(null, true, false));

        return Job.Result.SUCCESS;
    }

    private void deleteStaleSections(Set<String> enabledSections) {
        Realm realm = Realm.getDefaultInstance();

        RealmResults<RealmSectionData> sections = realm.where(RealmSectionData.class).findAll();
        realm.beginTransaction();
        for (RealmSectionData sectionData : sections) {
            boolean isEnabled = enabledSections.contains(sectionData.realmGet$sectionUuid());
            // Stale means last written more than 24 hours (86,400,000 ms) ago, so a disabled
            // section updated an hour ago survives this pass.
            boolean isStale = sectionData.realmGet$lastUpdated() < System.currentTimeMillis() - 24 * 3600 * 1000;
            if (!isEnabled && isStale) {
                Log.d("OfflineDownloader", "Deleting section " + sectionData.realmGet$sectionUuid());
                // The cards are read before deleteFromRealm because the section object can no
                // longer be used once it is deleted.
                RealmList<RealmCard> cards = sectionData.getRealmCards();
                sectionData.deleteFromRealm();
                RealmSectionData.deleteUnusedCards(realm, cards);
            }
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Recurses into subsections whether or not the parent supports offline mode, so an
     * offline-capable child of an unsupported parent is still queued.
     */
    private void queueSections(List<SectionModel> sectionsToDownload, boolean downloadImages) {
        for (SectionModel section : sectionsToDownload) {
            if (section.supportsOfflineMode()) {
                queueSection(section, downloadImages);
            }
            queueSections(section.subsections, downloadImages);
        }
    }

    private void queueSection(SectionModel section, boolean downloadImages) {
        EventBus.getDefault().post(new DownloadCompleteEvent(section.uuid.toString(), false, false));

        SectionDownloader sectionDownloader = new SectionDownloader(context);
        Future future = executor.submit(() -> {
            Log.d("OfflineDownloader", "Before section downloader ran. " + section);
            boolean success = sectionDownloader.download(section, downloadImages);
            Log.d("OfflineDownloader", "After section downloader ran. " + section + " | success: " + success);
            // No success event is posted for a section that finishes after the pass was canceled.
            if (success && !canceled) {
                EventBus.getDefault().post(new DownloadCompleteEvent(section.uuid.toString(), true, false));
            }
        });
        downloads.put(sectionDownloader, future);
    }

    public void cancel() {
        Log.d("OfflineDownloader", "Canceling offline download task");

        canceled = true;
        // shutdownNow interrupts the running section tasks, and each downloader is also canceled
        // so that its own card pool stops too.
        executor.shutdownNow();
        for (SectionDownloader downloader : downloads.keySet()) {
            downloader.cancel();
        }
    }
}
