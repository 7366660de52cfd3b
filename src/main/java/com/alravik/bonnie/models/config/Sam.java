package com.alravik.bonnie.models.config;

import android.content.Context;
import android.text.TextUtils;

import com.alravik.bonnie.utils.AppServerUrls;
import com.alravik.bonnie.utils.DeviceType;
import com.alravik.bonnie.utils.ServerUrls;
import com.alravik.samdroid.SamConfig;
import com.alravik.samdroid.models.Environment;

import java.util.HashMap;

/**
 * Configuration that isValid checks and getSAMConfigOptions turns into a SamConfig.
 */
public class Sam {
    private boolean active;
    private Environment environment;
    private String propertyHostName;
    private String publicationCode;
    private String unitNumber;
    private String marketId;
    /**
     * Starts empty, so the device lookup gets a map even when the JSON supplies no namespace.
     */
    private HashMap<String, String> namespace = new HashMap<>();


    public Sam() {
    }

    /**
     * Copies environment, host name, publication code and unit number into a new SamConfig, and
     * takes the client id from the device type lookup. It does not call isValid, so null fields
     * pass straight through.
     */
    public SamConfig getSAMConfigOptions(Context context) {
        SamConfig config = SamConfig.create();
        config.setEnvironment(environment);
        config.setBrand(propertyHostName);
        config.setState(publicationCode);
        config.setSiteId(unitNumber);
        config.setClientId(DeviceType.getForDevice(namespace, context));
        ServerUrls urls = AppServerUrls.getInstance(context);
        // Only the local server environment gets an explicit server URL, built from an empty path.
        if (ServerUrls.LOCAL_ENVIRONMENT.equals(urls.getCurrentEnvironment())) {
            config.setLocalServerUrl(urls.buildUrl("", false));
        }
        return config;
    }

    /**
     * Requires the environment and three non-empty strings; active and marketId are not checked.
     */
    public boolean isValid() {
        return environment != null
                && !TextUtils.isEmpty(propertyHostName)
                && !TextUtils.isEmpty(publicationCode)
                && !TextUtils.isEmpty(unitNumber);
    }
}
