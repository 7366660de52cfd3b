/*
 * Serializable base for slides; each subclass supplies the fragment that displays it.
 */
package com.alravik.bonnie.models.cards;

import java.io.Serializable;

public abstract class SlideBase implements Serializable {
    public abstract SlideBaseFragment getSlideBaseFragment();
}
