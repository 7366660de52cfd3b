/*
 * Configures a scoreboard banner fed by a socket rather than HTTP. fetchResults subscribes url and
 * the scoreboard model with SocketRegistry and never calls the listener. Incoming
 * ScoreboardMessage values become results through getBannerResult(ScoreboardMessage).
 */
package com.alravik.bonnie.models.config.banners.scoreboard;

import android.content.Context;

import com.alravik.bonnie.banners.BannerActionListener;
import com.alravik.bonnie.banners.BannerItemView;
import com.alravik.bonnie.banners.BannerResultListener;
import com.alravik.bonnie.banners.scoreboard.ScoreboardBannerView;
import com.alravik.bonnie.models.config.ScoreboardModel;
import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.models.scoreboard.ScoreboardMessage;
import com.alravik.bonnie.socket.SocketRegistry;
import com.google.gson.JsonElement;

public class ScoreboardBanner extends BannerModel<ScoreboardBannerResult> {
  public ScoreboardModel data;

  @Override
  public BannerItemView onCreateView(
      Context context,
      BannerActionListener bannerActionListener,
      ScoreboardBannerResult bannerResult
  ) {
    return ScoreboardBannerView.build(
        context, this, bannerResult, bannerActionListener
    );
  }

  public ScoreboardBannerResult getBannerResult(ScoreboardMessage message) {
    // Passing a null response means the base constructor reads no action data. setMessage then
    // fills actionData from the message's front uuid and sets the identifier.
    ScoreboardBannerResult result = new ScoreboardBannerResult(this, null);
    result.setMessage(message);
    return result;
  }

  @Override
  public ScoreboardBannerResult getBannerResult(JsonElement indyResponse) {
    return new ScoreboardBannerResult(this, indyResponse);
  }

  @Override
  public void fetchResults(Context context, BannerResultListener listener) {
    SocketRegistry.subscribe(url, data);
  }
}
