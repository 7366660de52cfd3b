package com.alravik.bonnie.banners.actions;

import android.content.Context;

/**
 * Implementations decide whether a tap is consumed: NoOpAction always consumes it,
 * PassThroughAction never does.
 */
public interface BannerActionHandler {
    /**
     * Handle the action.
     *
     * @param context The context
     * @param target The target, if any, of the action
     * @return True if the action was handled and should be consumed.
     */
    boolean handle(Context context, String target);
}
