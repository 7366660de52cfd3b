/*
 * Exercises the static SubscriptionRegistry: which subscriptions grant access, how entries of one
 * priority are kept, and how often listeners hear of changes. Because the registry is static,
 * setUp resets forced access, clears subscriptions and registers a counting listener, in that
 * order, so the resets are not counted. tearDown removes the listener so later tests do not count
 * into this instance.
 */
package com.alravik.bonnie.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alravik.bonnie.images.UserDataCallback;
import com.alravik.samdroid.models.Response;
import com.alravik.samdroid.models.UserData;
import com.alravik.samdroid.models.UserDataBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Set;

public class SubscriptionRegistryTest {
    /**
     * Raised on each onUserData call; each test compares it with the number of registry changes
     * that should notify.
     */
    private int notifications;
    private final UserDataCallback listener = new UserDataCallback() {
        @Override
        public void onUserData(Set<UserDataBase> userData) {
            notifications++;
        }
    };

    @Before
    public void setUp() {
        SubscriptionRegistry.setForceAccess(false);
        SubscriptionRegistry.clearSubscriptions();
        SubscriptionRegistry.addListener(listener);
    }

    @After
    public void tearDown() {
        SubscriptionRegistry.removeListener(listener);
    }

    @Test
    public void accessNeedsOneSubscriptionWithAccessOrForcedAccess() {
        assertFalse(SubscriptionRegistry.hasAccess2());
        SubscriptionRegistry.addSubscription(samUser(false));
        assertFalse(SubscriptionRegistry.hasAccess2());
        SubscriptionRegistry.setForceAccess(true);
        assertTrue(SubscriptionRegistry.hasAccess2());
        SubscriptionRegistry.setForceAccess(false);
        SubscriptionRegistry.addSubscription(new ValidatedSubscription());
        // A ValidatedSubscription in its default state grants no access.
        assertFalse(SubscriptionRegistry.hasAccess2());
        // Two notifications, one per addSubscription call; the two setForceAccess calls add none.
        assertEquals(2, notifications);
    }

    @Test
    public void oneEntryPerPriorityAndTheHighestIsLatest() {
        UserData first = samUser(true);
        SubscriptionRegistry.addSubscription(first);
        SubscriptionRegistry.addSubscription(samUser(false));
        ValidatedSubscription validated = new ValidatedSubscription();
        SubscriptionRegistry.addSubscription(validated);

        // Two entries after three adds: one for the UserData priority and one for
        // ValidatedSubscription. hasAccess2 being true below shows that the UserData entry kept is
        // one with market access.
        assertEquals(2, SubscriptionRegistry.getSubscriptions().size());
        assertSame(validated, SubscriptionRegistry.getLatest());
        assertTrue(SubscriptionRegistry.hasAccess2());

        SubscriptionRegistry.removeSubscriptionsOfType(UserData.class);
        assertSame(validated, SubscriptionRegistry.getLatest());
        // Once the UserData entries are gone, the validated entry is still latest but access is
        // lost, so access came from the UserData entry.
        assertFalse(SubscriptionRegistry.hasAccess2());
        // Four notifications: three addSubscription calls (including the one whose entry is not
        // kept) plus one removal.
        assertEquals(4, notifications);
    }

    /**
     * Builds a UserData whose only set field is response.hasMarketAccess.
     */
    private static UserData samUser(boolean hasMarketAccess) {
        UserData user = new UserData();
        user.response = new Response();
        user.response.hasMarketAccess = hasMarketAccess;
        return user;
    }
}
