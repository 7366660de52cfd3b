/*
 * Builds a PodcastAdapter that is ready for binding. create stores the context and sets the config
 * manager and the context field, then calls initResources, which needs that context already set.
 */
package com.alravik.bonnie.podcast;

import android.content.Context;

import com.alravik.bonnie.config.ThreadedConfigManager;

public final class DefaultPodcastAdapter extends PodcastAdapter {

    private Context appContext;

    private DefaultPodcastAdapter(Context context) {
        appContext = context;
        initialize();
    }

    public static DefaultPodcastAdapter create(Context appContext) {
        return new DefaultPodcastAdapter(appContext);
    }

    private void initialize() {
        appConfig = ThreadedConfigManager.getInstance(appContext);
        context = appContext;
        initResources();
    }
}
