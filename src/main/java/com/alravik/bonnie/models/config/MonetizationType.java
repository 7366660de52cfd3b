package com.alravik.bonnie.models.config;

import com.google.gson.annotations.SerializedName;

/**
 * Monetization mode, mapped from the JSON strings "free", "paywalled" and "metered".
 */
public enum MonetizationType {
    @SerializedName("free")
    FREE,
    @SerializedName("paywalled")
    PAYWALLED,
    @SerializedName("metered")
    METERED
}
