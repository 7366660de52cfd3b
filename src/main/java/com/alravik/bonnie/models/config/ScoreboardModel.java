package com.alravik.bonnie.models.config;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Identifies a sport and team scoreboard by its front UUID, plus optional scoreboard, schedule and
 * standings front UUIDs. Equality and hashing use only sport, team and frontUuid, so two models
 * can be equal while one carries more UUIDs; canUpgrade tells when this one is the more complete
 * copy.
 */
public class ScoreboardModel implements Serializable {
    public String sport;
    public String team;
    public String frontUuid;
    public String scoreboardFrontUuid;
    public String scheduleFrontUuid;
    public String standingsFrontUuid;

    @Override
    public String toString() {
        return "ScoreboardModel{" +
                "sport='" + sport + '\'' +
                ", team='" + team + '\'' +
                ", frontUuid='" + frontUuid + '\'' +
                ", scoreboardFrontUuid='" + scoreboardFrontUuid + '\'' +
                ", scheduleFrontUuid='" + scheduleFrontUuid + '\'' +
                ", standingsFrontUuid='" + standingsFrontUuid + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScoreboardModel that = (ScoreboardModel) o;

        // Leaves out the three other front UUIDs, matching hashCode.
        return sport.equals(that.sport) && team.equals(that.team) && frontUuid.equals(that.frontUuid);
    }

    @Override
    public int hashCode() {
        int result;
        result = sport.hashCode();
        result = 31 * result + team.hashCode();
        result = 31 * result + frontUuid.hashCode();
        return result;
    }

    private boolean hasOtherFrontUuids() {
        // True only when all three are non-empty; one missing UUID makes it false.
        return !TextUtils.isEmpty(scoreboardFrontUuid) && !TextUtils.isEmpty(scheduleFrontUuid)
                && !TextUtils.isEmpty(standingsFrontUuid);
    }

    public boolean canUpgrade(ScoreboardModel other) {
        // True when this model has all three extra UUIDs and the other lacks at least one, e.g.
        // this has all three and the other has no standings UUID.
        return hasOtherFrontUuids() && !other.hasOtherFrontUuids();
    }
}
