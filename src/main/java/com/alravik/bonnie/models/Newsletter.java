/*
 * Serializable newsletter record with value equality. equals and hashCode use the same six string
 * fields, including userEmail, and a null field equals only null. So two records for the same
 * newsletter but with different emails are unequal.
 */
package com.alravik.bonnie.models;

import java.io.Serializable;

public class Newsletter implements Serializable {
    public String id;
    public String name;
    public String header;
    public String description;
    public String thanks;

    public String userEmail;

    @Override
    public boolean equals(Object other) {

        if (this == other)
            return true;
        // Compares getClass rather than using instanceof, so a subclass instance never equals a
        // Newsletter, even with identical fields.
        if (other == null || getClass() != other.getClass())
            return false;

        Newsletter that = (Newsletter) other;

        if (id != null ? !id.equals(that.id) : that.id != null)
            return false;

        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;

        if (header != null ? !header.equals(that.header) : that.header != null)
            return false;

        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;

        if (thanks != null ? !thanks.equals(that.thanks) : that.thanks != null)
            return false;

        return userEmail != null ? userEmail.equals(that.userEmail) : that.userEmail == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal newsletters hash alike.
        int result = id != null ? id.hashCode() : 0;
        // Each step multiplies the running value by 31 and adds the next field's hash, or 0 for
        // null; int overflow wraps silently, which does no harm to hashing.
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (header != null ? header.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (thanks != null ? thanks.hashCode() : 0);
        result = 31 * result + (userEmail != null ? userEmail.hashCode() : 0);
        return result;
    }
}
