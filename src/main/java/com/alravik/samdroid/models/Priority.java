/*
 * Integer priority levels that UserDataBase.comparator sorts on, lowest first.
 */
package com.alravik.samdroid.models;

public class Priority {
    public static final int LOW = 0;
    public static final int MEDIUM = 1;
    public static final int HIGH = 2;
}
