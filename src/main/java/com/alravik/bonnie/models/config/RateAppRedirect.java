package com.alravik.bonnie.models.config;

/**
 * Thresholds of days installed and launches for the rate-app redirect.
 */
public class RateAppRedirect {
    public int requiredDaysInstalled;
    public int requiredLaunches;
}
