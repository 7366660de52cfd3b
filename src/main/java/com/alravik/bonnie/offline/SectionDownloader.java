/*
 * Downloads one card-front section for offline use. It fetches and parses the section's card JSON,
 * stores it in Realm with a fresh timestamp and lays the cards out. It then runs each card's
 * offline download on a private four-thread pool and posts DownloadProgressEvent counts as cards
 * finish. The pool is shut down after one section, so each instance serves a single download call;
 * cancel stops the pool and silences further progress.
 */
package com.alravik.bonnie.offline;

import android.content.Context;
import android.util.Log;

import com.alravik.bonnie.card_front.AsyncCardFetcher;
import com.alravik.bonnie.card_front.DefaultCardListBuilder;
import com.alravik.bonnie.card_front.GsonProvider;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.bonnie.utils.HttpClients;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SectionDownloader {
    private final Context context;
    private ScheduledThreadPoolExecutor executor;
    /**
     * Volatile because cancel sets it on another thread and the card tasks read it on pool
     * threads.
     */
    private volatile boolean canceled;

    public SectionDownloader(Context context) {
        this.executor = new ScheduledThreadPoolExecutor(4);
        this.context = context;
    }

    /**
     * Only card-front sections are handled; any other section type returns false.
     */
    public boolean download(SectionModel section, boolean downloadImages) {
        if (section instanceof CardFrontSectionModel) {
            try {
                return downloadCardFront((CardFrontSectionModel) section, downloadImages);
            } catch (RejectedExecutionException e) {
                // cancel shut the executor down before all the cards were queued.
                return false;
            }
        }

        return false;
    }

    private boolean downloadCardFront(CardFrontSectionModel section, boolean downloadImages) {
        Log.d("SectionDownloader", "Downloading CardFrontSection: " + section);

        okhttp3.Request request = AsyncCardFetcher.create(context).buildRequest(section, null);

        String rawResponse = "";
        // rawResponse is declared before the try so the error log can print whatever body was read
        // before parsing failed.
        MultipleCardContainer cardContainer;
        try {
            rawResponse = HttpClients.defaultClient.newCall(
                    request).execute().body().string();
            cardContainer = GsonProvider.createGson().fromJson(rawResponse, MultipleCardContainer.class);
        } catch (InterruptedIOException e) {
            Log.e("SectionDownloader", "CardFront download was interrupted", e);
            cardContainer = null;
        } catch (IOException | RuntimeException e) {
            Log.e("SectionDownloader", "URL: " + request.url().toString());
            Log.e("SectionDownloader", "Method: " + request.method());
            Log.e("SectionDownloader", "Body: " + request.body());
            Log.e("SectionDownloader", "Response: " + rawResponse);
            e.printStackTrace();
            cardContainer = null;
        }

        // A parse that yields null or an invalid container stores nothing and reports failure.
        if (cardContainer == null || !cardContainer.isValid()) {
            Log.d("SectionDownloader", "Card container was null or invalid");
            return false;
        }

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The row is found or created by uuid, so repeated downloads update one row; its
        // lastUpdated stamp feeds the 24-hour staleness check in OfflineDownloader.
        RealmSectionData sectionData = realm.where(RealmSectionData.class).equalTo("sectionUuid", section.uuid.toString()).findFirst();
        if (sectionData == null) {
            sectionData = realm.createObject(RealmSectionData.class);
            sectionData.realmSet$sectionUuid(section.uuid.toString());
        }
        sectionData.realmSet$lastUpdated(System.currentTimeMillis());

        List<CardBase> cards = new ArrayList<>();

        sectionData.fromCardContainer(cardContainer, realm);
        List<Card> copy = sectionData.deserializeCards();
        // Cards flagged needsUpdate are queued on their own, in addition to the laid-out cards
        // added below.
        for (Card card : copy) {
            if (card.needsUpdate) {
                cards.add(card);
            }
        }

        realm.commitTransaction();
        realm.close();

        DefaultCardListBuilder cardListBuilder =
                DefaultCardListBuilder.create(context);
        // Layout runs after the realm is closed and works on the deserialized copy. It needs a
        // non-empty list: a section with no offline cards is laid out as empty.
        if (!copy.isEmpty()) {
            cards.addAll(cardListBuilder.layoutCards(
                    section.pattern,
                    null,
                    copy,
                    section.modules,
                    true).getCards());
        }

        for (CardBase card : cards) {
            executor.submit(() -> {
                if (card.downloadOfflineData(context)) {
                    if (canceled) {
                        return;
                    }
                    // The running task does not yet count as completed, hence the plus one: with
                    // 10 tasks and 3 done, this task reports 4 of 10, or 40 percent.
                    long completedTasks = executor.getCompletedTaskCount() + 1;
                    long totalTasks = executor.getTaskCount();
                    // The division is on longs and truncates before rounding, so 4 of 7 gives 57.
                    int percent = Math.round((100 * completedTasks) / totalTasks);
                    Log.d("SectionDownloader", section + " Task total: " + totalTasks + " | completed: " + completedTasks + "| percent: " + percent);
                    EventBus.getDefault().post(new DownloadProgressEvent(section.uuid.toString(), completedTasks, totalTasks));
                }
            });
        }

        // After shutdown the pool accepts no more work, which limits each instance to one section.
        executor.shutdown();

        try {
            executor.awaitTermination(3, TimeUnit.MINUTES);
            Log.d("SectionDownloader", "Cards downloaded");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Returns true once the section data is committed, whether or not every card task finished
        // within the wait.
        return true;
    }

    public void cancel() {
        Log.d("SectionDownloader", "Canceling section download task");

        canceled = true;
        // shutdownNow interrupts running card tasks and drops queued ones; any submit still in
        // progress in downloadCardFront then throws RejectedExecutionException.
        executor.shutdownNow();
    }
}
