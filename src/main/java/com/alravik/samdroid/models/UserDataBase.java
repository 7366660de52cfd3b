/*
 * Defines the queries each kind of user data answers, plus a shared comparator that sorts
 * instances by getPriority. The login and subscribe options default to false unless a subclass
 * overrides them.
 */
package com.alravik.samdroid.models;

import java.util.Comparator;

public abstract class UserDataBase {

    /* Orders user data by ascending priority */
    public static Comparator<UserDataBase> comparator = new Comparator<UserDataBase>() {
        @Override
        public int compare(final UserDataBase lhs, final UserDataBase rhs) {
            // Priorities are boxed to Integer so that compareTo gives -1, 0 or 1; for example, LOW
            // against HIGH gives -1.
            final Integer leftValue = lhs.getPriority();
            final Integer rightValue = rhs.getPriority();
            return leftValue.compareTo(rightValue);
        }
    };

    public abstract String getPrimaryAccountInfo();

    public abstract String getSecondaryAccountInfo();

    public abstract boolean hasAccess();

    public abstract boolean isExpired();

    public abstract int getPriority();

    public boolean displayLoginOption() {
        return false;
    }

    public boolean displaySubscribeOption() {
        return false;
    }
}
