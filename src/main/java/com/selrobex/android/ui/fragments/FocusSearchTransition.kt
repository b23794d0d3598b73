/*
 * Animates the search box's parent layout, then marks the fragment's search as focused so the
 * change runs as a transition.
 */
package com.selrobex.android.ui.fragments

import android.view.ViewGroup
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

internal suspend fun focusSearchTransition(fragment: FoodJournalAddChildSearchFragment) {
    TransitionManager.beginDelayedTransition(fragment.getBinding().searchEditBox.parent as ViewGroup, AutoTransition())
    fragment.setSearchFocused(true)
}
