package com.alravik.bonnie.card_front.video;

/**
 * Told by BonnieVideoView when playback starts from the stopped state, that is, when a video
 * begins rather than resumes after a pause.
 */
public interface VideoStartedListener {
    void onVideoStarted();
}
