package com.alravik.bonnie.models.config;

/**
 * Named legal link holding a display name and a URL.
 */
public class Legal {
    public String name;
    public String url;
}
