/*
 * Holds the app's known subscriptions in one static TreeSet ordered by UserDataBase.comparator, so
 * the latest is its last element. Adding, clearing and removing by type each notify the registered
 * callbacks with the live set. Each then records the latest subscription's source label as
 * Localytics custom dimension 3. hasAccess2 grants access when forceAccess is set or when any
 * stored subscription reports access.
 */
package com.alravik.bonnie.subscription;

import com.crashlytics.android.Crashlytics;
import com.alravik.bonnie.images.UserDataCallback;
import com.alravik.samdroid.models.UserData;
import com.alravik.samdroid.models.UserDataBase;
import com.localytics.android.Localytics;
import com.newrelic.agent.android.harvest.AgentHealth;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Static repository of ordered subscriptions.
 * <p>
 * This acts similarly to a publisher where subscribers can register to receive notifications of changes in the available user data.
 */
public final class SubscriptionRegistry {

    private static final List<UserDataCallback> listeners = new ArrayList<>();
    private static boolean forceAccess;
    /**
     * Elements the comparator ranks equal count as duplicates: adding one leaves the set
     * unchanged, though listeners are still notified.
     */
    private static TreeSet<UserDataBase> subscriptions = new TreeSet<>(UserDataBase.comparator);

    public static Set<UserDataBase> getSubscriptions() {
        // Returns the live set itself, so callers see later changes.
        return subscriptions;
    }

    public static UserDataBase getLatest() {
        // Null when empty, otherwise the greatest element by the comparator.
        return subscriptions.isEmpty() ? null : subscriptions.last();
    }

    public static boolean hasAccess2() {
        if (forceAccess) {
            return true;
        } else {
            for (UserDataBase subscription : subscriptions) {
                if (subscription.hasAccess()) {
                    return true;
                }
            }

            return false;
        }
    }

    public static void addSubscription(UserDataBase subscription) {
        subscriptions.add(subscription);
        notifyListeners();
    }

    public static void clearSubscriptions() {
        subscriptions.clear();
        notifyListeners();
    }

    public static void addListener(UserDataCallback callback) {
        listeners.add(callback);
    }

    public static void removeListener(UserDataCallback listener) {
        listeners.remove(listener);
    }

    private static void notifyListeners() {
        // A list iterator lets null callbacks be dropped in the same pass that notifies the
        // others.
        ListIterator<UserDataCallback> iterator = listeners.listIterator();
        while (iterator.hasNext()) {
            UserDataCallback listener = iterator.next();
            if (listener == null) {
                iterator.remove();
            } else {
                listener.onUserData(subscriptions);
            }
        }

        // Runtime exceptions from the analytics call are reported to New Relic and Crashlytics and
        // then swallowed, so they do not escape a mutation.
        try {
            Localytics.setCustomDimension(3, getActiveSourceLabel());
        } catch (final RuntimeException e) {
            AgentHealth.noticeException(e);
            Crashlytics.logException(e);
        }
    }

    public static void setForceAccess(boolean value) {
        forceAccess = value;
    }

    public static void removeSubscriptionsOfType(Class<? extends UserDataBase> type) {
        Iterator<UserDataBase> iterator = subscriptions.iterator();
        while (iterator.hasNext()) {
            UserDataBase subscription = iterator.next();
            // isInstance also matches subclasses of the given type. Listeners are notified even
            // when nothing was removed.
            if (type.isInstance(subscription)) {
                iterator.remove();
            }
        }

        notifyListeners();
    }

    private static String getActiveSourceLabel() {
        // Maps the latest subscription's class to a label; an empty registry or any other class
        // gives null.
        UserDataBase sub = getLatest();
        return sub instanceof UserData
                ? "SAM"
                : sub instanceof GooglePlayUserData
                ? "Google Play Subscription"
                : sub instanceof ValidatedSubscription
                ? "Subscription Service"
                : null;
    }
}
