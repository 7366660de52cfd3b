/*
 * Creates a CardListBuilder whose pattern provider is the ThreadedConfigManager for the given
 * context and whose context is that same context. Because the constructor is private, create is
 * the only way in.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;

import com.alravik.bonnie.config.ThreadedConfigManager;

public final class DefaultCardListBuilder extends CardListBuilder {
  private Context initialContext;

  private DefaultCardListBuilder(Context context) {
    initialContext = context;
    initializeDependencies();

  }

  public static DefaultCardListBuilder create(Context context) {
    return new DefaultCardListBuilder(context);
  }

  private void initializeDependencies() {
    patternProvider = ThreadedConfigManager.getInstance(initialContext);
    context = initialContext;
  }

}
