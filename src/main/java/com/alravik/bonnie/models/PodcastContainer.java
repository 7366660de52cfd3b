/*
 * Podcast feed response; isValid requires no error flag and a non-null, non-empty item list.
 */
package com.alravik.bonnie.models;

import java.io.Serializable;
import java.util.List;

public class PodcastContainer implements Serializable {
    public boolean error;
    public List<PodcastItem> items;

    public boolean isValid() {
        return !error && items != null && items.size() > 0;
    }
}
