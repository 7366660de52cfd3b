package com.alravik.bonnie.models.config;

/**
 * Top-level wrapper for the fetched configuration, holding an error flag, a version string and the
 * configuration body.
 */
public class ConfigContainer {
    public boolean error;
    public String version;
    public ConfigHolder config;
}
