/*
 * Serializable holder for one team's scoreboard fields: the names, icon, record, score and rank as
 * strings, plus possession and winner flags. toString prints every field, and ScoreboardMessage's
 * toString includes it for both teams.
 */
package com.alravik.bonnie.models.scoreboard;

import java.io.Serializable;

/**
 * Represents team data from a scoreboard message
 */

public class TeamData implements Serializable {
    public String name;
    public String abbreviatedName;
    public String icon;
    public String record;
    public String score;
    public String rank;
    public boolean possession;
    public boolean winner;

    @Override
    public String toString()
    {
        return "TeamData{" +
               "name='" + name + '\'' +
               ", abbreviatedName='" + abbreviatedName + '\'' +
               ", icon='" + icon + '\'' +
               ", record='" + record + '\'' +
               ", score='" + score + '\'' +
               ", rank='" + rank + '\'' +
               ", possession=" + possession +
               ", winner=" + winner +
               '}';
    }
}
