/*
 * Carries account details of a reply, such as market access, a flag for removed paid access,
 * names, email and an account URL, and compares them by value.
 */
package com.alravik.samdroid.models;

public class Response {
    public boolean hasMarketAccess;
    public boolean notifyPaidAccessRemoved;
    public String email;
    public String fullName;
    public String firstName;
    public String lastName;
    public String accountManagementUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Response)) return false;

        Response response = (Response) o;

        if (hasMarketAccess != response.hasMarketAccess) return false;
        if (notifyPaidAccessRemoved != response.notifyPaidAccessRemoved) return false;
        // Each string field is compared null-safely: both null counts as equal, and only one null
        // counts as different.
        if (email != null ? !email.equals(response.email) : response.email != null) return false;
        if (fullName != null ? !fullName.equals(response.fullName) : response.fullName != null)
            return false;
        if (firstName != null ? !firstName.equals(response.firstName) : response.firstName != null)
            return false;
        if (lastName != null ? !lastName.equals(response.lastName) : response.lastName != null)
            return false;
        // The last field is folded into the return value under the same null-safe rule.
        return !(accountManagementUrl != null ? !accountManagementUrl.equals(response.accountManagementUrl) : response.accountManagementUrl != null);

    }

    @Override
    public int hashCode() {
        // The hash folds all seven fields in declaration order, multiplying by 31 at each step,
        // with booleans as 1 or 0 and null strings as 0; for example, two true flags and all-null
        // strings give 32 * 31^5 = 916132832.
        int result = (hasMarketAccess ? 1 : 0);
        result = 31 * result + (notifyPaidAccessRemoved ? 1 : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (fullName != null ? fullName.hashCode() : 0);
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (accountManagementUrl != null ? accountManagementUrl.hashCode() : 0);
        return result;
    }
}
