/*
 * Shows one app entry as an icon, name, description and a button labelled open or install
 * depending on whether the package is on the device; clicks go through OtherAppsHelper.
 */
package com.alravik.bonnie.otherapps;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alravik.bonnie.models.PlayStoreApp;
import com.alravik.dolly.Indy500.R;

public class OtherAppView extends LinearLayout {

    ImageView iconView;

    TextView titleView;

    TextView descriptionView;

    Button installButton;

    private PlayStoreApp app;

    public OtherAppView(Context context) {
        super(context);
    }

    /**
     * The four view fields must already be assigned, as the inflating subclass's build() does, and
     * the app is kept so that later launchApp calls act on it.
     */
    public void bind(PlayStoreApp app) {
        this.app = app;
        titleView.setText(app.getDisplayName());
        descriptionView.setText(app.getDescription());

        boolean installed = OtherAppsHelper.isInstalled(getContext(), this.app.packageId);
        installButton.setText(installed ? R.string.other_apps_open : R.string.other_apps_install);
        Glide.with(getContext()).load(app.icon).into(iconView);
    }

    void launchApp() {
        OtherAppsHelper.openOrInstallApp(getContext(), app.packageId);
    }
}
