/*
 * Static helpers that check whether a package is installed, open it or send the user to its store
 * page while recording an analytics event, and pick a random eligible app from a list.
 */
package com.alravik.bonnie.otherapps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alravik.bonnie.models.PlayStoreApp;
import com.alravik.bonnie.playstore.PlayStoreClient;
import com.newrelic.agent.android.NewRelic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class OtherAppsHelper {
    public static ApplicationInfo findApplicationInfo(Context context, String packageId) {
        ApplicationInfo ret = null;
        try {
            // Flags 0 requests no extra metadata; a missing package throws NameNotFoundException,
            // which becomes a null result.
            ret = context.getPackageManager().getApplicationInfo(packageId, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed; return null.
        }
        return ret;
    }

    public static boolean isInstalled(Context context, String packageId) {
        return findApplicationInfo(context, packageId) != null;
    }

    public static boolean openOrInstallApp(Context context, final String packageId) {
        boolean isInstalled = isInstalled(context, packageId);

        Map<String, Object> attributes = new HashMap<>();
        attributes.put("Package Name", packageId);

        // Each branch records its own event with the package name, then either launches the app or
        // opens its store listing; the return value tells the caller which branch ran.
        if (isInstalled) {
            NewRelic.recordEvent("Other App Launch", attributes);

            Intent intent =
                    context.getPackageManager().getLaunchIntentForPackage(packageId);

            // NEW_TASK is required when starting an activity from a context that is not an
            // Activity, which the caller may pass.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } else {
            NewRelic.recordEvent("Other App Download", attributes);

            PlayStoreClient.openStorePage(context, packageId);
        }

        return isInstalled;
    }

    public static PlayStoreApp pickRandomApp(List<PlayStoreApp> apps, List<String> slugs) {
        List<PlayStoreApp> matchingApps = new ArrayList<>();

        for (PlayStoreApp app : apps) {
            // An app qualifies only if its slug is listed, it has otherApp data and that data is
            // within its date range; with apps a, b, c, slugs [a, c] and c out of range, a is
            // always picked.
            if (slugs.contains(app.slug) && app.otherApp != null && app.otherApp.isWithinDateRange()) {
                matchingApps.add(app);
            }
        }

        Random random = new Random();

        // Needs at least one match: with none, nextInt(0) throws IllegalArgumentException.
        return matchingApps.get(random.nextInt(matchingApps.size()));
    }
}
