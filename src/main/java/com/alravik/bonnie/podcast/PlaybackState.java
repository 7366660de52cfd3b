/*
 * Player states carried by PlaybackEvent; STOPPED hides the player bar.
 */
package com.alravik.bonnie.podcast;

public enum PlaybackState
{
    PLAYING,
    PAUSED,
    BUFFERING,
    STOPPED,
    ERROR;
}
