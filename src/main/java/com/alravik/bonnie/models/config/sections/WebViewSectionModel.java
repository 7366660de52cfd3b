/*
 * Section model holding a priority list and a string-to-string map of URLs, whose front is a
 * SectionWebViewInjectedFragment built around this section.
 */
package com.alravik.bonnie.models.config.sections;

import android.support.v4.app.Fragment;

import com.alravik.bonnie.web_view_front.SectionWebViewInjectedFragment;

import java.util.List;
import java.util.Map;

public class WebViewSectionModel extends SectionModel {

    public List<String> priority;
    public Map<String, String> urls;

    @Override
    public Fragment getFrontFragment() {
        return SectionWebViewInjectedFragment.builder().withWebViewSection(this).build();
    }
}
