package com.alravik.samdroid;

import android.text.TextUtils;

import com.alravik.samdroid.models.Environment;

/**
 * Starts with working defaults. Every setter ignores null or empty input, so a value can be
 * overridden but never cleared.
 */
public class SamConfig {
    private String brand = "examplenews";
    private String state = "EX";
    private String siteId = "8872";
    private String clientId = "android_client";
    private Environment environment = Environment.PROD;

    /**
     * The base URL is built once in SamFacade.configure. Changing brand, client id or environment
     * afterwards does not alter it.
     */
    public static SamConfig create() {
        return new SamConfig();
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        if(environment != null){
            this.environment = environment;
        }
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        if(!TextUtils.isEmpty(brand)) {
            this.brand = brand;
        }
    }

    public void setState(String state) {
        if(!TextUtils.isEmpty(state)) {
            this.state = state;
        }
    }

    public void setSiteId(String siteId) {
        if(!TextUtils.isEmpty(siteId)) {
            this.siteId = siteId;
        }
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        if(!TextUtils.isEmpty(clientId)) {
            this.clientId = clientId;
        }
    }
}
