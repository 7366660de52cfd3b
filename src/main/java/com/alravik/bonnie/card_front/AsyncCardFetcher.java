/*
 * Runs the card-loading pipeline of CardFetcher off the main thread. loadContainer is moved onto a
 * background task, and deliver, which the base calls at the end of loadContainer, is posted back
 * to the UI thread, so listeners get their callbacks there. Instances come only from create, which
 * fills the urls and context fields that the base reads while building requests.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;

import com.alravik.bonnie.models.cards.CardContainer;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.utils.AppServerUrls;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import okhttp3.Request;

/**
 * a flavor of {@link CardFetcher} that works asynchronously
 */
public final class AsyncCardFetcher extends CardFetcher {
    private Context initialContext;

    /**
     * The constructor is private so that init always runs before any request, because every
     * request builder in the base dereferences urls and context.
     */
    private AsyncCardFetcher(Context context) {
        initialContext = context;
        init();
    }

    public static AsyncCardFetcher create(Context context) {
        return new AsyncCardFetcher(context);
    }

    private void init() {
        urls = AppServerUrls.getInstance(initialContext);
        context = initialContext;
    }

    @Override
    <T extends CardContainer> void deliver(final Request request, final SectionModel offlineSection, final T container, final String responseString, final CardFrontListener<T> listener) {
        // An empty id and zero delay post the task at once; calling super.deliver keeps the base's
        // validity check, init and listener calls, now on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AsyncCardFetcher.super.deliver(request, offlineSection, container, responseString, listener);
            }
        }, 0);
    }

    @Override
    <T extends CardContainer> void loadContainer(final Request request, final SectionModel offlineSection, final Class<T> clazz, final CardFrontListener<T> listener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncCardFetcher.super.loadContainer(request, offlineSection, clazz, listener);
                } catch (Throwable t) {
                    // Any Throwable from the synchronous load is forwarded to the process's
                    // default uncaught-exception handler as if it were thrown on this thread; in
                    // that case deliver is never reached and the listener gets no callback.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }
}
