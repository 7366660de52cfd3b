/*
 * Renders a second-level drawer row. bind sets the label, indents it when the parent group has an
 * icon, picks a text color from the offline state and the configuration, and highlights the row
 * when it is selected. appConfig, labelView and iconSpacer stay null until DrawerChildViewInflated
 * fills them in, so an instance must come from DrawerChildViewInflated.build before bind is
 * called.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.ColorCombo;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.dolly.Indy500.R;

/**
 * Holds subchild cells for drawer list view.
 */
public class DrawerChildView extends LinearLayout {

    /**
     * Assigned by the subclass constructor, not here.
     */
    ConfigManager appConfig;
    TextView labelView;
    View iconSpacer;

    public DrawerChildView(Context context) {
        super(context);
    }

    /**
     * hasIcon says whether the parent group shows an icon, not this section. The adapter computes
     * isOfflineAvailable as network connected or section available offline.
     */
    public void bind(SectionModel section, boolean isSelected, boolean hasIcon, boolean isOfflineAvailable) {
        // Populate the child row data
        labelView.setText(section.name);

        // Leave room for the group icon when the group has one
        iconSpacer.setVisibility(hasIcon ? VISIBLE : GONE);

        // Color precedence: the offline-unavailable color wins, then the section's own
        // drawer.textColor, then the config "main" foreground with R.color.primaryColor as the
        // default. For example, an offline section that has a configured textColor is still drawn
        // in the offline color.
        int textColor;
        if (!isOfflineAvailable) {
            textColor = ContextCompat.getColor(getContext(), R.color.drawer_offline_not_available);
        } else if (section.drawer != null && !TextUtils.isEmpty(section.drawer.textColor)) {
            textColor = appConfig.getColor(section.drawer.textColor, ColorCombo.ColorType.TEXT);
        } else {
            textColor = appConfig.getColorOrDefault("main", ColorCombo.ColorType.FOREGROUND, R.color.primaryColor);
        }
        labelView.setTextColor(textColor);

        // Highlight the item based on selection state
        if (isSelected) {
            // The highlight stroke is tinted with the same color as the text. The adapter caches
            // one drawable per color value.
            Drawable highlightDrawable = DrawerListAdapter.tintedBackground(getContext(), textColor);
            labelView.setBackground(highlightDrawable);
        } else {
            // Resource 0 clears the background, so a recycled row that was selected earlier loses
            // its highlight.
            labelView.setBackgroundResource(0);
        }
    }
}
