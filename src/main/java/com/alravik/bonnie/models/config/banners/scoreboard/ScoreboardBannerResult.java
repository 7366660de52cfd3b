/*
 * Wraps a live scoreboard message as a banner result, deriving action data, identifier and tag
 * from the message. The tag is the game id, while the identifier adds the status. So equals
 * ignores a status change of one game, whereas isEqualForPurposesOfShowingAgain tells the statuses
 * apart.
 */
package com.alravik.bonnie.models.config.banners.scoreboard;

import com.alravik.bonnie.models.config.banners.BannerAction;
import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.models.config.banners.BannerResult;
import com.alravik.bonnie.models.scoreboard.GameStatus;
import com.alravik.bonnie.models.scoreboard.ScoreboardMessage;
import com.google.gson.JsonElement;

public class ScoreboardBannerResult extends BannerResult {
  private ScoreboardMessage message;

  public ScoreboardBannerResult(ScoreboardBanner bannerModel, JsonElement indyResponse) {
    super(bannerModel, indyResponse);
  }

  @Override
  public BannerAction getAction() {
    final BannerAction action = super.getAction();
    // FRONT becomes PERSISTENT_FRONT while the game is ONGOING. This and the other methods reading
    // message need setMessage to have run first.
    return action == BannerAction.FRONT && message.status == GameStatus.ONGOING ?
        BannerAction.PERSISTENT_FRONT : action;
  }

  @Override
  public void setBannerModel(BannerModel bannerModel) {
    super.setBannerModel(bannerModel);
  }

  public void setMessage(ScoreboardMessage message) {
    this.message = message;
    actionData = message.frontUuid;
    updateIdentifier();
  }

  public ScoreboardMessage getMessage() {
    return message;
  }

  public void updateIdentifier() {
    // For example, game 42 with status ONGOING gives 42:ONGOING.
    identifier = message.gameId + ":" + message.status;
  }

  @Override
  public String getTag() {
    return message.gameId;
  }

  @Override
  public String toString() {
    return "ScoreboardBannerResult{" +
        "message=" + message +
        '}';
  }
}
