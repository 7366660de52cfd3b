/*
 * Holds fixed English labels for four sections, each declared as an Object constant.
 */
package com.alravik.bonnie;

public class SectionTitles {
    public static final Object gameOnLabel = "Game On";

    public static final Object standingsLabel = "Standings";

    public static final Object scheduleLabel = "Schedule";

    public static final Object scoreboardLabel = "Scoreboard";
}
