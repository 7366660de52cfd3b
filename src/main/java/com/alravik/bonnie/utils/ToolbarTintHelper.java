/*
 * Blends a Toolbar and the status bar between a translucent and an opaque look as a progress value
 * moves from 0 to 1. applyToolbarAlpha first reloads the configured header colors through
 * initColors. It then cross-fades the two layers of the toolbar background and logo, interpolates
 * the text, icon, search view and status bar colors, and on API 21 and later raises the elevation.
 * getToolbarBackground supplies the two-layer background it expects, with the opaque layer tinted
 * from the opaque_header background color. Drawables and colors live in static fields shared by
 * every caller.
 */
package com.alravik.bonnie.utils;

import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.config.ColorCombo;
import com.alravik.dolly.Indy500.R;

public class ToolbarTintHelper {

    /**
     * Set by initColors, which applyToolbarAlpha calls first, so these hold the colors from the
     * most recent read.
     */
    private static int translucentTextColor;
    private static int opaqueTextColor;
    private static int translucentHintColor;
    private static int opaqueHintColor;
    private static int actionBarTranslucentColor;
    private static int opaqueStatusBarColor;

    /**
     * Created once and reused by getToolbarBackground, so every toolbar given it shares one
     * drawable and therefore one alpha state.
     */
    private static Drawable translucentToolbarBackground;

    private static Drawable logoDrawable;

    private static ArgbEvaluator argbEvaluator;

    /**
     * progress is expected to run from 0 (translucent) to 1 (opaque). The toolbar background must
     * be a LayerDrawable with the opaque layer at index 0 and the translucent layer at index 1, as
     * getToolbarBackground builds it. On API 21 and later, context must be an Activity.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void applyToolbarAlpha(Toolbar toolbar, View statusBar, Context context, float progress) {

        // Colors are reread from config on every call, so a config change shows up on the next
        // call.
        initColors(context);

        IntEvaluator intEvaluator = new IntEvaluator();
        int progressInt = intEvaluator.evaluate(progress, 0, 255);   // translucent is 0, opaque is 255

        // At progress 0.5 progressInt is 127, so the opaque layer gets alpha 127 and the
        // translucent layer 128. The two alphas always sum to 255.
        LayerDrawable backgroundDrawable = (LayerDrawable) toolbar.getBackground();
        backgroundDrawable.getDrawable(0).setAlpha(progressInt);    // opaque color layer
        backgroundDrawable.getDrawable(1).setAlpha(255 - progressInt);    // translucent color layer

        // The logo is cross-faded the same way only when it is a LayerDrawable, and it needs at
        // least two layers. Other logos are left alone.
        if (toolbar.getLogo() != null && toolbar.getLogo() instanceof LayerDrawable) {
            LayerDrawable logoDrawable = (LayerDrawable) toolbar.getLogo();
            logoDrawable.getDrawable(0).setAlpha(progressInt);
            logoDrawable.getDrawable(1).setAlpha(255 - progressInt);
        }

        // The title, subtitle and icons share one color blended from the translucent text color to
        // the opaque one; ArgbEvaluator blends each channel separately.
        int interpolatedTextColor = (Integer) argbEvaluator.evaluate(progress, translucentTextColor, opaqueTextColor);
        toolbar.setTitleTextColor(interpolatedTextColor);
        toolbar.setSubtitleTextColor(interpolatedTextColor);

        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setColorFilter(interpolatedTextColor, PorterDuff.Mode.SRC_IN);
        }

        if (toolbar.getOverflowIcon() != null) {
            toolbar.getOverflowIcon().setColorFilter(interpolatedTextColor, PorterDuff.Mode.SRC_IN);
        }

        Menu menu = toolbar.getMenu();
        if (menu != null) {
            for (int menuItemIndex = 0; menuItemIndex < menu.size(); menuItemIndex++) {
                MenuItem menuItem = menu.getItem(menuItemIndex);
                View actionView = menuItem.getActionView();
                // Search action views get text and hint colors on their inner parts through
                // tintSearchView. Other items only have their icon filtered.
                if (actionView != null && actionView instanceof SearchView) {
                    int interpolatedHintColor = (Integer) argbEvaluator.evaluate(progress, translucentHintColor, opaqueHintColor);
                    tintSearchView((SearchView) actionView, interpolatedTextColor, interpolatedHintColor);
                } else {
                    if (menuItem.getIcon() != null) {
                        menuItem.getIcon().setColorFilter(interpolatedTextColor, PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        }

        if (SdkVersions.isLollipopOrNewer()) {

            int elevationPixels = DimensionUtils.dpToPx(context, 8f);
            IntEvaluator dpEvaluator = new IntEvaluator();
            // Elevation grows from 0 to 8 converted by dpToPx; at progress 0.5 it is half of
            // that.
            toolbar.setElevation(dpEvaluator.evaluate(progress, 0, elevationPixels));

            // The window's status bar color moves from the actionbar_translucent color to the
            // opaque status bar color. The cast requires context to be an Activity here.
            int interpolatedStatusBarColor = (Integer) argbEvaluator.evaluate(progress, actionBarTranslucentColor, opaqueStatusBarColor);
            ((Activity) context).getWindow().setStatusBarColor(interpolatedStatusBarColor);

            // An optional status bar view fades from transparent to white with the same progress.
            if (statusBar != null) {
                int backgroundColor = (Integer) argbEvaluator.evaluate(progress, ContextCompat.getColor(context, android.R.color.transparent), ContextCompat.getColor(context, android.R.color.white));
                statusBar.setBackgroundColor(backgroundColor);
            }
        }

    }

    public static void initColors(Context context) {
        // The evaluator is assigned here, and applyToolbarAlpha calls this method before it uses
        // argbEvaluator.
        argbEvaluator = new ArgbEvaluator();
        ConfigManager configManager = ThreadedConfigManager.getInstance(context);
        translucentTextColor = configManager.getColorOrDefault("translucent_header", ColorCombo.ColorType.TEXT, R.color.default_translucent_header_text);
        translucentHintColor = configManager.getColorOrDefault("translucent_header", ColorCombo.ColorType.HINT, R.color.default_translucent_hint);
        actionBarTranslucentColor = ContextCompat.getColor(context, R.color.actionbar_translucent);

        opaqueTextColor = configManager.getColorOrDefault("opaque_header", ColorCombo.ColorType.TEXT, R.color.default_opaque_header_text);
        opaqueHintColor = configManager.getColorOrDefault("opaque_header", ColorCombo.ColorType.HINT, R.color.default_opaque_hint);
        opaqueStatusBarColor = ContextCompat.getColor(context, R.color.opaque_status_bar_bg);
    }

    public static Drawable getToolbarBackground(Context context) {
        if (translucentToolbarBackground == null) {
            // The background is built only once, so the opaque_header color read on the first call
            // is kept even if config changes later.
            int opaqueBackgroundColor = ThreadedConfigManager.getInstance(context).getColorOrDefault("opaque_header", ColorCombo.ColorType.BACKGROUND, R.color.default_opaque_toolbar_bg);
            // Layer 0 is tinted to the opaque color, matching the layer applyToolbarAlpha treats
            // as opaque. The application context is used because the drawable is cached
            // statically.
            translucentToolbarBackground = ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.translucent_toolbar_background);
            ((LayerDrawable) translucentToolbarBackground).getDrawable(0).setColorFilter(opaqueBackgroundColor, PorterDuff.Mode.SRC_IN);
        }
        return translucentToolbarBackground;
    }

    public static Drawable getLogoDrawable(Context context) {
        if (logoDrawable == null) {
            // mutate gives this logo its own drawable state, so its alpha and tint changes do not
            // affect other uses of the same resource.
            logoDrawable = ContextCompat.getDrawable(context, R.drawable.logo).mutate();
        }
        return logoDrawable;
    }

    public static void tintSearchView(SearchView searchView, int textColor, int hintColor) {
        // Each inner part of the support SearchView is looked up by id and tinted. Buttons and
        // icons take the text color, and the query field takes both the text and hint colors.
        tintView(searchView.findViewById(R.id.search_button), textColor, hintColor);
        tintView(searchView.findViewById(R.id.search_go_btn), textColor, hintColor);
        tintView(searchView.findViewById(R.id.search_close_btn), textColor, hintColor);
        tintView(searchView.findViewById(R.id.search_voice_btn), textColor, hintColor);
        tintView(searchView.findViewById(R.id.search_mag_icon), textColor, hintColor);
        tintView(searchView.findViewById(R.id.submit_area), textColor, hintColor);
        tintView(searchView.findViewById(R.id.search_src_text), textColor, hintColor);
    }

    private static void tintView(View view, int textColor, int hintColor) {
        Drawable drawable = null;
        // An image view has its drawable filtered. A query field only gets text and hint colors,
        // leaving drawable null. Any other view has its background filtered.
        if (view instanceof ImageView) {
            drawable = ((ImageView) view).getDrawable();
        } else if (view instanceof AutoCompleteTextView) {
            ((AutoCompleteTextView) view).setHintTextColor(hintColor);
            ((AutoCompleteTextView) view).setTextColor(textColor);
        } else {
            drawable = view.getBackground();
        }

        if (drawable != null) {
            // SRC_IN replaces the drawable's own colors with the given color while keeping its
            // shape from the alpha channel.
            drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        }
    }
}
