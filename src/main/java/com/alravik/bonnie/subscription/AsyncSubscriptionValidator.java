/*
 * Runs the base validator's network check on a background executor and hands each result back to
 * the UI thread, so validateAll can be started from the main thread. The constructor fills the
 * inherited store, URL builder and context before init runs.
 */
package com.alravik.bonnie.subscription;

import android.content.Context;

import com.alravik.bonnie.utils.AppServerUrls;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class AsyncSubscriptionValidator extends SubscriptionValidator {

    private Context appContext;

    private AsyncSubscriptionValidator(Context context) {
        this.appContext = context;
        initialize();
    }

    public static AsyncSubscriptionValidator create(Context context){
        return new AsyncSubscriptionValidator(context);
    }

    /**
     * The inherited fields are assigned before super.init, so they are already set when init and
     * any later validate call run.
     */
    private void initialize(){
        this.store = new LinkUnlockPrefs(this.appContext);
        this.urlBuilder = AppServerUrls.getInstance(this.appContext);
        this.context = this.appContext;
        super.init();
    }

    @Override
    void handleResult(final ValidatedSubscription response, final String url) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AsyncSubscriptionValidator.super.handleResult(response, url);
            }
        }, 0L);
    }

    @Override
    void validate(final String url) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncSubscriptionValidator.super.validate(url);
                } catch (Throwable throwable) {
                    // Any throwable from the base validation is passed to the default
                    // uncaught-exception handler rather than being thrown out of the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
