/*
 * Holds one game's scoreboard data in public fields and turns it into two styled lines of text, a
 * top line and a bottom line. Equality and hashing use only gameId and isDebug, so two messages
 * for the same game compare equal whatever their scores or status. Both span builders first load
 * three typefaces shared by every instance, then choose their text by status. The top line always
 * carries the demibold face, while the bottom line is colored blue, or red and blue, from color
 * resources.
 */
package com.alravik.bonnie.models.scoreboard;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.alravik.bonnie.models.config.ScoreboardModel;
import com.alravik.dolly.Indy500.R;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Represents a message to build a scoreboard from.
 */

public class ScoreboardMessage implements Serializable {
    public TeamData homeTeam;
    public TeamData awayTeam;
    public GameStatus status;
    public String gameId;
    public String periodStatus;
    public String period;
    public String gameChannel;
    public String frontUuid;
    public Date gameStart;
    public int bases; // bitmask where 1=1st, 2=2nd, 3=1st+2nd, 4=3rd, 5=3rd+1st,
                      // 6=3rd+2nd, 7=3rd+1st+2nd

    public boolean activeBanner; // If False, this message is simply a periodStatus update & should
                                  // not be used for a long-lived representation
    public boolean isDebug; // If True, this message is for a "fake" game generated for debugging

    public ScoreboardModel scoreboardModel; // Scoreboard "Form" generated from this Data

    /**
     * One formatter is shared by all instances; a start time comes out like "Sat 7:05 PM" and the
     * top line uppercases it to "SAT 7:05 PM".
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("E h:mm a", Locale.US);

    /**
     * These faces are null until the first span build, then loadFonts fills them once and later
     * calls reuse them.
     */
    private static Typeface sFuturaTodayNormal;
    private static Typeface sFuturaTodayBold;
    private static Typeface sFuturaTodayDemiBold;

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ScoreboardMessage that = (ScoreboardMessage) o;

        return (isDebug == that.isDebug) && (gameId != null ? gameId.equals(that.gameId) :
                that.gameId == null);
    }

    @Override
    public int hashCode()
    {
        // Built from the same two fields as equals, so equal messages always hash alike; a null
        // gameId adds 0, giving 0 for non-debug and 1 for debug.
        int result = gameId != null ? gameId.hashCode() : 0;
        result = 31 * result + (isDebug ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "ScoreboardMessage{" +
               "homeTeam=" + homeTeam +
               ", awayTeam=" + awayTeam +
               ", status=" + status +
               ", gameId='" + gameId + '\'' +
               ", periodStatus='" + periodStatus + '\'' +
               ", period='" + period + '\'' +
               ", gameChannel='" + gameChannel + '\'' +
               ", frontUuid='" + frontUuid + '\'' +
               ", gameStart=" + gameStart +
               ", bases=" + bases +
               ", activeBanner=" + activeBanner +
               ", isDebug=" + isDebug +
               ", scoreboardModel=" + scoreboardModel +
               '}';
    }

    private void loadFonts(AssetManager assets)
    {
        // If any one face is missing, all three are created again from assets, so they are always
        // loaded together.
        if (sFuturaTodayNormal == null || sFuturaTodayBold == null
            || sFuturaTodayDemiBold == null) {
            sFuturaTodayNormal = Typeface.createFromAsset(assets, "fonts/futura_today_normal.ttf");
            sFuturaTodayBold = Typeface.createFromAsset(assets, "fonts/futura_today_bold.ttf");
            sFuturaTodayDemiBold = Typeface
                    .createFromAsset(assets, "fonts/futura_today_demibold.ttf");
        }

    }

    /**
     * status must be non-null, because a switch on a null enum throws NullPointerException.
     * DELAYED and POSTPONED fall through to the empty span, so the typeface span then covers a
     * length of 0.
     */
    public Spannable getTopTextSpan(Context context, boolean tiny)
    {
        loadFonts(context.getAssets());
        Spannable span = new SpannableString("");

        switch (status) {
            case PREGAME:
                // gameStart must be set for PREGAME messages, since it is formatted here.
                span = new SpannableString(formatter.format(gameStart).toUpperCase());
                break;
            case ONGOING:
                // The tiny layout shows only period, while the full layout shows periodStatus
                // instead.
                span = new SpannableString(tiny ? period : periodStatus);
                break;
            case FINAL:
                span = new SpannableString(context.getString(R.string.scoreboard_final));
                break;
        }
        span.setSpan(new CalligraphyTypefaceSpan(sFuturaTodayDemiBold), 0, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;

    }

    public Spannable getBottomTextSpan(Context context, boolean tiny)
    {
        loadFonts(context.getAssets());
        Spannable span = new SpannableString("");

        // Colors are resolved from resources on every call, using the theme-independent
        // ContextCompat lookup.
        int scoreboardBlue = ContextCompat.getColor(context, R.color.scoreboard_blue);
        int scoreboardRed = ContextCompat.getColor(context, R.color.scoreboard_red);

        switch (status) {
            case PREGAME:
                span = new SpannableString(context.getString(
                        tiny ? R.string.scoreboard_preview : R.string.scoreboard_game_preview));
                span.setSpan(new ForegroundColorSpan(scoreboardBlue), 0, span.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case ONGOING:
                if (tiny) {
                    span = new SpannableString(context.getString(R.string.scoreboard_game_on));
                    span.setSpan(new ForegroundColorSpan(scoreboardBlue), 0, span.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // The split assumes the period text ends the formatted string. For example,
                    // with a result of length 8 and a period of length 3, red covers 0 to 5 and
                    // blue covers 5 to 8.
                    span = new SpannableString(context.getString(R.string.scoreboard_live, period));
                    // setting color for the text before the period
                    span.setSpan(new ForegroundColorSpan(scoreboardRed), 0,
                            span.length() - period.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // setting color for period text
                    span.setSpan(new ForegroundColorSpan(scoreboardBlue),
                            span.length() - period.length(), span.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            case FINAL:
                span = new SpannableString(context.getString(
                        tiny ? R.string.scoreboard_recap : R.string.scoreboard_game_recap));
                span.setSpan(new ForegroundColorSpan(scoreboardBlue), 0, span.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }

        // For DELAYED or POSTPONED this is an empty span with no color.
        return span;
    }
}
