package com.alravik.bonnie.images;

import android.content.Context;

import org.a.a.b.j;
import org.a.a.b.l;

/**
 * Preferences for wlna web services
 */
public final class WlnaWebservicePreferences extends j
{
	public WlnaWebservicePreferences(Context context)
	{
		// Kept in its own private file, WlnaWebservicePrefs.
		super(context.getSharedPreferences("WlnaWebservicePrefs", Context.MODE_PRIVATE));
	}

	public l getCurrentEnvironmentType()
	{
		// Reads "prod" when no environment type has been stored.
		return a("currentEnvironmentType", "prod");
	}
}
