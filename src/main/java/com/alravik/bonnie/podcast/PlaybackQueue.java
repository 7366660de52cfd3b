/*
 * Process-wide list that the list fragment replaces before each play request.
 */
package com.alravik.bonnie.podcast;

import com.alravik.bonnie.models.PodcastItem;

import java.util.ArrayList;
import java.util.List;

public class PlaybackQueue {
    public static List<PodcastItem> items = new ArrayList<>();
}
