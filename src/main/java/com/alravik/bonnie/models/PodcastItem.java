/*
 * One podcast episode: display fields, a playback flag and a share chooser intent. Sharing puts
 * the title in the subject and the url in the text; the chooser title comes from the config
 * manager's string lookup. equals and hashCode use the five content fields and leave isPlaying
 * out, so toggling playback never changes equality or hash.
 */
package com.alravik.bonnie.models;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.utils.SdkVersions;
import com.alravik.dolly.Indy500.R;

import java.io.Serializable;
import java.util.Date;

public class PodcastItem implements Serializable {
    public boolean isPlaying = false;

    public String title;
    public String url;
    public String duration;
    public String thumbnail;
    public Date published;

    /**
     * TargetApi only silences the lint check for the newer flag; the runtime branch below picks
     * the flag by SDK level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Intent createShareIntent(Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        if (SdkVersions.isLollipopOrNewer()) {
            // NEW_DOCUMENT on Lollipop and newer; older releases get CLEAR_WHEN_TASK_RESET, the
            // flag that NEW_DOCUMENT supersedes.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);

        ConfigManager config = ThreadedConfigManager.getInstance(context);
        return Intent.createChooser(sendIntent, config.getString(R.string.share_title));
    }

    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (duration != null ? duration.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        // Date.hashCode derives from the millisecond value, consistent with the Date.equals used
        // in equals.
        result = 31 * result + (published != null ? published.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object other) {

        if (this == other)
            return true;

        if (other == null || getClass() != other.getClass())
            return false;

        PodcastItem that = (PodcastItem) other;

        if (title != null ? !title.equals(that.title) : that.title != null)
            return false;

        if (url != null ? !url.equals(that.url) : that.url != null)
            return false;

        if (duration != null ? !duration.equals(that.duration) : that.duration != null)
            return false;

        if (thumbnail != null ? !thumbnail.equals(that.thumbnail) : that.thumbnail != null)
            return false;

        return published != null ? published.equals(that.published) : that.published == null;
    }
}
