/*
 * Decides whether a name is forbidden. A name is forbidden if it contains any listed entry,
 * ignoring case. Otherwise it is forbidden if it fails a full-string regex match, with the pattern
 * chosen from the locale checks on the utility helper.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.LabeledValue
import com.selrobex.android.cores.core_common_utils.abstract_entity.MarkerInterface
import app.factories.WidgetComponentProvider

class ForbiddenMemberNames: MarkerInterface {
    var forbiddenNames: List<String> = listOf()
    var patterns: LabeledValue = StringPair()

    suspend fun isForbiddenName(context: Context, name: String): Boolean {
        // This is a case-insensitive substring check. For example, the entry "admin" makes
        // "SuperAdmin1" forbidden.
        val matches = forbiddenNames.mapNotNull { match ->
            if (name.contains(match, true)) match else null
        }

        return if (matches.isNotEmpty()) true
        else passRegex(context, name).not()
    }

    private suspend fun passRegex(context: Context, name: String): Boolean {
        val helperInterface = WidgetComponentProvider().getUtilityHelper(context)
        val onlyEnglishAvailable = helperInterface.isEnglishLanguage(context)
        val isGermanLocale = helperInterface.isGermany(context)
        // The value is used only when both the English-only check and the German check are true.
        // In every other case the label is the pattern.
        val selectedPattern =
            if (onlyEnglishAvailable && isGermanLocale) patterns.value
            else patterns.label

        // The regex is compiled again on each call, and an invalid pattern string throws here.
        val pattern = Regex(selectedPattern)

        // matches must cover the whole name, so a pattern that matches only part of the name fails
        // it.
        return pattern.matches(name)
    }
}
