/*
 * Dotted numeric version that compares part by part as integers and treats missing trailing parts
 * as zero, so 1.2 and 1.2.0 compare and test as equal.
 */
package com.alravik.bonnie.utils;

public class Version implements Comparable {

    private String version;

    public final String getVersion() {
        return version;
    }

    public Version(String version) {
        if (version == null) {
            throw new IllegalArgumentException("Version can not be null");
        }
        // Only digits separated by single dots pass. "1.2" and "10" are accepted, while "1.", "v1"
        // and "" are rejected.
        if (!version.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format");
        }
        this.version = version;
    }

    /**
     * Returns -1, 0 or 1, and a null argument counts as lower, giving 1. For 1.10 against 1.9, the
     * second parts compare 10 to 9 as numbers and give 1, where a string compare would give the
     * opposite.
     */
    public int compareVersion(Version version) {
        if (version == null) {
            return 1;
        }

        String[] thisParts = this.getVersion().split("\\.");
        String[] thatParts = version.getVersion().split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);

        for(int i = 0; i < length; i++) {
            int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;

            if(thisPart < thatPart)
                return -1;
            if(thisPart > thatPart)
                return 1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object that) {
        if(this == that) {
            return true;
        }
        if(that == null) {
            return false;
        }
        if(this.getClass() != that.getClass()) {
            return false;
        }

        // Equality follows compareVersion, so "1.0" equals "1" even though their strings differ.
        return this.compareVersion((Version) that) == 0;
    }

    @Override
    public int compareTo(Object that) {
        // The cast throws ClassCastException for any argument that is not a Version.
        return this.compareVersion((Version) that);
    }
}
