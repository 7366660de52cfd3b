package com.alravik.bonnie.models.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Other app to promote, taken from JSON, with an optional start and end date window. isValid
 * requires a package name, and isWithinDateRange checks the current time against both bounds.
 */
public class OtherApp implements Serializable {
    /**
     * The package name arrives under the JSON key "android".
     */
    @SerializedName("android")
    public String packageName;

    public String nameOverride;

    public Date start; // optional start and end dates
    public Date end;

    public String slug;

    public boolean isValid() {
        return !TextUtils.isEmpty(packageName);
    }

    /**
     * Both bounds are inclusive, since a time equal to start or end passes; a missing bound leaves
     * that side open.
     */
    public boolean isWithinDateRange() {
        Date now = new Date();

        if (start != null) {
            if (now.before(start)) {
                return false;
            }
        }

        if (end != null) {
            if (now.after(end)) {
                return false;
            }
        }

        return true;
    }
}
