/*
 * Shows a multi-choice list of the configured banners' categories and stores the unchecked ones as
 * disabled. Boxes start checked for categories not in the stored disabled set; on confirmation the
 * callback rebuilds that set from the checked labels. The config and preferences fields must be
 * set before showDialog.
 */
package com.alravik.bonnie.banners;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.dolly.Indy500.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CategoryDialog {
    /**
     * Assigned by a subclass before showDialog is called.
     */
    ConfigManager config;
    BannerPreferences preferences;

    public void showDialog(Context context) {
        List<BannerModel> models = config.getBanners();
        //load the disabled categories here
        Set<String> disabledCategories = preferences.getDisabledCategories().getOr(new HashSet<String>());

        List<Integer> enabled = new ArrayList<>();
        List<String> categories = new ArrayList<>(models.size());
        // One entry per banner model, so a category shared by two models appears twice; indices
        // point into this list: categories [News, Promo] with Promo disabled start with only index
        // 0 checked.
        for (int i = 0; i < models.size(); i++) {
            BannerModel model = models.get(i);
            if (!disabledCategories.contains(model.category)) {
                enabled.add(i);
            }
            categories.add(model.category);
        }

        CharSequence[] items = categories.toArray(new String[categories.size()]);
        Integer[] indices = enabled.toArray(new Integer[enabled.size()]);

        new MaterialDialog.Builder(context)
                .title(R.string.dialog_title_enabled_banners)
                .positiveText(config.getString(R.string.push_alerts_menu_positive))
                .negativeText(config.getString(R.string.push_alerts_menu_negative))
                .positiveColorRes(R.color.primaryColor)
                .negativeColorRes(R.color.primaryColor)
                .widgetColorRes(R.color.primaryColor)
                .items(items)
                .itemsCallbackMultiChoice(indices, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, Integer[] ints, CharSequence[] items) {
                        // A copy: the stored set itself, changed in place, would look unchanged to the
                        // preferences and not be saved.
                        Set<String> disabled = new HashSet<>(preferences.getDisabledCategories().getOr(new HashSet<String>()));

                        // items holds the checked labels, not their indices.
                        List<CharSequence> enabled = Arrays.asList(items);
                        // Only categories in the current config are touched; other stored entries
                        // stay disabled. Checking both News and Promo removes Promo, leaving an
                        // empty set.
                        for (String category : categories) {
                            if (!enabled.contains(category)) {
                                disabled.add(category);
                            } else {
                                disabled.remove(category);
                            }
                        }

                        preferences.getDisabledCategories().put(disabled);
                        return true;
                    }
                })
                .show();
    }
}
