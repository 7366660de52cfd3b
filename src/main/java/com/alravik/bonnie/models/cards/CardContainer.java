/*
 * Common shape for card responses: an error flag with a reason and a classification, plus subclass
 * hooks for the default classification, binding to a section after loading, and validity.
 */
package com.alravik.bonnie.models.cards;

import com.alravik.bonnie.models.config.sections.SectionModel;

import java.io.Serializable;

public abstract class CardContainer implements Serializable {
    public boolean error;
    public String reason;
    public Classification classification;

    public abstract Classification getDefaultClassification();

    public abstract void init(SectionModel sectionModel);

    public abstract boolean isValid();
}
