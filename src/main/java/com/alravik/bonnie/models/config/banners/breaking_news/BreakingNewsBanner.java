/*
 * Configures a breaking-news banner. getBannerResult wraps a response into a
 * BreakingNewsBannerResult that reads the message, and onCreateView hands this model and that
 * result to BreakingNewsBannerView. The color overrides replace the base defaults with
 * breaking-news resources.
 */
package com.alravik.bonnie.models.config.banners.breaking_news;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.alravik.bonnie.banners.BannerActionListener;
import com.alravik.bonnie.banners.BannerItemView;
import com.alravik.bonnie.banners.breakingnews.BreakingNewsBannerView;
import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.dolly.Indy500.R;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class BreakingNewsBanner extends BannerModel<BreakingNewsBannerResult> {
  public String tag;
  /**
   * Holds a JSON path to the message, not the message text; the config key is message.
   */
  @SerializedName("message") public String messagePath;

  @Override
  public BannerItemView onCreateView(
      final Context context,
      final BannerActionListener bannerActionListener,
      final BreakingNewsBannerResult bannerResult
  ) {
    return BreakingNewsBannerView.build(context, this, bannerResult, bannerActionListener);
  }

  @Override
  public BreakingNewsBannerResult getBannerResult(JsonElement indyResponse) {
    return new BreakingNewsBannerResult(this, indyResponse);
  }

  @Override
  public int getIndColor(final Context context) {
    return ContextCompat.getColor(context, R.color.breaking_news_banner_pager_indicator);
  }

  @Override
  public int getBgColor(final Context context) {
    return ContextCompat.getColor(context, R.color.breaking_news_banner_background);
  }

  @Override
  public int getStatusColor(final Context context) {
    // The status bar color comes from the foreground resource, not from a status-bar resource.
    return ContextCompat.getColor(context, R.color.breaking_news_banner_foreground);
  }
}
