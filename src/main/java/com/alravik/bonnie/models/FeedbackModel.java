package com.alravik.bonnie.models;

import com.google.gson.JsonObject;

/**
 * A feedback submission as the feedback form fills it in. It is posted to the feedback service as
 * JSON under these field names.
 */
public class FeedbackModel {
    public String appName;
    public String feedbackCategory;
    public String customerName;
    public String customerEmail;
    public String feedbackBody;
    public JsonObject diagnosticsInformation;
}
