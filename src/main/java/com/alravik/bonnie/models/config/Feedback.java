package com.alravik.bonnie.models.config;

import java.util.ArrayList;

/**
 * Feedback settings: default email addresses, categories that each carry their own URL and emails,
 * and rate-app redirect thresholds.
 */
public class Feedback {
    public class Category {
        public String feedbackType;
        public String name;
        public String description;

        public String url;

        public ArrayList<String> emails;
    }


    public ArrayList<String> defaultEmails;

    public ArrayList<Category> categories;

    public RateAppRedirect rateAppRedirect;
}
