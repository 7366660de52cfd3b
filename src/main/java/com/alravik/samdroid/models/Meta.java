/*
 * Holds the status fields of a reply and compares them by value, so two instances with the same
 * flags, status code and message are equal and hash alike.
 */
package com.alravik.samdroid.models;

public class Meta {
    public boolean isError;
    public boolean isSuccess;
    public int status;
    public String displayMessage;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Meta)) return false;

        Meta meta = (Meta) o;

        if (isError != meta.isError) return false;
        if (isSuccess != meta.isSuccess) return false;
        if (status != meta.status) return false;
        // The message check is null-aware: two null messages match, but a null and a non-null
        // message do not.
        return !(displayMessage != null ? !displayMessage.equals(meta.displayMessage) : meta.displayMessage != null);

    }

    @Override
    public int hashCode() {
        int result = (isError ? 1 : 0);
        result = 31 * result + (isSuccess ? 1 : 0);
        result = 31 * result + status;
        result = 31 * result + (displayMessage != null ? displayMessage.hashCode() : 0);
        return result;
    }
}
