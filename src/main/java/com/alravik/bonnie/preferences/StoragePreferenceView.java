/*
 * Shows how external storage is split between other data, this app's Realm database and free
 * space. It does this with three weighted bars and their text labels. updateStorageUsage opens the
 * default Realm and sums the sizes of favorite cards. It closes the Realm, then reads totals from
 * StatFs and derives each bar's share. setViewWeight applies each share as a LinearLayout weight.
 * Every view field must be assigned before updateStorageUsage runs, because it uses each one.
 */
package com.alravik.bonnie.preferences;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.bonnie.models.realm.RealmCard;
import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.bonnie.utils.FormatUtils;
import com.alravik.bonnie.utils.StorageUtils;
import com.alravik.dolly.Indy500.R;

import io.realm.Realm;

import java.io.File;

public class StoragePreferenceView extends LinearLayout {
    TextView appSizeText;
    TextView usedByText;
    View otherBar;
    View appBar;
    View freeBar;
    TextView otherSpaceText;
    TextView appSpaceText;
    TextView freeSpaceText;
    private String logTag = "StoragePrefView";

    public StoragePreferenceView(Context context) {
        this(context, null);
    }

    public StoragePreferenceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoragePreferenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Worked example: with 100 GB total, 40 GB free and a 2 GB app figure, the weights are 0.58
     * for other, 0.02 for the app and 0.40 for free.
     */
    void updateStorageUsage() {
        Realm realm = Realm.getDefaultInstance();
        File realmFile = new File(realm.getPath());
        long favoritesByteSize = 0;
        for (RealmCard realmCard : realm.where(RealmCard.class).equalTo("favorite", true).findAll()) {
            favoritesByteSize += realmCard.getApproxByteSize();
        }
        Log.d(logTag, "Approx favorites size: " + FormatUtils.formatBytes(favoritesByteSize));
        // The Realm is closed once the favorites are summed; the file length is read later through
        // the File object, not through the open instance.
        realm.close();
        StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long total = StorageUtils.getTotalBytes(stats);
        // The app figure is the length of the Realm file minus the favorites, so 30 MB with
        // 5 MB of favorites shows 25 MB.
        long appBytes = realmFile.length() - favoritesByteSize;
        // The float cast avoids integer division, which would give 0 for any app smaller than the
        // whole volume.
        float currentSizeWeight = appBytes / (float) total;
        float appWeight;
        String appSizeStr = FormatUtils.formatBytes(appBytes);
        // Up to 1 MB counts as empty; otherwise the app bar is kept at least 1dp wide
        if (appBytes <= 1048576L) {
            // The label also says 0 MB, so the text agrees with the zero-width bar.
            appSizeStr = "0 MB";
            appWeight = 0.0f;
        } else {
            // Before layout gives the parent a width, the screen's width stands in for it. With
            // a 500px parent and 1dp = 2px, the minimum weight is 0.004.
            int laidOutWidth = ((ViewGroup) appBar.getParent()).getWidth();
            float parentWidth = laidOutWidth > 0 ? laidOutWidth : getResources().getDisplayMetrics().widthPixels;
            appWeight = Math.max(DimensionUtils.dpToPx(getContext(), 1.0f) / parentWidth, currentSizeWeight);
        }

        long free = StorageUtils.getAvailableBytes(stats);
        // Others is whatever is neither free nor counted as the app.
        long others = total - free - appBytes;

        appSizeText.setText(appSizeStr);

        Resources res = getResources();
        String appName = res.getString(R.string.app_name);
        usedByText.setText(res.getString(R.string.offline_used_by, appName));

        setViewWeight(otherBar, others / (float) total);
        setViewWeight(appBar, appWeight);
        setViewWeight(freeBar, free / (float) total);

        otherSpaceText.setText(res.getString(R.string.offline_other_space, FormatUtils.formatBytes(others)));
        appSpaceText.setText(res.getString(R.string.offline_app_space, appName, appSizeStr));
        freeSpaceText.setText(res.getString(R.string.offline_free_space, FormatUtils.formatBytes(free)));
    }

    /**
     * Only LinearLayout params carry a weight; other params are left untouched. The params are set
     * again so the new weight takes effect in layout.
     */
    private void setViewWeight(View v, float weight) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.weight = weight;
            v.setLayoutParams(params);
        }
    }
}
