/*
 * Shows a multi-choice dialog of the optional push tags, with the tags already set on the device
 * or marked mandatory pre-checked. When the dialog reports its selection, the callback writes the
 * mandatory tags plus the checked tags back to the push manager. The tag strings are listed once,
 * in the same order as the dialog items, so indices mean the same tag in both places.
 */
package com.alravik.bonnie.urban_airship

import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog
import com.alravik.bonnie.config.ConfigManager
import com.alravik.dolly.Indy500.R
import com.urbanairship.UAirship

object PushAlertsMenu {
    fun showMenu(context: Context, config: ConfigManager) {
        // Mandatory tags are joined in so that any of them offered as optional also appear
        // checked.
        val selectedTags = UAirship.shared().pushManager.tags.union(config.urbanAirship.mandatoryTags)

        val tagSources = config.urbanAirship.optionalTags.map { it.tag }

        // Indices of the currently set tags among the optional tags; tags not offered are skipped
        val selectedIndices = selectedTags.map {
            tagSources.indexOf(it)
        }.filter {
            it > -1
        }.toTypedArray()

        MaterialDialog.Builder(context).apply {
            content(config.getString(R.string.push_alerts_menu_text))
            items(config.urbanAirship.optionalTags)
            // The callback receives the same tag list, so checked indices map back to tag strings.
            itemsCallbackMultiChoice(selectedIndices, SelectionCallback(tagSources, config))
            positiveText(config.getString(R.string.push_alerts_menu_positive))
            negativeText(config.getString(R.string.push_alerts_menu_negative))
            positiveColorRes(R.color.primaryColor)
            negativeColorRes(R.color.primaryColor)
            widgetColorRes(R.color.primaryColor)
            show()
        }
    }

    class SelectionCallback(val list: List<String>, val config: ConfigManager) : MaterialDialog.ListCallbackMultiChoice {
        override fun onSelection(dialog: MaterialDialog?,
                                 which: Array<out Int>,
                                 text: Array<out CharSequence>?): Boolean {
            val selected = which.map {
                list[it]
            }
            UAirship.shared().pushManager.apply {
                // Replaces the whole tag set, so unchecked optional tags are removed while
                // mandatory tags always stay.
                setTags(config.urbanAirship.mandatoryTags.union(selected))
            }
            return false
        }
    }
}
