/*
 * App listing whose HTML text fields are turned into styled Spanned text when read, with a version
 * check against another version string.
 */
package com.alravik.bonnie.models;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.alravik.bonnie.models.config.OtherApp;
import com.alravik.bonnie.utils.Version;

import java.io.Serializable;

public class PlayStoreApp implements Serializable {
    public String name;

    public String description;
    public String version;
    public String icon;

    public OtherApp otherApp;
    public String whatsNew;
    public String packageId;

    public String slug;

    public Spanned getDescription() {
        return Html.fromHtml(description);
    }

    public Spanned getWhatsNew() {
        return Html.fromHtml(whatsNew);
    }

    public Spanned getDisplayName() {
        // otherApp must be non-null here; its nameOverride wins when non-empty, otherwise the
        // listing name is used.
        String displayName = !TextUtils.isEmpty(otherApp.nameOverride) ? otherApp.nameOverride : name;
        return Html.fromHtml(displayName);
    }


    public boolean isUpdateTo(String versionToCheck) {
        Version thisVersion = new Version(version);
        Version versionCheck = new Version(versionToCheck);
        int check = thisVersion.compareVersion(versionCheck);
        // True only when compareVersion returns exactly 1; any other result, including 0 for equal
        // versions, gives false.
        return check == 1;
    }


}
