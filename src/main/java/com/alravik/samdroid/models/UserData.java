/*
 * Pairs a Response with a Meta as one kind of user data, answering the base-class queries from the
 * Response and reporting medium priority. Equality and hashing cover both parts.
 */
package com.alravik.samdroid.models;

public class UserData extends UserDataBase {
    public Response response;
    public Meta meta;

    @Override
    public String getPrimaryAccountInfo() {
        return response.fullName;
    }

    @Override
    public String getSecondaryAccountInfo() {
        return response.email;
    }

    @Override
    public boolean hasAccess() {
        return response.hasMarketAccess;
    }

    @Override
    public boolean isExpired() {
        return response.notifyPaidAccessRemoved;
    }

    @Override
    public int getPriority() {
        return Priority.MEDIUM;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserData)) return false;

        UserData userData = (UserData) o;

        if (response != null ? !response.equals(userData.response) : userData.response != null)
            return false;
        return !(meta != null ? !meta.equals(userData.meta) : userData.meta != null);
    }

    @Override
    public int hashCode() {
        // A null part hashes as 0, which matches equals treating two nulls as equal.
        int result = response != null ? response.hashCode() : 0;
        result = 31 * result + (meta != null ? meta.hashCode() : 0);
        return result;
    }
}
