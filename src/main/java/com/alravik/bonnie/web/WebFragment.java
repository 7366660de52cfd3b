package com.alravik.bonnie.web;

/**
 * A screen with its own page history, which the back button walks before it leaves the screen.
 */
public interface WebFragment {
    boolean canGoBack();

    void goBack();
}
