/*
 * Runs SubscriptionValidator against a MockWebServer. setUp selects the local environment, stores
 * the server's address as the local server URL so validation requests reach it, and clears the
 * static registry. Each test queues one JSON answer, adds one key and calls validateAll. It then
 * checks the request, whether access is granted and which keys LinkUnlockPrefs still holds.
 */
package com.alravik.bonnie.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alravik.bonnie.images.WlnaWebservicePreferences;
import com.alravik.bonnie.utils.ServerUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionValidatorTest {
    private final MockWebServer server = new MockWebServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start();
        context = RuntimeEnvironment.getApplication();
        new ServerUrls(context).setEnvironment("local");
        new WlnaWebservicePreferences(context).getLocalServerUrl()
                .put("http://" + server.getHostName() + ":" + server.getPort());
        // The registry is static; clearing it stops access granted in one test from leaking into
        // the next.
        SubscriptionRegistry.clearSubscriptions();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void verifiedKeyGivesAccess() throws Exception {
        // Seconds since the epoch plus one 365-day year (365 × 24 × 3600 = 31,536,000 s), so
        // expiresAt lies ahead whenever the test runs.
        long nextYear = System.currentTimeMillis() / 1000L + 365L * 24 * 3600;
        server.enqueue(new MockResponse().setBody("{\"revoked\":false,\"verified\":true,"
                + "\"deviceId\":\"indy-500\",\"expiresAt\":" + nextYear + "}"));
        SubscriptionValidator validator = validatorWithKey("key-1");

        // The assertions follow this call directly, so they rely on validateAll having finished
        // its request and updates when it returns.
        validator.validateAll();

        RecordedRequest request = server.takeRequest();
        // The key is the last path segment. The app slug header carries the same value as the
        // accepted answer's deviceId, while the answer naming "other-app" below is refused.
        assertEquals("/api/subscriptionservice/validate/key-1", request.getPath());
        assertEquals("indy-500", request.getHeader("WLNA-App-Slug"));
        assertTrue(SubscriptionRegistry.hasAccess2());
    }

    @Test
    public void keyVerifiedForAnotherAppIsDropped() {
        // Revoked false and verified true as in the first test, but with another deviceId.
        server.enqueue(new MockResponse().setBody("{\"revoked\":false,\"verified\":true,"
                + "\"deviceId\":\"other-app\",\"expiresAt\":4102444800}"));
        SubscriptionValidator validator = validatorWithKey("key-2");

        validator.validateAll();

        assertFalse(SubscriptionRegistry.hasAccess2());
        // The key is deleted from the stored keys, not merely denied.
        assertTrue(new LinkUnlockPrefs(context).getKeys().get().isEmpty());
    }

    @Test
    public void revokedKeyIsKeptForTheNextCheck() {
        server.enqueue(new MockResponse().setBody("{\"revoked\":true}"));
        SubscriptionValidator validator = validatorWithKey("key-3");

        validator.validateAll();

        assertFalse(SubscriptionRegistry.hasAccess2());
        // A revoked answer denies access but the key stays stored for a later check.
        assertEquals(Collections.singleton("key-3"), new LinkUnlockPrefs(context).getKeys().get());
    }

    /**
     * The collaborators are set by direct field assignment before addUrl. The tests read keys back
     * through a separate LinkUnlockPrefs on the same context, so the store's changes must persist
     * beyond this instance.
     */
    private SubscriptionValidator validatorWithKey(String key) {
        SubscriptionValidator validator = new SubscriptionValidator();
        validator.context = context;
        validator.store = new LinkUnlockPrefs(context);
        validator.urlBuilder = new ServerUrls(context);
        validator.addUrl(key);
        return validator;
    }
}
