/*
 * Runs the podcast fetch from PodcastFactory on a background thread and hands results back on the
 * UI thread. create builds an instance whose URL resolver and context come from the given context,
 * so the inherited fetch can build its request. fetchPodcasts queues the inherited blocking fetch
 * on BackgroundExecutor. When that fetch calls deliverResult from the worker thread, the override
 * here reposts the parent's validity check and callback onto the UI thread.
 */
package com.alravik.bonnie.podcast;

import android.content.Context;

import com.alravik.bonnie.models.PodcastContainer;
import com.alravik.bonnie.models.config.sections.PodcastSectionModel;
import com.alravik.bonnie.utils.AppServerUrls;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class AsyncPodcastFactory extends PodcastFactory {

    private Context appContext;

    private AsyncPodcastFactory(Context context) {
        appContext = context;
        initialize();
    }

    public static AsyncPodcastFactory create(Context appContext) {
        return new AsyncPodcastFactory(appContext);
    }

    /**
     * Fills the two fields the parent reads when it builds a request. It runs from the
     * constructor, so every instance from create is ready to fetch.
     */
    private void initialize() {
        urlResolver = AppServerUrls.getInstance(appContext);
        context = appContext;
    }

    // Delivers the result on the UI thread.
    @Override
    public void deliverResult(final PodcastContainer container, final PodcastFactoryCallback handler, final String podcastUrl, final String body) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AsyncPodcastFactory.super.deliverResult(container, handler, podcastUrl, body);
            }
        }, 0L);
    }

    // Runs the request on a background thread.
    @Override
    void fetchPodcasts(final PodcastFactoryCallback handler, final PodcastSectionModel sectionModel) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AsyncPodcastFactory.super.fetchPodcasts(handler, sectionModel);
                } catch (Throwable e) {
                    // Throwables other than the JSON and I/O errors the parent catches end up here
                    // and go to the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
