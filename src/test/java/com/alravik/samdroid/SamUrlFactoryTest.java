/*
 * Checks the account URLs SamUrlFactory builds from a SamConfig: environment, brand and client id
 * shape the host and first path segment. UI and gateway URLs differ only by a ui/ or gateway/
 * segment before the name, and both end in a slash.
 */
package com.alravik.samdroid;

import static org.junit.Assert.assertEquals;

import com.alravik.samdroid.models.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SamUrlFactoryTest {

    @Test
    public void accountUrlsUseTheConfiguredEnvironmentBrandAndClient() {
        SamConfig config = SamConfig.create();
        config.setEnvironment(Environment.STAGING);
        config.setBrand("racingnews");
        config.setClientId("android_phone");
        SamUrlFactory factory = new SamUrlFactory();
        factory.configure(config);

        // Staging puts "-staging" after "account" in the host, the brand sets the domain, and the
        // client id is the first path segment.
        assertEquals("https://account-staging.racingnews.com/android_phone/ui/login/",
                factory.getUiUrl("login"));
        assertEquals("https://account-staging.racingnews.com/android_phone/gateway/getUser/",
                factory.getGatewayUrl("getUser"));
    }

    @Test
    public void emptyValuesKeepTheDefaults() {
        SamConfig config = SamConfig.create();
        config.setBrand("");
        config.setClientId(null);
        config.setEnvironment(null);
        SamUrlFactory factory = new SamUrlFactory();
        factory.configure(config);

        assertEquals("https://account.examplenews.com/android_client/ui/login/", factory.getUiUrl("login"));
    }
}
