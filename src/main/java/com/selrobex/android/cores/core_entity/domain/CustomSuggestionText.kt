/*
 * Suggestion text tagged with a LOCAL or SERVER origin; toSuggestionTexts wraps plain strings,
 * tagging every one SERVER and keeping their order.
 */
package com.selrobex.android.cores.core_entity.domain

class CustomSuggestionText (val suggestionText: String, val customSearchType: CustomSuggestionType){
    enum class CustomSuggestionType {
        LOCAL,
        SERVER
    }

    companion object {
        fun toSuggestionTexts(suggestions: Array<String>): Array<CustomSuggestionText> {
            return suggestions.map {
                CustomSuggestionText(it, CustomSuggestionType.SERVER)
            }.toTypedArray()
        }
    }
}
