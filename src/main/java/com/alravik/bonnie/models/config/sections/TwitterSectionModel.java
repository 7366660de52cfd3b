/*
 * Section model holding a list string, whose front is a TwitterSectionFragment built through its
 * newBuilder factory around this section.
 */
package com.alravik.bonnie.models.config.sections;

import android.support.v4.app.Fragment;

import com.alravik.bonnie.tweets.TwitterSectionFragment;

public class TwitterSectionModel extends SectionModel {

    public String list;

    @Override
    public Fragment getFrontFragment() {
        return TwitterSectionFragment.newBuilder().withSection(this).build();
    }

}
