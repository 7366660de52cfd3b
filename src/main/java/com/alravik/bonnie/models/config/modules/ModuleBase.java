/*
 * Shared base for configured card modules. It adds a per-module instance limit that callers
 * enforce by passing one usage map to use for every module they place.
 */
package com.alravik.bonnie.models.config.modules;

import com.alravik.bonnie.models.CardBase;

import java.io.Serializable;
import java.util.Map;

public abstract class ModuleBase extends CardBase implements Serializable {


    //override me
    public boolean use(Map<ModuleBase, Integer> moduleUsage) {
        // A maxInstances of zero means no limit, so the map is neither read nor updated.
        if (maxInstances == 0) {
            return true;
        } else {
            // Counts are keyed by this module. With maxInstances 2, the first two calls store 1
            // and then 2 and return true; the third call returns false and leaves 2.
            Integer count = moduleUsage.get(this);
            if (count == null) {
                count = 0;
            } else if (count >= maxInstances) {
                return false;
            }
            moduleUsage.put(this, count + 1);
            return true;
        }
    }

    public String moduleType;

    public String degradesTo = "seize";
    public String identifier = "Module";
    public int maxInstances;

}
