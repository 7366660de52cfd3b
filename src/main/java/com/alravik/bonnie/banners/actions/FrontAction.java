/*
 * Opens the app section whose UUID is the banner target by passing its SectionModel to the host's
 * section-click callback; a null lookup result is logged to Crashlytics and reported as not
 * handled.
 */
package com.alravik.bonnie.banners.actions;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.drawer.DrawerSectionCallbacks;
import com.alravik.bonnie.models.config.sections.SectionModel;

public class FrontAction implements BannerActionHandler {
    /**
     * Returned after a successful open, so the creator decides whether that click is consumed.
     */
    private final boolean consumeOnSuccess;

    public FrontAction(boolean consumeOnSuccess) {
        this.consumeOnSuccess = consumeOnSuccess;
    }

    @Override
    public boolean handle(Context context, String target) {
        // Only a context that is itself the section-callback host can navigate; any other context
        // gives false.
        if (!(context instanceof DrawerSectionCallbacks)) {
            return false;
        }

        DrawerSectionCallbacks handler = (DrawerSectionCallbacks) context;
        SectionModel model = ConfigManager.findSectionByUuid(ThreadedConfigManager.getInstance(context).getSections(), target);

        if(model != null) {
            handler.onSectionClicked(model);
            return consumeOnSuccess;
        } else {
            String error = "Unable to find front with UUID " + target + " wanted by a banner";
            Crashlytics.logException(new IllegalArgumentException(error));

            return false;
        }
    }
}
