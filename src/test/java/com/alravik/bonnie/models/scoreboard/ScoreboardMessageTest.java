/*
 * Checks the texts and colour spans ScoreboardMessage builds for each game status, and that a
 * message holding a team survives Java serialization. Every message comes from message(), which
 * sets only the status.
 */
package com.alravik.bonnie.models.scoreboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScoreboardMessageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void liveGameShowsPeriodInItsOwnColor() {
        ScoreboardMessage message = message(GameStatus.ONGOING);
        message.period = "Q3";
        message.periodStatus = "3rd Quarter";

        // The boolean chooses between the long period status ("3rd Quarter") and the short period
        // code ("Q3").
        assertEquals("3rd Quarter", message.getTopTextSpan(context, false).toString());
        assertEquals("Q3", message.getTopTextSpan(context, true).toString());
        Spannable bottom = message.getBottomTextSpan(context, false);
        assertEquals("LIVE Q3", bottom.toString());
        ForegroundColorSpan[] colors = bottom.getSpans(0, bottom.length(), ForegroundColorSpan.class);
        assertEquals(2, colors.length);
        // In "LIVE Q3" the first colour span ends at 5 and the second starts at 5, after "LIVE "
        // (four letters plus a space). The period therefore has its own colour.
        assertEquals(5, bottom.getSpanEnd(colors[0]));
        assertEquals(5, bottom.getSpanStart(colors[1]));
    }

    @Test
    public void finishedAndDelayedGames() {
        assertEquals("FINAL", message(GameStatus.FINAL).getTopTextSpan(context, false).toString());
        assertEquals("RECAP", message(GameStatus.FINAL).getBottomTextSpan(context, true).toString());
        // Delayed and postponed games give empty text rather than null, so toString returns "".
        assertEquals("", message(GameStatus.DELAYED).getTopTextSpan(context, false).toString());
        assertEquals("", message(GameStatus.POSTPONED).getBottomTextSpan(context, false).toString());
    }

    @Test
    public void aMessageWithItsTeamsCanBeSerialized() throws Exception {
        ScoreboardMessage message = message(GameStatus.ONGOING);
        message.homeTeam = new TeamData();
        message.homeTeam.name = "Indianapolis";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Uses the standard object streams through a byte array; this throws
        // NotSerializableException if ScoreboardMessage, TeamData or any field they hold is not
        // Serializable.
        new ObjectOutputStream(bytes).writeObject(message);
        ScoreboardMessage copy = (ScoreboardMessage) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Indianapolis", copy.homeTeam.name);
    }

    private static ScoreboardMessage message(GameStatus status) {
        ScoreboardMessage message = new ScoreboardMessage();
        message.status = status;
        return message;
    }
}
