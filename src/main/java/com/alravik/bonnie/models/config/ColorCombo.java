package com.alravik.bonnie.models.config;

/**
 * Set of four colours, one per ColorType, each starting at -1.
 */
public class ColorCombo {

    public enum ColorType {
        BACKGROUND,
        FOREGROUND,
        TEXT,
        HINT
    }

    public int backgroundColor = -1;
    public int foregroundColor = -1;
    public int textColor = -1;
    public int hintColor = -1;

}
