/*
 * Maps module type strings to ModuleBase subclasses in a public static map that the static
 * initializer fills once. Keys must be unique, because a repeated put would silently replace the
 * earlier class. Looking up a type that is not registered returns null, and callers can also
 * change the map, since it is public and mutable.
 */
package com.alravik.bonnie.registry;

import com.alravik.bonnie.models.config.modules.AdModule;
import com.alravik.bonnie.models.config.modules.ModuleBase;
import com.alravik.bonnie.models.config.modules.NewsletterModule;
import com.alravik.bonnie.models.config.modules.OtherAppsModule;
import com.alravik.bonnie.models.config.modules.ScoreboardModule;
import com.alravik.bonnie.models.config.modules.StaticImageModule;
import com.alravik.bonnie.models.config.modules.UpdateModule;
import com.alravik.bonnie.models.config.modules.WeatherModule;

import java.util.HashMap;
import java.util.Map;

public class ModuleRegistry {
    public static final Map<String, Class<? extends ModuleBase>> moduleTypes = new HashMap<>();
    static {
        moduleTypes.put("weather", WeatherModule.class);
        moduleTypes.put("advertisement", AdModule.class);
        moduleTypes.put("update", UpdateModule.class);
        moduleTypes.put("staticImage", StaticImageModule.class);
        moduleTypes.put("otherApps", OtherAppsModule.class);
        moduleTypes.put("scoreboard", ScoreboardModule.class);
        moduleTypes.put("newsletter", NewsletterModule.class);
    }
}
