package com.alravik.bonnie.subscription;

import android.content.Context;

import java.util.HashSet;

public final class LinkUnlockPrefs extends org.a.a.b.j {

    public LinkUnlockPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        super(context.getSharedPreferences("LinkUnlockPrefs", 0));
    }

    public org.a.a.b.m getKeys() {
        // Falls back to an empty set when "keys" has never been stored.
        return a("keys", new HashSet(0));
    }

}
