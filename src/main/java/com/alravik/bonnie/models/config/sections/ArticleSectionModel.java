/*
 * Section model that carries an asset id and builds its front as an injected article web view
 * fragment around this section.
 */
package com.alravik.bonnie.models.config.sections;

import android.support.v4.app.Fragment;

import com.alravik.bonnie.web_view_front.ArticleWebViewInjectedFragment;

public class ArticleSectionModel extends SectionModel {

    public String assetId;

    @Override
    public Fragment getFrontFragment() {
        return ArticleWebViewInjectedFragment.builder().withArticleSection(this).build();
    }

}
