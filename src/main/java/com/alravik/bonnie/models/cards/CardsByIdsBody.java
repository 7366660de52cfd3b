/*
 * Request body listing asset ids; the constructor replaces the default empty list with the
 * caller's list.
 */
package com.alravik.bonnie.models.cards;

import java.util.ArrayList;
import java.util.List;

public class CardsByIdsBody {
    public List<Integer> assetIds = new ArrayList<>();

    public CardsByIdsBody(List<Integer> assetIds) {
        this.assetIds = assetIds;
    }

}
