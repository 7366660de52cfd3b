package com.alravik.bonnie.models.config.banners;

import android.content.Context;

import com.alravik.bonnie.banners.BannerActionListener;
import com.alravik.bonnie.banners.BannerItemView;
import com.alravik.bonnie.utils.JsonPath;
import com.google.gson.JsonElement;

/**
 * Per-banner state built from a model and a response. There are two notions of identity: equals
 * and hashCode use the tag, while isEqualForPurposesOfShowingAgain uses the identifier.
 */
public class BannerResult {
  /**
   * This field is transient, but url and action are not. After restoring, onCreateView needs
   * setBannerModel to be called first.
   */
  private transient BannerModel mBannerModel;
  private String url;
  private long dismissedTime;
  private BannerAction action;

  /** Action data read from the response at the model's action data path. */
  protected String actionData;

  /** Identifier for a banner, used to decide whether it may be shown again. */
  protected String identifier;

  public BannerResult() {
  }

  public BannerResult(BannerModel bannerModel, JsonElement indyResponse) {
    // This must come before the check below, because it copies the model's action into this
    // result.
    setBannerModel(bannerModel);
    // Action data is read only for actions flagged hasData and only when a response is given.
    // Otherwise it stays null.
    if (action != null && action.hasData() && indyResponse != null) {
      actionData = JsonPath.findJsonString(mBannerModel.actionDataPath, indyResponse);
    }
  }

  public BannerItemView onCreateView(Context context, BannerActionListener bannerActionListener) {
    return mBannerModel.onCreateView(context, bannerActionListener, this);
  }

  public String getUrl() {
    return url;
  }

  /**
   * Wall-clock milliseconds, compared against the model's resetDuration in canShowBannerAgain.
   */
  public void updateDismissedTime() {
    dismissedTime = System.currentTimeMillis();
  }

  public long getDismissedTime() {
    return dismissedTime;
  }

  public BannerAction getAction() {
    return action;
  }

  public String getActionData() { return actionData; }

  public BannerModel getBannerModel() {
    return mBannerModel;
  }

  public void setBannerModel(BannerModel bannerModel) {
    mBannerModel = bannerModel;
    url = mBannerModel.url;
    action = mBannerModel.action;
  }

  @Override
  public String toString() {
    return "BannerResult{"
        + "url='" + url + '\''
        + ", actionData='" + actionData + '\''
        + ", action=" + action
        + ", identifier='" + identifier + '\''
        + ", tag='" + getTag() + '\''
        + '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || !(o instanceof BannerResult)) return false;

    BannerResult that = (BannerResult) o;

    // dismissedTime is not compared, so a banner stays equal to itself before and after dismissal.
    if (url != null ? !url.equals(that.url) : that.url != null) return false;
    if (action != that.action) return false;
    if (actionData != null ? !actionData.equals(that.actionData) : that.actionData != null) return false;
    return getTag() != null ? getTag().equals(that.getTag()) : that.getTag() == null;

  }

  /**
   * Checks if banners are _functionally_ equal - could be used to determine if a banner should
   * be shown again.
   * @return true iff url, action, actionData and identifier are the same. Unlike
   * {@link #equals(Object)}, the identifier is compared instead of the tag.
   */
  public boolean isEqualForPurposesOfShowingAgain(Object o) {
    if (this == o) return true;
    if (o == null || !(o instanceof BannerResult)) return false;

    BannerResult that = (BannerResult) o;

    if (url != null ? !url.equals(that.url) : that.url != null) return false;
    if (action != that.action) return false;
    if (actionData != null ? !actionData.equals(that.actionData) : that.actionData != null) return false;
    return identifier != null ? identifier.equals(that.identifier) : that.identifier == null;

  }

  @Override
  public int hashCode() {
    int result = url != null ? url.hashCode() : 0;
    result = 31 * result + (action != null ? action.hashCode() : 0);
    result = 31 * result + (actionData != null ? actionData.hashCode() : 0);
    // Uses getTag, as equals does, so hash and equality agree for subclasses that override the
    // tag.
    result = 31 * result + (getTag() != null ? getTag().hashCode() : 0);
    return result;
  }

  public String getIdentifier() { return identifier; }

  public String getTag() {
    // Defaults to the identifier; subclasses may override.
    return identifier;
  }
}
