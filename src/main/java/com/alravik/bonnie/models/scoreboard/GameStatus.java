/*
 * Game states a scoreboard message can report; Gson maps each lowercase JSON string, such as
 * "final", to its constant.
 */
package com.alravik.bonnie.models.scoreboard;

import com.google.gson.annotations.SerializedName;

public enum GameStatus {
    @SerializedName(value = "pregame") PREGAME,
    @SerializedName(value = "ongoing") ONGOING,
    @SerializedName(value = "final") FINAL,
    @SerializedName(value = "delayed") DELAYED,
    @SerializedName(value = "postponed") POSTPONED
}
