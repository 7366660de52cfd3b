package com.alravik.bonnie.images;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alravik.dolly.Indy500.R;

import org.a.a.b.j;
import org.a.a.b.l;

public final class ArticleTextSizePreferences extends j
{
	private Context context;

	public ArticleTextSizePreferences(Context context)
	{
		super(PreferenceManager.getDefaultSharedPreferences(context));
		this.context = context;
	}
		    
    public l getArticleTextSize()
    {
        // The key is a string resource, which is why the context is kept; unset values read as
        // "100".
        return a(context.getString(R.string.pref_key_article_text_size), "100");
    }
}
