package com.alravik.bonnie.urban_airship;

import android.content.Context;
import android.util.Log;

import com.alravik.dolly.Indy500.R;
import com.urbanairship.c_2;
import com.urbanairship.f_2;
import com.urbanairship.t;

import java.util.Set;

public final class Autopilot extends f_2 {

    private final String logTag = "Autopilot";
    private Context appContext;

    @Override
    public boolean a(Context context) {
        // True only when the stored app key, app secret and GCM sender all differ from their
        // missing markers. Nothing saved yet therefore gives false.
        return AirshipConfigStore.instance.hasTokens(context);
    }

    @Override
    public void a(t uAirship) {
        Log.d(logTag, "onAirshipReady()");

        uAirship.o().a(true);

        // Set notification customization options
        Context context = appContext;

        com.urbanairship.push.c.b_2 notificationFactory = new com.urbanairship.push.c.b_2(context);

        notificationFactory.a(R.drawable.ic_notification);
        notificationFactory.b(R.mipmap.ic_launcher);
        notificationFactory.c(0);

        uAirship.o().a(notificationFactory);

        // Add default or mandatory tags: default tags only when no tags are set yet,
        // mandatory tags always
        Set<String> mandatoryTags = AirshipConfigStore.instance.getMandatoryTags(appContext);
        Set<String> defaultTags = AirshipConfigStore.instance.getDefaultTags(appContext);


        // Default tags are added only when the current set is empty. Mandatory tags are added on
        // every call, so they return even after being removed.
        Set<String> currentTags = uAirship.o().j();
        if (currentTags.size() == 0) {
            currentTags.addAll(defaultTags);
        }

        currentTags.addAll(mandatoryTags);
        uAirship.o().a(currentTags);

    }

    @Override
    public c_2 b(Context context) {
        Log.d(logTag, "createAirshipConfigOptions()");

        // Kept for the ready callback above, which reads appContext. If that callback ran before
        // this one, appContext would still be null.
        appContext = context;

        return AirshipConfigStore.instance.createConfigOptions(context);
    }

}
