package com.alravik.bonnie.web_view_front;

import com.alravik.bonnie.models.config.sections.WebViewSectionModel;
import com.alravik.bonnie.utils.DeviceType;
import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.bonnie.web.AppWebViewClient;
import com.alravik.bonnie.web.BaseWebViewFragment;
import com.alravik.dolly.Indy500.R;

/**
 * Section web view controller to show a section's page in an embedded web view.
 */
public class SectionWebViewFragment extends BaseWebViewFragment {
    // Set from the fragment arguments
    WebViewSectionModel webViewSection;

    @Override
    public void setupWebView() {
        super.setupWebView();
        // Set after super.setupWebView so that this client is the one in effect.
        webView.setWebViewClient( new AppWebViewClient(getActivity()) );
        int topInset = DimensionUtils.getTopInset( getContext(), true);
        if (getView() != null)
            getView().setPadding( 0,  topInset, 0, 0);
        // webViewSection must be set by now, because getLoadUrl reads it.
        loadUrl(getLoadUrl());
    }

    @Override
    protected String getLoadUrl() {
        // The tablet flag comes from resources, so the chosen URL follows the device's resource
        // qualifiers.
        boolean isTablet = getResources().getBoolean( R.bool.isTablet );
        return DeviceType.getForDeviceType( webViewSection.urls, isTablet );
    }
}
