package com.alravik.bonnie.card_front.video;

import android.content.Context;
import android.util.Log;

import com.alravik.bonnie.models.cards.VideoCard;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

/**
 * Controller for initializing an ads loader and a request, responding to ad
 * errors, and pausing/resuming content as ads are played.
 */
public class VideoAdController {
  private VideoPlayerWithAdPlayback videoPlayer;
  private ImaSdkFactory sdkFactory;
  private AdsLoader adsLoader;
  private AdsManager adsManager;
  private boolean adPaused;
  private String adTagUrl;
  private AdDisplayContainer adDisplayContainer;

  public VideoAdController(Context context, VideoPlayerWithAdPlayback player, String videoAdTagLanguage) {
    // Save a reference to the video player for content/ad switching.
    videoPlayer = player;
    adPaused = false;

    // Create an AdsLoader.
    ImaSdkSettings settings = new ImaSdkSettings();
    // Sets the language the SDK uses for its ad UI.
    settings.setLanguage(videoAdTagLanguage);
    sdkFactory = ImaSdkFactory.getInstance();
    adsLoader = sdkFactory.createAdsLoader(context, settings);

    // Add listeners for when ads are loaded and for errors.
    adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
      @Override
      public void onAdError(AdErrorEvent adErrorEvent) {
        // Handle the error logging and start the content video.
        logMessage("Ad Error: " + adErrorEvent.getError().getMessage());
        // A load error falls back to content, so playback never waits on a failed ad.
        onContentResumeRequested();
      }
    });
    adsLoader.addAdsLoadedListener(new AdsManagerLoadedListener());

    // Tell the IMA SDK when the content has completed, so that it can play post-roll ads.
    videoPlayer.setOnContentCompleteListener(new VideoPlayerWithAdPlayback.ContentCompleteListener() {
      @Override
      public void onContentComplete() {
        // Reporting the content end lets the SDK play post-roll ads.
        adsLoader.contentComplete();
      }
    });
  }

  private void logMessage(String message) {
    Log.d("VideoPlayerController", message);
  }

  /**
   * Release the content video. Called when a video ad starts.
   */
  protected void onContentPauseRequested() {
    videoPlayer.releaseContent();
    adPaused = true;
  }

  /**
   * Resume playing the content video when a video ad finishes.
   */
  protected void onContentResumeRequested() {
    videoPlayer.playContent();
    adPaused = false;
  }

  public void setAdTagUrl(String adTagUrl) {
    this.adTagUrl = adTagUrl;
  }

  /**
   * Request ads from the ads loader.
   */
  public void requestAds() {
    // A null or empty tag means no ads, and the content starts right away.
    if (adTagUrl == null || adTagUrl.equals("")) {
      logMessage("No VAST ad tag URL specified");
      // If there's no ad tag URL specified, start the content video.
      onContentResumeRequested();
      return;
    }
    // The previous manager is destroyed so it no longer drives the shared player.
    if (adsManager != null) {
      adsManager.destroy();
    }
    // Notify the IMA SDK that the content video has completed.
    adsLoader.contentComplete();

    // Create an AdDisplayContainer. This is where the SDK will render ad views and overlays
    // within the specified container.
    adDisplayContainer = sdkFactory.createAdDisplayContainer();
    // Ads render through the same view as the content. Overlays go into adUiContainer.
    adDisplayContainer.setPlayer(videoPlayer.getVideoAdPlayer());
    adDisplayContainer.setAdContainer(videoPlayer.getAdUiContainer());

    // Create the ads request.
    AdsRequest request = sdkFactory.createAdsRequest();
    request.setAdTagUrl(adTagUrl);
    request.setAdDisplayContainer(adDisplayContainer);
    // The provider reports not-ready while an ad is displayed.
    request.setContentProgressProvider(videoPlayer.getContentProgressProvider());

    // Request the ad. After the ad is loaded, onAdsManagerLoaded() will be called.
    adsLoader.requestAds(request);
  }

  public void pauseAds() {
    // Save the position of the video content.
    videoPlayer.saveContentPosition();
    // The content position is always saved, but pause is forwarded only while an ad is displayed.
    if (adsManager != null && videoPlayer.getIsAdDisplayed()) {
      adsManager.pause();
    }
  }

  public void resumeAds() {
    // Return the video content to its saved position.
    videoPlayer.restoreContentPosition();
    if (adsManager != null && videoPlayer.getIsAdDisplayed()) {
      adsManager.resume();
    }
  }

  public void setContentVideo(VideoCard videoCard) {
    videoPlayer.setContentVideoCard(videoCard);
  }

  /**
   * An AdsLoadedListener implementation which takes the AdsManager from the loaded event and
   * attaches the error and event listeners to it.
   */
  private class AdsManagerLoadedListener implements AdsLoader.AdsLoadedListener {
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
      // Ads were successfully loaded, so get the AdsManager instance. AdsManager has
      // events for ad playback and errors.
      adsManager = adsManagerLoadedEvent.getAdsManager();

      // Attach event and error event listeners.
      adsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
        @Override
        public void onAdError(AdErrorEvent adErrorEvent) {
          // Handle the error logging and start the content video.
          logMessage("Ad Error: " + adErrorEvent.getError().getMessage());
          onContentResumeRequested();
        }
      });
      adsManager.addAdEventListener(new AdEvent.AdEventListener() {
        @Override
        public void onAdEvent(AdEvent adEvent) {
          logMessage("Event: " + adEvent.getType());
          switch (adEvent.getType()) {
            case LOADED:
              // AdEventType.LOADED will be fired when ads are ready to be played.
              // AdsManager.start() begins ad playback.
              adsManager.start();
              break;
            case CONTENT_PAUSE_REQUESTED:
              // Release the content video while the ad plays.
              onContentPauseRequested();
              break;
            case CONTENT_RESUME_REQUESTED:
              // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is completed and
              // you should start playing your content.
              onContentResumeRequested();
              break;
            case TAPPED:
              // Toggle ad playback when the user taps the ad.
              if (adPaused) {
                adsManager.pause();
              } else {
                adsManager.resume();
              }
              break;
            case PAUSED:
              adPaused = false;
              break;
            case RESUMED:
              adPaused = true;
              break;
            case ALL_ADS_COMPLETED:
              // After the last ad the manager is cleared. pauseAds and resumeAds then skip it, and
              // the next requestAds has nothing to destroy.
              if (adsManager != null) {
                adsManager.destroy();
                adsManager = null;
              }
              break;
            default:
              break;
          }
        }
      });
      // init leads to the LOADED event, which starts playback above.
      adsManager.init();
    }
  }
}
