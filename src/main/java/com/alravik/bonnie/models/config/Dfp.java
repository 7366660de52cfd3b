package com.alravik.bonnie.models.config;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Ad settings with an on/off flag, a testing flag and named positions, each with its own tags,
 * size and swipe interval.
 */
public class Dfp implements Serializable {

    public class Position implements Serializable {
        public String position;

        public String appName;

        public String propertyId;
        public Map<String, String> tags;
        public int width;
        public int height;
        public int swipeInterval;
    }

    public String appName;

    public String propertyId;
    public boolean testing;
    public boolean enabled;
    public List<Position> positions;

    /**
     * Returns the first position whose name matches ignoring case, e.g. "Banner" finds "banner";
     * null when none match.
     */
    public Position getPositionByName(String name) {
        for (Position pos : positions) {
            if (pos.position.equalsIgnoreCase(name)) {
                return pos;
            }
        }
        return null;
    }
}
