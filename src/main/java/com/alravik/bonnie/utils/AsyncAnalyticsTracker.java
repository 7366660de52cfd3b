/*
 * Runs each tracking call of the base tracker on an AndroidAnnotations BackgroundExecutor task
 * instead of the caller's thread, behind a lazily created single instance. getInstance builds the
 * instance with the application context, then init sets the inherited config and context and calls
 * trackLaunch, so the device keys are in the shared map before the first queued hit. Each override
 * captures its arguments in final locals and queues a task that calls the same superclass method.
 * Any Throwable from that call goes to the default uncaught-exception handler on the worker
 * thread. The overrides only queue work and return at once.
 */
package com.alravik.bonnie.utils;

import android.content.Context;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.PodcastItem;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.bonnie.models.config.sections.SectionModel;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Extends the base tracker to reuse its logic through super calls; the inherited context and
 * config are filled in init.
 */
public final class AsyncAnalyticsTracker extends AdobeAnalyticsTracker {

    /**
     * Created on the first getInstance call and then kept for the process.
     */
    private static AsyncAnalyticsTracker instance;
    /**
     * The application context, so the singleton holds no Activity.
     */
    private Context appContext;

    private AsyncAnalyticsTracker(Context context) {
        this.appContext = context;
    }

    public static AsyncAnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            // Clears the current OnViewChangedNotifier while the instance is built and restores
            // the previous one afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AsyncAnalyticsTracker(context.getApplicationContext());
            // init runs trackLaunch synchronously on the calling thread, before the instance is
            // returned.
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
        // config and context must be set first, because trackLaunch reads both through the device
        // helpers.
        config = ThreadedConfigManager.getInstance(appContext);
        context = appContext;
        trackLaunch();
    }

    @Override
    public void trackSection(final SectionModel section) {
        // The section is read on the worker thread when the task runs, so changes made to it after
        // this call can still show up in the hit.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackSection(section);
                } catch (Throwable e) {
                    // Forwards any failure, including a NullPointerException from missing fields,
                    // to the default uncaught-exception handler with the worker thread as its
                    // source.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackCard(final Card card) {
        // Same wrapping as trackSection; the card's fields are read only when the task runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackCard(card);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackSlide(final Slide slide, final GalleryCard parentGalleryCard) {
        // Both the slide and its gallery are read on the worker thread, where the page name is
        // built.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackSlide(slide, parentGalleryCard);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackPodcast(final PodcastItem item) {
        // Same pattern for podcasts; the title and duration are read when the task runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackPodcast(item);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackSectionRefresh(final SectionModel section) {
        // The "refreshcontent" action is set in the shared map on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackSectionRefresh(section);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackSaveArticle(final Card card) {
        // The card type used in the action key is read on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackSaveArticle(card);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackShare(final Card card) {
        // Same pattern as trackSaveArticle, with "share" as the action.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackShare(card);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackWebViewClick(final String url) {
        // The url is captured as a final local for the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackWebViewClick(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackArticleScroll(final String action) {
        // The raw action is prefixed with "articlescroll|" only when the task runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackArticleScroll(action);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackSwipe(final String screenName, final int positionTo, final int positionFrom) {
        // The equal-position check of the base method runs on the worker, so a swipe that does not
        // move still queues a task, which then sends nothing.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackSwipe(screenName, positionTo, positionFrom);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackMenuOpen() {
        // Even without arguments the menu hit is queued like the others.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackMenuOpen();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackVideoCompletion(final int videoLengthInSeconds, final int secondWatched, final VideoCard card) {
        // All three values are copied into final locals; the percentage is computed on the worker
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackVideoCompletion(videoLengthInSeconds, secondWatched, card);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
