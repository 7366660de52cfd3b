/*
 * Holds the shared layout provider instances and the base class they extend. A provider configures
 * a RecyclerView's layout manager and decoration through apply, may remap each card's type through
 * resolveCardType, and may tell the front to ignore scroll offset. The default, front, section and
 * photo layouts are the same grid instance as gridLayout, so they share its behaviour.
 */
package com.alravik.bonnie.card_front.layouts;

import android.support.v7.widget.RecyclerView;

import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.CardType;

public class CardLayout {

    public static LayoutProvider gridLayout = new CardGridLayout();
    public static LayoutProvider podcastLayout = new PodcastLayout();
    public static LayoutProvider alertLayout = new AlertLayout();
    public static LayoutProvider defaultLayout = gridLayout;
    public static LayoutProvider searchLayout = new SearchLayout();
    public static LayoutProvider frontLayout = gridLayout;
    public static LayoutProvider sectionLayout = gridLayout;
    public static LayoutProvider photoLayout = gridLayout;
    public static LayoutProvider singleColumnLayout = new SingleColumnLayout();

    public static abstract class LayoutProvider {
        /**
         * Applies only when the view has no layout manager or still has the TempLayoutManager
         * placeholder. A view that is already laid out therefore keeps its manager, and calling
         * this again does not add a second spacing decoration.
         */
        public void applyDefault(RecyclerView recyclerView) {
            RecyclerView.LayoutManager currentLayout = recyclerView.getLayoutManager();
            if (currentLayout == null || currentLayout instanceof TempLayoutManager) {
                apply(recyclerView);
            }
        }

        protected abstract void apply(RecyclerView recyclerView);

        /**
         * The base behaviour keeps the type it is given. AlertLayout and SearchLayout override
         * both this method and hasCardTypeOverride.
         */
        public CardType resolveCardType(CardBase cardBase, CardType currentCardType) {
            return currentCardType;
        }

        public boolean hasCardTypeOverride() {
            return false;
        }

        /**
         * True when the list's scroll position should not tint the toolbar: the front then reports
         * no scroll offset and the toolbar stays opaque.
         */
        public boolean isScrollOffsetIgnored() {
            return false;
        }
    }
}
