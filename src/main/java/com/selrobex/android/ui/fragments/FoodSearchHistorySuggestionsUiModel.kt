package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.CustomSuggestionText

/** A food search history suggestion row: the suggestion text with its source (LOCAL history or SERVER). */
typealias FoodSearchHistorySuggestionsUiModel = CustomSuggestionText
