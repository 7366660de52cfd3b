/*
 * Section, subsection, topic and subtopic of a card. getMostSpecific returns the first non-empty
 * one of subtopic, topic, subsection and section, or "" if all are empty. For example, an empty
 * subtopic with topic "x" gives "x".
 */
package com.alravik.bonnie.models.cards;

import android.text.TextUtils;

import java.io.Serializable;

public class SSTS implements Serializable {
    public String section;
    public String subsection;
    public String topic;
    public String subtopic;

    public String getMostSpecific() {
        return !TextUtils.isEmpty(subtopic) ? subtopic :
               !TextUtils.isEmpty(topic) ? topic :
               !TextUtils.isEmpty(subsection) ? subsection :
               !TextUtils.isEmpty(section) ? section : "";
    }
}
