/*
 * Holds four values in the private RateAppPrefs file: whether the user has rated, a launch count,
 * the first launch time and the days before the next prompt. Each getter returns a field handle;
 * unset values read as false or zero.
 */
package com.alravik.bonnie.images;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

/**
 * Preferences used to decide when to prompt the user to rate this app
 */
public final class RateAppPreferences extends SharedPreferencesHelper
{
	public RateAppPreferences(Context context)
	{
		super(context.getSharedPreferences("RateAppPrefs", Context.MODE_PRIVATE));
	}

	public org.androidannotations.api.sharedpreferences.BooleanPrefField getUserHasRated()
	{
		return booleanField("userHasRated", false);
	}

	public org.androidannotations.api.sharedpreferences.LongPrefField getLaunchCount()
	{
		return longField("launchCount", 0L);
	}

	public org.androidannotations.api.sharedpreferences.LongPrefField getFirstLaunch()
	{
		return longField("firstLaunch", 0L);
	}

	public org.androidannotations.api.sharedpreferences.IntPrefField getDaysBeforeNextPrompt()
	{
		return intField("daysBeforeNextPrompt", 0);
	}
}
