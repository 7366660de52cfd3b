/*
 * Holds push settings: an enabled flag, app tokens, and three groups of tags.
 */
package com.alravik.bonnie.models.config

data class UrbanAirship(val enabled: Boolean, val tokens: Tokens,
                        val defaultTags: Set<String>,
                        val mandatoryTags: Set<String>,
                        val optionalTags: List<OptionalTag>) {
    data class Tokens(val productionAppKey: String, val productionAppSecret: String, val gcmSender: String)
    data class OptionalTag(val tag: String, val name: String) {
        /**
         * Shows the name, not the tag, when a dialog lists these objects.
         */
        override fun toString(): String {
            return this.name
        }
    }
}
