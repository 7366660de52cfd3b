/*
 * Section model holding a podcast slug, with an explicit no-arg constructor, whose front is a
 * PodcastFragment built from this section.
 */
package com.alravik.bonnie.models.config.sections;

import android.support.v4.app.Fragment;

import com.alravik.bonnie.podcast.PodcastFragment;

public class PodcastSectionModel extends SectionModel{

    public String podcastSlug;

    public PodcastSectionModel() {
    }

    @Override
    public Fragment getFrontFragment() {
        return PodcastFragment.builder().withSectionModel(this).build();
    }

}
