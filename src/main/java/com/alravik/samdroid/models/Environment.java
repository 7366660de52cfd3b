package com.alravik.samdroid.models;

/**
 * The SAM server environments. The config names one by its constant name; getUrl is the host name
 * part in front of the brand's domain.
 */
public enum Environment {
    PROD("account"),
    STAGING("account-staging");

    private final String url;

    Environment(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
