package com.alravik.bonnie.models.config;

/**
 * Analytics settings holding only a market string.
 */
public class Localytics {
    public String market;
}
