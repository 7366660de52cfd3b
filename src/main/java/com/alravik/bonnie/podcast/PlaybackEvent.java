/*
 * Event bus message holding final fields for player progress. PlayerControlView clamps a negative
 * position or duration to zero, and a null item leaves its shown item unchanged.
 */
package com.alravik.bonnie.podcast;

import com.alravik.bonnie.models.PodcastItem;

public class PlaybackEvent
{
    public final PodcastItem item;
    public final int position;
    public final int duration;
    public final PlaybackState state;

    public PlaybackEvent(PodcastItem item, int currentPosition, int duration, PlaybackState state)
    {
        this.item = item;
        position = currentPosition;
        this.duration = duration;
        this.state = state;
    }
}
