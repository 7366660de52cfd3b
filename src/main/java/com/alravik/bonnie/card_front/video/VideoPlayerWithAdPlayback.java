/*
 * Plays both ads and content through one VideoPlayerControl and serves as the IMA player bridge.
 * The isAdDisplayed flag decides whether that view currently holds an ad or content. The flag is
 * set by the VideoAdPlayer's load and play calls and cleared by playContent. It controls which
 * progress provider returns real times and where playback events go. Ad events go to the
 * registered IMA callbacks. The end of content goes to the ContentCompleteListener. savedPosition
 * carries the content position across an ad so that playContent can resume at the same point.
 */
package com.alravik.bonnie.card_front.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.dolly.Indy500.R;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that can play both content and ad videos, and the SDK makes callbacks to let the app
 * know when to play and pause the content video.
 */
public class VideoPlayerWithAdPlayback extends RelativeLayout {
  /**
   * The IMA callbacks added through the VideoAdPlayer. They receive playback events only while an
   * ad is displayed.
   */
  private final List<VideoAdPlayer.VideoAdPlayerCallback> callbacks = new ArrayList<>(1);
  private VideoPlayerControl videoView;
  private ViewGroup adUiContainer;
  private VideoAdPlayer videoAdPlayer;
  private ContentProgressProvider contentProgressProvider;
  private int savedPosition;
  private boolean isAdDisplayed;
  private String contentVideoPath;
  private VideoCard contentVideoCard;
  private ContentCompleteListener contentCompleteListener;

  public VideoPlayerWithAdPlayback(Context context) {
    super(context);
  }

  public VideoPlayerWithAdPlayback(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VideoPlayerWithAdPlayback(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    initAdPlayback();
  }

  /**
   * The video view and ad container are looked up from the root view. Both ids must therefore
   * exist in the hierarchy by the time inflation finishes, or later calls fail on a null view.
   */
  private void initAdPlayback() {
    // This method assumes that the default layout for this view will be used, so it's safe
    // to call findViewById() here.

    isAdDisplayed = false;
    savedPosition = 0;
    videoView = (VideoPlayerControl) getRootView().findViewById(R.id.video_view);
    adUiContainer = (ViewGroup) getRootView().findViewById(R.id.adUiContainer);
    videoAdPlayer = new VideoAdPlayer() {
      @Override
      public void playAd() {
        isAdDisplayed = true;
        videoView.start();
      }

      @Override
      public void loadAd(String url) {
        // The flag is set before the ad path is loaded, so progress queries and state events
        // already count as ad playback.
        isAdDisplayed = true;
        videoView.setVideoPath(url);
      }

      @Override
      public void stopAd() {
        videoView.stopPlayback();
      }

      @Override
      public void pauseAd() {
        videoView.pause();
      }

      @Override
      public void resumeAd() {
        playAd();
      }

      @Override
      public void addCallback(VideoAdPlayerCallback callback) {
        callbacks.add(callback);
      }

      @Override
      public void removeCallback(VideoAdPlayerCallback callback) {
        callbacks.remove(callback);
      }

      @Override
      public VideoProgressUpdate getAdProgress() {
        // Returns not ready during content playback or while the duration is still unknown (zero
        // or less).
        if (!isAdDisplayed || videoView.getDuration() <= 0) {
          return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(videoView.getCurrentPosition(), videoView.getDuration());
      }
    };
    contentProgressProvider = new ContentProgressProvider() {
      @Override
      public VideoProgressUpdate getContentProgress() {
        // The mirror of getAdProgress: content progress is reported only when no ad is displayed.
        if (isAdDisplayed || videoView.getDuration() <= 0) {
          return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(videoView.getCurrentPosition(), videoView.getDuration());
      }
    };
    videoView.setStateListener(new VideoPlayerControl.PlaybackStateListener() {
      @Override public void onPlay() {
        if (isAdDisplayed) {
          for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
            callback.onPlay();
          }
        }
      }

      @Override public void onPause() {
        if (isAdDisplayed) {
          for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
            callback.onPause();
          }
        }
      }

      @Override public void onResume() {
        if (isAdDisplayed) {
          for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
            callback.onResume();
          }
        }
      }

      @Override public void onError() {
        if (isAdDisplayed) {
          for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
            callback.onError();
          }
        }
      }

      // The only event with a content-side branch: when content ends, the listener is told, and
      // VideoAdController uses that to call contentComplete on its AdsLoader.
      @Override public void onEnded() {
        if (isAdDisplayed) {
          for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
            callback.onEnded();
          }
        } else if (contentCompleteListener != null) {
          contentCompleteListener.onContentComplete();
        }
      }
    });
  }

  public void setOnContentCompleteListener(ContentCompleteListener listener) {
    contentCompleteListener = listener;
  }

  public void setContentVideoPath(String contentVideoPath) {
    this.contentVideoPath = contentVideoPath;
  }

  public void saveContentPosition() {
    savedPosition = videoView.getCurrentPosition();
  }

  public void restoreContentPosition() {
    videoView.seekTo(savedPosition);
  }

  /**
   * Suspends first, then reads the position, then stops. The later playContent call seeks back to
   * that saved position.
   */
  public void releaseContent() {
    videoView.suspend();
    saveContentPosition();
    videoView.stopPlayback();
  }

  public void playContent() {
    // With no content path set, the call returns early and leaves isAdDisplayed and the view
    // unchanged.
    if (contentVideoPath == null || contentVideoPath.isEmpty()) {
      Log.w("ImaExample", "No content URL specified.");
      return;
    }
    // Cleared before loading so that the events and progress of the new load are treated as
    // content.
    isAdDisplayed = false;
    videoView.setVideoPath(contentVideoPath);
    videoView.prepare();
    // Seeks to the saved position after prepare. Content cut off by an ad at 30000 ms therefore
    // resumes at 30000 ms, and first-time playback starts at 0.
    restoreContentPosition();
    videoView.start();
  }

  public ViewGroup getAdUiContainer() {
    return adUiContainer;
  }

  public VideoAdPlayer getVideoAdPlayer() {
    return videoAdPlayer;
  }

  public boolean getIsAdDisplayed() {
    return isAdDisplayed;
  }

  public ContentProgressProvider getContentProgressProvider() {
    return contentProgressProvider;
  }

  /**
   * The card must not be null, because its video URL is read at once to become the content path.
   */
  public void setContentVideoCard(VideoCard contentVideoCard) {
    this.contentVideoCard = contentVideoCard;
    setContentVideoPath(this.contentVideoCard.videoUrl);
  }

  public interface ContentCompleteListener {
    void onContentComplete();
  }

}
