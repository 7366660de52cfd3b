/*
 * Exposes the article text size as a string in the app's default shared preferences, under a key
 * read from string resources, reading "100" when unset.
 */
package com.alravik.bonnie.images;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class ArticleTextSizePreferences extends SharedPreferencesHelper
{
	private Context context;

	public ArticleTextSizePreferences(Context context)
	{
		super(PreferenceManager.getDefaultSharedPreferences(context));
		this.context = context;
	}
		    
    public StringPrefField getArticleTextSize()
    {
        return stringField(context.getString(R.string.pref_key_article_text_size), "100");
    }
}
