package com.alravik.bonnie.images;

import android.content.Context;

import org.a.a.b.j;

/**
 * Preferences used to decide when to prompt the user to rate this app
 */
public final class RateAppPreferences extends j
{
	public RateAppPreferences(Context context)
	{
		// Kept in its own private file, RateAppPrefs, not the default preferences.
		super(context.getSharedPreferences("RateAppPrefs", Context.MODE_PRIVATE));
	}

	public org.a.a.b.c_2 getUserHasRated()
	{
		return a("userHasRated", false);
	}

	/**
	 * Launch count, first launch and days before next prompt all read as 0 until written.
	 */
	public org.a.a.b.g_2 getLaunchCount()
	{
		return a("launchCount", 0L);
	}

	public org.a.a.b.g_2 getFirstLaunch()
	{
		return a("firstLaunch", 0L);
	}

	public org.a.a.b.e_2 getDaysBeforeNextPrompt()
	{
		return a("daysBeforeNextPrompt", 0);
	}
}
