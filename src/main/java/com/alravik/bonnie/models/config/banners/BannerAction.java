/*
 * Enumerates what tapping a banner does. Each constant pairs one shared handler instance with a
 * flag saying whether the action needs data from the banner response. Gson maps config keys to
 * constants through the serialized names.
 */
package com.alravik.bonnie.models.config.banners;

import com.alravik.bonnie.banners.actions.BannerActionHandler;
import com.alravik.bonnie.banners.actions.FrontAction;
import com.alravik.bonnie.banners.actions.NoOpAction;
import com.alravik.bonnie.banners.actions.OpenLinkAction;
import com.alravik.bonnie.banners.actions.PassThroughAction;
import com.alravik.bonnie.banners.actions.SingleCardAction;
import com.google.gson.annotations.SerializedName;

public enum BannerAction {
  @SerializedName("none") NONE(new PassThroughAction(), false),
  @SerializedName("dismiss") DISMISS(new NoOpAction(), false),
  @SerializedName("url") URL(new OpenLinkAction(), true),
  @SerializedName("card") CARD(new SingleCardAction(), true),
  @SerializedName("front") FRONT(new FrontAction(true), true),
  /**
   * With no serialized name, none of the lower-case keys above select this constant;
   * ScoreboardBannerResult returns it in place of FRONT while a game is ongoing.
   */
  PERSISTENT_FRONT(new FrontAction(false), true);

  private final BannerActionHandler mActionHandler;
  private final boolean mHasData;

  BannerAction(BannerActionHandler actionHandler, boolean hasData) {
    mActionHandler = actionHandler;
    mHasData = hasData;
  }

  public BannerActionHandler getActionHandler() { return mActionHandler; }

  public boolean hasData() { return mHasData; }
}
