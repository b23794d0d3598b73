/*
 * Base for fragments that host recipe details. The host sets provider and cameFromSource first.
 * onAttachContext turns the source into a came-from customizer, and onFinishLoading applies that
 * customizer once loading completes. Cached content counts as available only when the source, the
 * customizer and the provider are all non-null. Subclasses supply the layout and may override the
 * customizer factory.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.os.ResultReceiver
import com.selrobex.android.cores.core_entity.domain.BaseDomainObject
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_entity.domain.MealItem
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.enums.CheckedItemType
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.CameFromUICustomizer
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.NullCameFromUICustomizer
import com.selrobex.android.viewmodel.RecipeDetailsHostFragmentViewModel

abstract class AbstractRecipeDetailsHostFragment(fragmentInfo: FragmentInfo) :
    AbstractFragment(fragmentInfo) {

    /**
     * Set from outside the fragment; while it is null, isCachedContentAvailable returns false.
     */
    var provider: RecipeDetailsProvider? = null
    /**
     * Starts as NULL_SOURCE rather than null, so the cache check passes by default; assigning null
     * makes it fail.
     */
    var cameFromSource: RecipeDetailsHostFragmentViewModel.CameFromSource? =
        RecipeDetailsHostFragmentViewModel.CameFromSource.NULL_SOURCE

    abstract fun getLayoutResId(): Int
    override fun getActionBarLayoutType() = ActionBarLayoutType.RecipeDetailHost

    private var cameFromCustomizer: CameFromUICustomizer? = null

    open fun shouldRetainState() = false

    override suspend fun onAttachContext(ctx: Context) {
        // The customizer is built from the source as it stands at attach time, before delegating
        // to the superclass; a later change to cameFromSource does not rebuild it.
        cameFromCustomizer = createCameFromCustomizer(cameFromSource)
        super.onAttachContext(ctx)
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // The safe call skips customization if onFinishLoading runs before onAttachContext has
        // created the customizer.
        cameFromCustomizer?.customizeUI()
    }
    override fun isCachedContentAvailable(): Boolean = cameFromSource != null && cameFromCustomizer != null && provider != null

    /**
     * The default ignores the source and returns a NullCameFromUICustomizer; subclasses override
     * it to adapt the UI to where the user came from.
     */
    protected open fun createCameFromCustomizer(cameFromSource: RecipeDetailsHostFragmentViewModel.CameFromSource?): CameFromUICustomizer {
        return NullCameFromUICustomizer()
    }

    /**
     * Data and callbacks the host hands in through the provider property.
     */
    interface RecipeDetailsProvider {
        fun getMealItem(): MealItem?
        fun getDomainKey(): BaseDomainObject.Displayable?
        fun getRecipe(): Recipe?
        fun getCheckedItemType(): CheckedItemType?
        fun isEditable(): Boolean
        fun getMealPlanEntry(): MealPlanEntry?
        fun getRecipeJournalEntry(): RecipeJournalEntry?
        fun getMeal(): Meal?
        fun getItems(): MutableList<*>?
        fun isSelectionMode(): Boolean
        fun getResultReceiver(): ResultReceiver
        fun getMealItemId(): Long
        fun setChecked(checked: Boolean)
    }
}
