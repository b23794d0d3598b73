package com.selrobex.android.ui.fragments

import android.view.View
import android.widget.TextView
import com.selrobex.android.cores.core_common_utils.utils.parseLocalizedDouble
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils
import com.selrobex.android.R

class NewFoodEditFragment : AbstractPermissionsFragment(), ScreenEventListener {

    companion object {
        fun checkValueLists(valueListFor1Serving: List<EmptyMarker>, valueListFor100gOr100ml: List<EmptyMarker>) {}
        fun checkPerHundredValueLists(valueListFor1Serving: List<EmptyMarker>, valueListFor100gOr100ml: List<EmptyMarker>) {}
    }

    interface EmptyMarker

    // Compares the entered polyunsaturated fat, scaled by the portion amount, with the entry's stored value rounded to three places.
    private suspend fun hasPolyunsatChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean {
        // A layout without the polyunsat field never counts as a change.
        if (getBinding().nutritionFactsHolder.findViewById<View?>(R.id.polyunsat) == null) return false
        // Only the stored value is rounded. For example, portion 2.0 × entered 1.5 = 3.0 against a
        // stored 3.0001 (rounds to 3.0) reports no change.
        return passedEntryCalculatedPortionAmount * getBinding().nutritionFactsHolder.findViewById<CustomNumericInputLayout>(R.id.polyunsat).inputValueText.parseLocalizedDouble(requireContext()) != Utils.roundToPlaces(passedEntry.polyunsaturatedFatPerPortion, 3)
    }

    private var actionBarTitle: TextView? = null


    private fun updateStickyHeader(scrollY: Int) {
        // Strictly greater, so the header stays hidden when the scroll position exactly equals the
        // anchor's y.
        if (scrollY > getBinding().stickyHeaderAnchor.y) {
            actionBarTitle?.visibility = View.VISIBLE
            getBinding().stickyHeader.visibility = View.VISIBLE
        } else {
            actionBarTitle?.visibility = View.GONE
            getBinding().stickyHeader.visibility = View.GONE
        }

        // Runs after either branch, so the action bar is refreshed after the title's visibility
        // changes.
        refreshActionBar()
    }
}
