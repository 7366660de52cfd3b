/*
 * Stores the article text size preference and tells registered StringCallback listeners when it
 * changes. A change comes either from the single-choice dialog in showTextSizeDialog or from
 * setTextSize. Both paths write the preference and then pass the new value to notifyListeners. The
 * listener list is static, so every instance, the SharedFontSizeManager singleton included,
 * notifies the same callbacks. The config, context and preferences fields are not set here and
 * must be filled before any method is used.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.images.ArticleTextSizePreferences;
import com.alravik.bonnie.images.StringCallback;
import com.alravik.dolly.Indy500.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

public class FontSizeManager {

    ConfigManager config;
    Context context;

    ArticleTextSizePreferences preferences;

    /**
     * Shared by all instances. addListener keeps duplicates out, and notifyListeners drops null
     * entries when it walks the list.
     */
    public static final List<StringCallback> listeners = new ArrayList<>();

    public void showTextSizeDialog(Context dialogContext) {

        // A null dialog context falls back to the stored context field.
        if (dialogContext == null) {
            dialogContext = context;
        }
        final List<String> sizeValues = Arrays.asList(dialogContext.getResources().getStringArray(R.array.article_text_size_values));

        // indexOf gives -1 when the stored size is not among the values; otherwise it gives the
        // position used to preselect an entry. Entries and values are matched by array position.
        int index = sizeValues.indexOf(preferences.getArticleTextSize().get());

        new MaterialDialog.Builder(dialogContext).title(config.getString(R.string.text_size_title))
                                      .items(R.array.article_text_size_entries)
                                      .negativeText(config.getString(R.string.text_size_negative))
                                      .negativeColorRes(R.color.primaryColor)
                                      .widgetColorRes(R.color.primaryColor)
                                      .itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
                                          @Override
                                          public boolean onSelection(MaterialDialog dialog, View itemView, int which,
                                                           CharSequence value) {
                                              // Only a real selection writes the preference and
                                              // notifies listeners. which indexes sizeValues, so
                                              // the values array needs an entry for every
                                              // displayed entry.
                                              if (which >= 0) {
                                                  String valueStr = sizeValues.get(which);
                                                  preferences.getArticleTextSize().put(valueStr);
                                                  notifyListeners(valueStr);
                                              }
                                              return true;
                                          }
                                      })
                                      .show();
    }

    public void addListener(StringCallback callback) {

        // contains uses equals, so registering the same callback twice keeps one entry.
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void removeListener(StringCallback callback) {

        listeners.remove(callback);
    }

    public void setTextSize(String value) {

        preferences.getArticleTextSize().put(value);
        notifyListeners(value);
    }

    public String getTextSize() {
        return preferences.getArticleTextSize().get();
    }

    private void notifyListeners(String optValue) {

        // Removal goes through the iterator so null entries can be dropped while the list is
        // walked. Each non-null callback receives the new value in registration order.
        for (ListIterator<StringCallback> itr = listeners.listIterator(); itr.hasNext(); ) {

            StringCallback next = itr.next();

            if (next == null) {
                itr.remove();
            } else {
                next.onResult(optValue);
            }
        }
    }
}
