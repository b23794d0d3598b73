/*
 * Base for fragments that host a saved meal. Each time onFinishLoading runs, it rebuilds the
 * came-from customizer from the current cameFromSource and applies it at once, so the source only
 * needs to be set before loading finishes. A journal entry provider, set directly or through
 * setProvider, supplies the meal data and receives item selections.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_entity.domain.MealItem
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.CameFromUICustomizer
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.NullCameFromUICustomizer
import com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel

abstract class AbstractSavedMealHostFragment(fragmentInfo: FragmentInfo) :
    AbstractFragment(fragmentInfo) {

    abstract fun getLayoutResId(): Int
    override fun getActionBarLayoutType() = ActionBarLayoutType.RecipeDetailHost
    open fun shouldRetainState() = false

    var cameFromSource : SavedMealHostFragmentViewModel.CameFromSource? = SavedMealHostFragmentViewModel.CameFromSource.NULL_SOURCE
    private var cameFromCustomizer: CameFromUICustomizer? = null

    var journalEntryProvider: JournalEntryDetailsProvider? = null

    override fun onFinishLoading() {
        super.onFinishLoading()
        // Recreated on every call, so each load reflects the latest cameFromSource.
        cameFromCustomizer = createCameFromCustomizer(cameFromSource)
        cameFromCustomizer?.customizeUI()
    }

    /**
     * The return type is nullable; an override returning null means the customizeUI call is
     * skipped.
     */
    protected open fun createCameFromCustomizer(cameFromSource: SavedMealHostFragmentViewModel.CameFromSource?): CameFromUICustomizer? = NullCameFromUICustomizer()

    fun setProvider(journalEntryDetailsProvider: JournalEntryDetailsProvider) {
        this.journalEntryProvider = journalEntryDetailsProvider
    }

    /**
     * The host implements this interface to supply meal data and to receive meal item selections.
     */
    interface JournalEntryDetailsProvider {
        fun getMeal(): Meal?
        fun getMealType(): MealType?
        fun getItems(): MutableList<*>?
        fun onMealItemSelected(selectedMealItem: MealItem)
        fun isSelectionMode(): Boolean
        fun isEditable(): Boolean
    }
}
