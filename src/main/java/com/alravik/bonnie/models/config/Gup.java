package com.alravik.bonnie.models.config;

import java.io.Serializable;

/**
 * Host name plus an Android-specific identifier string.
 */
public class Gup implements Serializable {
    public String hostname;
    public Uaid uaid;

    public class Uaid implements Serializable {
        public String android;
    }
}
