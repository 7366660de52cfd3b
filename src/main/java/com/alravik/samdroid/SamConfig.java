/*
 * Holds the settings SamUrlFactory builds its URLs from, starting from fixed defaults that the
 * setters replace only with usable values.
 */
package com.alravik.samdroid;

import android.text.TextUtils;

import com.alravik.samdroid.models.Environment;

public class SamConfig {
    private String brand = "examplenews";
    private String state = "EX";
    private String siteId = "8872";
    private String clientId = "android_client";
    private Environment environment = Environment.PROD;
    private String localServerUrl;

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

    /**
     * The app's local server (environment "local" of its settings), which then serves the gateway,
     * the UI pages and the login host under "/sam"; null for the production hosts.
     */
    public String getLocalServerUrl() {
        return localServerUrl;
    }

    /**
     * Unlike the other setters, null is stored here, which selects the production hosts.
     * SamUrlFactory fixes its ui and gateway base at configure, but reads this value on every
     * getLoginUrl call.
     */
    public void setLocalServerUrl(String localServerUrl) {
        this.localServerUrl = localServerUrl;
    }

    public String getBrand() {
        return brand;
    }

    /**
     * A null or empty value is ignored, so the earlier value, at first the default, stays; state,
     * site id and client id work the same, while setEnvironment ignores only null.
     */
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
