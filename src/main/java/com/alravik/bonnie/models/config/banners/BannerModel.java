/*
 * Base for Gson-filled banner configurations: each subclass turns a JSON response into its own
 * result type and builds the view for it. The default fetchResults downloads url synchronously on
 * the calling thread, checks the enabled rule against the parsed JSON and hands the listener a
 * result or null. Whether a dismissed banner may return is decided here from the result's
 * dismissed time.
 */
package com.alravik.bonnie.models.config.banners;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.alravik.bonnie.banners.BannerActionListener;
import com.alravik.bonnie.banners.BannerItemView;
import com.alravik.bonnie.banners.BannerResultListener;
import com.alravik.bonnie.utils.ApiHeaders;
import com.alravik.bonnie.utils.HttpClients;
import com.alravik.bonnie.utils.JsonPath;
import com.alravik.dolly.Indy500.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Serializable;

import okhttp3.Request;
import okhttp3.Response;

public abstract class BannerModel<T extends BannerResult> implements Serializable {
  private static final String TAG = "BannerModel";

  public String bannerType;
  public String category;
  /**
   * Seconds before a dismissed banner may show again; the default 86400 is one day.
   */
  public int resetDuration = 86400;
  public String enabled;
  public String enabledPattern;
  public String url;
  public BannerAction action;
  public String actionDataPath;

  public boolean isEnabled(final JsonElement indyResponse) {
    // String.matches anchors both ends, so the whole value found at the enabled path must match
    // enabledPattern; a pattern of true accepts true but not trueish.
    return JsonPath.findJsonString(enabled, indyResponse).matches(enabledPattern);
  }

  public boolean canShowBannerAgain(BannerResult bannerResult) {
    // Multiplying by 1000L keeps the sum in long; with the default, a banner dismissed at time t
    // may show once the clock passes t plus 86,400,000 ms.
    return System.currentTimeMillis() > (bannerResult.getDismissedTime() + resetDuration * 1000L);
  }

  public abstract BannerItemView onCreateView(
      Context context,
      BannerActionListener bannerActionListener,
      T bannerResult);

  public abstract T getBannerResult(JsonElement indyResponse);

  public int getIndColor(Context context) {
    return ContextCompat.getColor(context, R.color.default_banner_pager_indicator);
  }

  public int getBgColor(Context context) {
    return ContextCompat.getColor(context, R.color.default_banner_background);
  }

  public int getStatusColor(Context context) {
    return ContextCompat.getColor(context, R.color.default_banner_status_bar);
  }

  public void fetchResults(Context context, final BannerResultListener listener) {
    listener.onBannerResult(fetchBannerViaHttp(context));
  }

  private T fetchBannerViaHttp(Context context) {
    final Request request = new Request.Builder()
        .url(this.url)
        .headers(ApiHeaders.getHeaders(context))
        .build();
    String responseBody = "";
    T bannerResult = null;
    try {
      final Response response = HttpClients.redirectClient.newCall(request).execute();
      responseBody = response.body().string();
      final JsonElement bannerResponse = new JsonParser().parse(responseBody);
      if (isEnabled(bannerResponse)) {
        bannerResult = getBannerResult(bannerResponse);
      }
    } catch (Exception e) {
      Log.e(TAG, "URL: " + request.url().toString());
      Log.e(TAG, "Method: " + request.method());
      Log.e(TAG, "Body: " + request.body());
      Log.e(TAG, "Response: " + responseBody);
      e.printStackTrace();
    }

    return bannerResult;
  }
}
