package com.alravik.bonnie.models.config;

/**
 * Analytics settings: on/off flag, app name, tracking server and market id.
 */
public class Omniture {
    public boolean active;

    public String appName;

    public String trackingServer;
    public String marketId;
}
