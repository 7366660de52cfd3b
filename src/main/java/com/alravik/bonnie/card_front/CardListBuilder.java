package com.alravik.bonnie.card_front;

import android.content.Context;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.models.config.modules.ModuleBase;
import com.alravik.dolly.Indy500.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lays out cards by walking card patterns and inserting modules into the slots where the pattern
 * asks for a module.
 */
public class CardListBuilder {
   ConfigManager patternProvider;
    Context context;

    /**
     * cardList must be non-empty. Without an override the loaded pattern list must also be
     * non-empty. An override is indexed by position and caps the layout at its size; otherwise the
     * patterns repeat.
     */
    public CardListResult layoutCards(String cardPatternName, List<CardPattern> cardPatternsOverride, List<Card> cardList, List<ModuleBase> moduleList, boolean offlineMode) {
        List<CardBase> cards = new ArrayList<>();
        List<ModuleBase> displayedModules = new ArrayList<>();

        cards.addAll(cardList);

        List<CardPattern> cardPatterns = loadPatterns(cardPatternName);

        // With an override the loaded patterns may be empty; the override is then one cycle.
        int patternCount = cardPatterns.isEmpty() && cardPatternsOverride != null ? cardPatternsOverride.size() : cardPatterns.size();
        List<CardPattern> usedPatterns = new ArrayList<>(cardList.size());
        int currentOffset = 0;
        HashMap<ModuleBase,Integer> modulesUsed = new HashMap<>();

        //List that contains the modules in a repeating group; refilled at the start of each pattern cycle
        List<ModuleBase> immediateModuleList = new ArrayList<>(moduleList.size());

        int index = currentOffset;
        while (true) {
            CardBase card = cards.get(index);
            // The module pool is refilled at every multiple of patternCount, so a module appears
            // at most once per cycle. With 4 patterns it is refilled at 0, 4, 8 and so on.
            if (index % patternCount == 0) {
                immediateModuleList.clear();
                immediateModuleList.addAll(moduleList);
            }
            CardPattern cardPattern = (cardPatternsOverride != null) ? cardPatternsOverride.get(index) : cardPatterns.get(index % patternCount);
            if (cardPatternsOverride == null) {
                // usedPatterns is only filled when the patterns were not overridden.
                usedPatterns.add(cardPattern);
            }
            if (cardPattern.cardType == CardPattern.CardLayoutType.MODULE) {
                card = resolveModule(immediateModuleList, cardPattern.identifier, modulesUsed);

                // Inserting at index shifts the later cards right. For example, [A, B] with a
                // module slot at 1 becomes [A, M, B], and B is then handled at index 2.
                if (card != null && (!offlineMode || card.supportsOfflineMode())) {
                    cards.add(index, card);
                    displayedModules.add((ModuleBase) card);
                }
            }

            if (card != null) {
                card.setCardPattern(cardPattern);
            }
            index++;
            // This is recomputed on every pass because inserted modules make the list longer.
            int maxIndex = cards.size();
            //Only limit if we are asking for a set number
            if(cardPatternsOverride != null) {
                maxIndex = Math.min(cardPatternsOverride.size(), maxIndex);
            }
            if (index >= maxIndex) break;
        }

        return new CardListResult(usedPatterns, cards, displayedModules);
    }

    private List<CardPattern> loadPatterns(String cardPatternName) {
        int columnCount = context.getResources().getInteger(R.integer.num_card_columns);
        return patternProvider.getCardPatterns(cardPatternName, columnCount);
    }

    /**
     * Finds the first module with this id and removes it from the pool. If module.use refuses it,
     * the search follows degradesTo until a module is used, "seize" is hit, or no module matches.
     * Removing each module it visits ends the chain.
     */
    private ModuleBase resolveModule(List<ModuleBase> moduleList, String moduleId, Map<ModuleBase, Integer> modulesUsed) {
        Iterator<ModuleBase> iterator = moduleList.iterator();
        while (iterator.hasNext()) {
            ModuleBase module = iterator.next();
            if (module != null) {
                // Is this the module we're looking for?
                if (module.identifier.equals(moduleId)) {
                    // Remove from list so it can't be used again
                    iterator.remove();
                    // Decide whether to degrade or configure
                    if (module.use(modulesUsed)) {
                        return module;
                    }
                    if ("seize".equals(module.degradesTo)) {
                        return null;
                    }
                    // Move up the chain
                    return resolveModule(moduleList, module.degradesTo, modulesUsed);
                }
            }
        }
        return null;
    }

    /**
     * Result of the layout process
     */
    public class CardListResult {

        /**
         * List of cards populated
         */
        private final List<CardBase> cards;

        /**
         * List of patterns used
         */
        private final List<CardPattern> patterns;

        /**
         * List of modules included
         */
        private final List<ModuleBase> modules;

        /**
         * Constructor
         *
         * @param patterns The patterns used to build the layout
         * @param cards    The cards in the layout
         * @param modules  The modules included in the layout
         */
        public CardListResult(List<CardPattern> patterns, List<CardBase> cards, List<ModuleBase> modules) {
            this.patterns = patterns;
            this.cards = cards;
            this.modules = modules;
        }

        /**
         * @return The patterns used
         */
        public List<CardPattern> getPatterns() {
            return patterns;
        }

        /**
         * @return The card list
         */
        public List<CardBase> getCards() {
            return cards;
        }

        /**
         * @return The module list
         */
        public List<ModuleBase> getModules() {
            return modules;
        }
    }


}
