package com.alravik.bonnie.models.scoreboard;

import com.google.f.a.c_2;

/**
 * Only PREGAME, ONGOING and FINAL get text in ScoreboardMessage; the others produce empty spans.
 */
public enum GameStatus {
    @c_2(a = "pregame") PREGAME,
    @c_2(a = "ongoing") ONGOING,
    @c_2(a = "final") FINAL,
    @c_2(a = "delayed") DELAYED,
    @c_2(a = "postponed") POSTPONED
}
