/*
 * Adds the breaking-news message text to a banner result and includes it in equality and hashing.
 */
package com.alravik.bonnie.models.config.banners.breaking_news;

import com.alravik.bonnie.models.config.banners.BannerResult;
import com.alravik.bonnie.utils.JsonPath;
import com.google.gson.JsonElement;

public class BreakingNewsBannerResult extends BannerResult {
  public String message;

  public BreakingNewsBannerResult(BreakingNewsBanner bannerModel, JsonElement indyResponse) {
    super(bannerModel, indyResponse);
    // This runs after the base constructor has copied url and action from the model. The message
    // is read from the same response at the model's messagePath.
    message = JsonPath.findJsonString(bannerModel.messagePath, indyResponse);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof BreakingNewsBannerResult)) return false;
    if (!super.equals(o)) return false;

    BreakingNewsBannerResult that = (BreakingNewsBannerResult) o;

    return message != null ? message.equals(that.message) : that.message == null;

  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (message != null ? message.hashCode() : 0);
    return result;
  }
}
