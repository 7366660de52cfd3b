package com.alravik.bonnie.card_front.video;

/**
 * An interface for video players that need to support ad video playback.
 */
public interface VideoPlayerControl {

  /**
   * Load the content at the specified video path into the video player.
   */
  void setVideoPath(String videoPath);

  /**
   * Play the video.
   */
  void start();

  void play();

  /**
   * Pause the video.
   */
  void pause();

  /**
   * Return the current playback position in the video.
   */
  int getCurrentPosition();

  /**
   * Seek to the specified position in the video.
   */
  void seekTo(int position);

  /**
   * Stop playback.
   */
  void stopPlayback();

  /**
   * Suspend the player before the content is released.
   */
  void suspend();

  /**
   * Prepare the player for playback.
   */
  void prepare();

  void hideController();

  /**
   * Return the duration of the video.
   */
  int getDuration();

  /**
   * Register a PlaybackStateListener to which playback events should be marshalled.
   */
  void setStateListener(PlaybackStateListener listener);

  /**
   * A callback for players to notify the code displaying the ads of important playback state
   * changes. These correspond closely to the methods on VideoAdPlayer.VideoAdPlayerCallback.
   */
  interface PlaybackStateListener {
    /**
     * Implementations report both ad and content playback here. VideoPlayerWithAdPlayback forwards
     * these to the SDK only while an ad is shown. onEnded during content signals content
     * completion.
     */
    void onPlay();
    void onPause();
    void onResume();
    void onError();
    void onEnded();
  }
}
