// Stand-in for the time-ago text formatter the app was built with (relative.time.text.format), which no registry serves.
package relative.time.text.format;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Says how long ago a time was, measured from now: "just now", "5 minutes ago", "3 hours ago",
 * "2 days ago"; a time a week or more back is given as its date in the device's medium format.
 */
public class TimeAgoFormatter {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long WEEK = 7 * DAY;

    private final Context context;

    public TimeAgoFormatter(Context context) {
        this.context = context;
    }

    public String format(Date date) {
        long elapsed = System.currentTimeMillis() - date.getTime();
        if (elapsed < MINUTE) {
            // Also covers times a little in the future (clock skew).
            return "just now";
        } else if (elapsed < HOUR) {
            return count(elapsed / MINUTE, "minute");
        } else if (elapsed < DAY) {
            return count(elapsed / HOUR, "hour");
        } else if (elapsed < WEEK) {
            return count(elapsed / DAY, "day");
        }
        return DateFormat.getMediumDateFormat(context).format(date);
    }

    private static String count(long amount, String unit) {
        return amount + " " + unit + (amount == 1 ? "" : "s") + " ago";
    }
}
