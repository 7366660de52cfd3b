/*
 * Serializable profile of a person, with ten plain string fields and no behaviour.
 */
package com.alravik.bonnie.models.cards;

import java.io.Serializable;

public class User implements Serializable {
    public String id;
    public String name;
    public String byline;
    public String twitter;
    public String bio;
    public String title;
    public String headshot;
    public String role;
    public String facebook;
    public String email;
}
