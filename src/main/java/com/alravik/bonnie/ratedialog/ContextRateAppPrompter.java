/*
 * Builds a RateAppPrompter whose preferences and config come from a Context. create is the only
 * way in because the constructor is private. The constructor runs initialize, so both fields are
 * set before any prompter method is called.
 */
package com.alravik.bonnie.ratedialog;

import android.content.Context;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.images.RateAppPreferences;

/**
 * Subclass of {@link RateAppPrompter} that sets up its dependencies from a Context.
 */
public final class ContextRateAppPrompter extends RateAppPrompter {
  private Context context;

  private ContextRateAppPrompter(Context context) {
    this.context = context;
    initialize();
  }

  public static ContextRateAppPrompter create(Context context) {
    return new ContextRateAppPrompter(context);
  }

  private void initialize() {
    preferences = new RateAppPreferences(context);
    appConfig = ThreadedConfigManager.getInstance(context);
  }
}
