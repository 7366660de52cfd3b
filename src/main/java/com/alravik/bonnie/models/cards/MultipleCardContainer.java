/*
 * List-of-cards response whose default classification is FRONT. init removes null entries, then
 * stamps each remaining card with the section's uuid so that later getSection calls can find the
 * section. isValid accepts an empty list as long as the error flag is not set.
 */
package com.alravik.bonnie.models.cards;

import com.alravik.bonnie.models.config.sections.SectionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultipleCardContainer extends CardContainer {

    public ArrayList<Card> cards = new ArrayList<>();

    public MultipleCardContainer() { }

    /**
     * Keeps the caller's ArrayList itself, so init's removals show up in it; the List constructor
     * makes a copy instead.
     */
    public MultipleCardContainer(ArrayList<Card> cards) {
        this.cards = cards;
    }

    public MultipleCardContainer(List<Card> cards) {
        this.cards = new ArrayList<>(cards);
    }

    @Override
    public Classification getDefaultClassification() {
        return Classification.FRONT;
    }

    @Override
    public boolean isValid() {
        return !error && cards != null;
    }

    @Override
    public void init(SectionModel sectionModel) {
        //remove null entries
        cards.removeAll(Collections.singleton(null));

        if (sectionModel != null) {
            //bind the cards back to their section
            for (Card card : cards) {
                card.setSectionUuid(sectionModel.uuid.toString());
            }
        }
    }

}
