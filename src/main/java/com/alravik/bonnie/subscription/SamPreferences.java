package com.alravik.bonnie.subscription;

import android.content.Context;

import com.alravik.dolly.Indy500.R;

public final class SamPreferences extends org.a.a.b.j {

    private Context context;

    public SamPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, and the file name is "SAM".
        super(context.getSharedPreferences("SAM", 0));
        this.context = context;
    }

    public org.a.a.b.l getSessionKey() {
        // Key names come from string resources, so changing the resource value changes which
        // stored entry is read.
        return a(context.getString(R.string.dolly_sam_prefs_key_sessionKey), "");
    }

    public org.a.a.b.l getAutoLogin() {
        return a(context.getString(R.string.dolly_sam_prefs_key_autologin), "");
    }

}
