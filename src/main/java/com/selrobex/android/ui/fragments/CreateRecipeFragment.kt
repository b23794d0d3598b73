package com.selrobex.android.ui.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class CreateRecipeFragment : ProcessTextViewModelFragment() {

    /**
     * A null sequence is passed on as an empty string, so logSink never receives null.
     */
    private class SearchTextWatcher(private val logSink: (CharSequence) -> Unit) : TextWatcher {
        override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
            logSink.invoke(charSequence ?: "")
        }

        override fun afterTextChanged(p0: Editable?) = Unit
        override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
    }

    /**
     * Never available, and reports an empty title with no subtitle, type or views.
     */
    private class EmptyRecipeSection : Section() {
        override fun getTitleId(fragment: CreateRecipeFragment): String? = ""

        override fun getSubtitleId(fragment: CreateRecipeFragment): String? = null
        override fun getSectionType(): RecipeCreateSectionType? = null
        override fun getViews(fragment: CreateRecipeFragment): List<View>? = null
        override fun isSectionAvailable(fragment: CreateRecipeFragment): Boolean = false
    }
}
