/*
 * Styles a meal heading row: it wires the click handler, shows the meal type's name and editor
 * icon, fetches the day's entries for that meal, and decides from premium status, meal settings
 * and the meal plan's available types whether the row looks disabled. Both branches set the same
 * four views, so each bind fully overwrites the previous look.
 */
package com.selrobex.android.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.util.Utils
import com.selrobex.android.R.color as Colors

internal suspend fun FoodJournalAdapter.HeadingViewHolder.bindViewCoroutine(context: Context) {
    containerView?.setOnClickListener { onHeadingClicked(it) }
    titleView?.text = mealType?.toString(context)
    iconView?.setImageDrawable(mealType?.let { ContextCompat.getDrawable(context, it.mealEditorIconResource) })
    // Stays null when there is no meal type, day holder or day; null counts as having no entries
    // in the check below.
    val entries = mealType?.let {
        journalDayHolder?.day?.getEntriesForMeal(it)
    }
    labelAppropriateEnergyUnits(context)
    val mealPlan = journalDayHolder?.mealPlan
    val availableMealTypes = Utils.getJoinedAvailableMealTypes2(context, mealPlan)
    // Non-premium users see a switched-off customizable meal that still holds entries as disabled,
    // unless the meal is among the available meal types.
    val disabled = if (PremiumStatusManager.getInstance().isPremium())
        false
    else
        !(mealType as MealType).isEnabled(context) && (mealType as MealType).isCustomizable && entries?.isNotEmpty() == true && !availableMealTypes.contains(mealType as MealType)

    if (disabled) {
        iconView?.setDisabledState(context)
        stateIconView?.setDisabledState(context)
        // This is reached only when the premium check above was false, so it normally switches
        // clicks off for the heading.
        containerView?.isEnabled = PremiumStatusManager.getInstance().isPremium()
        titleView?.setTextColor(ContextCompat.getColor(context, Colors.disabledText))

    } else {
        iconView?.clearTint()
        stateIconView?.setEnabledState(context)
        containerView?.isEnabled = true
        titleView?.setTextColor(ContextCompat.getColor(context, Colors.enabledText))
    }
}
