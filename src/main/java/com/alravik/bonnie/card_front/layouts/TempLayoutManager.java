package com.alravik.bonnie.card_front.layouts;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

// Placeholder layout manager; LayoutProvider.applyDefault replaces a manager of this type with the real layout.
public class TempLayoutManager extends GridLayoutManager {

    public TempLayoutManager(Context context) {
        // One span, vertical, not reversed. It only marks the view as not yet laid out, so
        // applyDefault is free to replace it.
        super(context, 1, VERTICAL, false);
    }
}
