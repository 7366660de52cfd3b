/*
 * Response wrapping one card, with SINGLE as its default classification. It is valid only with no
 * error flag and a non-null card. init stamps that card with the section uuid when both the card
 * and the section are present.
 */
package com.alravik.bonnie.models.cards;

import com.alravik.bonnie.models.config.sections.SectionModel;

public class SingleCardContainer extends CardContainer {
    public Card card;

    @Override
    public Classification getDefaultClassification() {
        return Classification.SINGLE;
    }

    @Override
    public boolean isValid() {
        return !error && card != null;
    }

    @Override
    public void init(SectionModel sectionModel) {
        if (card != null) {
            if (sectionModel != null) {
                //bind the card back to its section
                card.setSectionUuid(sectionModel.uuid.toString());
            }
        }
    }
}
