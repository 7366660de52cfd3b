package com.alravik.bonnie.feedback;

import com.alravik.dolly.Indy500.R;

/**
 * FeedbackType carrying the string resource of the referral text shown in the feedback form
 */
public enum FeedbackType {
    /**
     * Each constant holds the config key for its referral text. NEUTRAL is the default type in
     * FeedbackDialog.
     */
    POSITIVE(R.string.feedback_type_positive_key),
    NEUTRAL(R.string.feedback_type_neutral_key),
    NEGATIVE(R.string.feedback_type_negative_key);

    private final int keyResId;

    FeedbackType(int keyResId) {
        this.keyResId = keyResId;
    }

    public int getKeyResId() {
        return keyResId;
    }
}
