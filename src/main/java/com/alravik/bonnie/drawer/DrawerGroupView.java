/*
 * Renders a top-level drawer row. bind sets the label, shows an up or down arrow that is hidden
 * for groups with no subsections, and loads an optional icon through Glide. The icon is cropped to
 * a circle only when the section is not available offline. It then picks the text color and
 * selection highlight. The view fields are null until DrawerGroupViewInflated binds them, so rows
 * come from DrawerGroupViewInflated.build.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.ColorCombo;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.dolly.Indy500.R;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Handles item view for expandable drawer items. Uses cached drawables for each different
 * color to prevent constant creation.
 */
public class DrawerGroupView extends LinearLayout {

    ConfigManager appConfig;
    TextView labelView;
    ImageView expandIndicator;
    ImageView iconView;

    public DrawerGroupView(Context context) {
        super(context);
    }

    /**
     * isOfflineAvailable is final because the anonymous Glide target below captures it.
     */
    public void bind(SectionModel section, boolean isExpanded, boolean isSelected, final boolean isOfflineAvailable) {
        // Update the view with the supplied state
        labelView.setText(section.name);

        // Render the expand/collapse icons
        int iconDrawableId = isExpanded ? R.drawable.up_arrow : R.drawable.down_arrow;
        expandIndicator.setImageResource(iconDrawableId);
        // section.subsections must be non-null. A group without subsections hides the arrow, since
        // there is nothing to expand.
        expandIndicator.setVisibility(section.subsections.size() == 0 ? View.GONE : View.VISIBLE);

        // Load custom thumbnail content in the event images have been supplied
        String iconUrl = getIconUrl(section);
        boolean hasIcon = !TextUtils.isEmpty(iconUrl);
        // Visibility is reset on every bind, because recycled rows may previously have belonged to
        // a group with an icon.
        iconView.setVisibility(hasIcon ? VISIBLE : GONE);
        if (hasIcon) {
            // Glide loads the bitmap asynchronously and calls setResource on this target when it
            // arrives, so the icon can appear after bind has returned.
            Glide.with(getContext()).load(iconUrl).asBitmap().into(new BitmapImageViewTarget(iconView) {
                @Override
                protected void setResource(Bitmap thumbnail) {
                    Bitmap circularBitmap = thumbnail;
                    // The circular crop runs only for sections that are not available offline.
                    // Available sections show the bitmap unchanged.
                    if (!isOfflineAvailable) {
                        int bitmapWidth = thumbnail.getWidth();
                        int bitmapHeight = thumbnail.getHeight();
                        // The bitmap is wrapped with Glide's bitmap pool so the transformation can
                        // reuse pooled bitmaps. The bitmap's own width and height are passed, so
                        // the cropped output keeps the same size.
                        BitmapResource bitmapResource = new BitmapResource(thumbnail,
                                Glide.get(DrawerGroupView.this.getContext()).getBitmapPool());
                        circularBitmap = new CropCircleTransformation(DrawerGroupView.this.getContext())
                                .transform(bitmapResource, bitmapWidth, bitmapHeight)
                                .get();
                    }
                    super.setResource(circularBitmap);
                }
            });
        }

        // Apply the appropriate color scheme to the text and selection area
        String textColorName = getTextColorName(section);

        // Same precedence as the child row, except the last fallback is R.color.drawer_group_text
        // instead of the configured main color.
        int textColor;
        if (!isOfflineAvailable) {
            textColor = ContextCompat.getColor(getContext(), R.color.drawer_offline_not_available);
        } else if (textColorName != null) {
            textColor = appConfig.getColor(textColorName, ColorCombo.ColorType.TEXT);
        } else {
            textColor = ContextCompat.getColor(getContext(), R.color.drawer_group_text);
        }
        labelView.setTextColor(textColor);

        if (isSelected) {
            Drawable highlightDrawable = DrawerListAdapter.tintedBackground(getContext(), textColor);
            labelView.setBackground(highlightDrawable);
        } else {
            // Clears any highlight left on a recycled row.
            labelView.setBackgroundResource(0);
        }
    }

    /**
     * Returns null when there is no drawer config or the textColor is empty, and null makes bind
     * use the default group color.
     */
    private String getTextColorName(SectionModel section) {
        String textColorName = null;
        if (section.drawer != null && !TextUtils.isEmpty(section.drawer.textColor)) {
            textColorName = section.drawer.textColor;
        }
        return textColorName;
    }

    /**
     * Null means the group shows no icon. DrawerListAdapter.getChildView repeats the same test to
     * decide whether children are indented.
     */
    private String getIconUrl(SectionModel section) {
        String iconUrl = null;
        if (section.drawer != null && !TextUtils.isEmpty(section.drawer.icon)) {
            iconUrl = section.drawer.icon;
        }
        return iconUrl;
    }
}
