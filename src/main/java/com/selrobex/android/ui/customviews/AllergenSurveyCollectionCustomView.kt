/*
 * Builds a vertical, clickable survey list from an AllergenSurveyDialogUiState: a vegan row, a
 * vegetarian row, a title, and one row per allergen. isPreferencesFirst decides whether the
 * vegan/vegetarian pair comes before or after the title and allergens. Each row's selection
 * callback writes the chosen state into its own ui-state object and then calls the caller's
 * callback, so the passed state is changed in place and serves as the shared record. Children are
 * only ever added, so each bindUiState call appends another full set of rows.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.style as StyleRes
import com.selrobex.android.cores.core_entity.enums.AllergenItemSelectedState
import com.selrobex.android.cores.core_entity.model.AllergenSurveyDialogUiState
import com.selrobex.android.cores.core_utils.UIUtils

class AllergenSurveyCollectionCustomView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        isClickable = true
        isFocusable = true
        LayoutInflater.from(context).inflate(LayoutIds.allergen_survey_collection_view, this, false)
    }

    private fun addVegetarianAndAllergenItems(
        allergenSurveyDialogUiState: AllergenSurveyDialogUiState,
        onSelectedCallback: (AllergenItemSelectedState) -> Unit
    ) {
        // A no-op passed as the vegetarian row's first callback. Only the second callback records
        // the choice and notifies the caller.
        val vegetarianCallback: (AllergenItemSelectedState) -> Unit = {}
        val vegetarianSelectedCallback: (AllergenItemSelectedState) -> Unit = {
            allergenSurveyDialogUiState.vegetarian.selectedState = it
            onSelectedCallback.invoke(it)
        }
        val vegetarianItemView = ThreeChoiceView(
            context,
            null,
            vegetarianCallback,
            vegetarianSelectedCallback
        )
        vegetarianItemView.bind(allergenSurveyDialogUiState.vegetarian)
        // The lock is restored on binding: if vegan is already YES, vegetarian options start
        // disabled, otherwise enabled.
        if (allergenSurveyDialogUiState.vegan.selectedState == AllergenItemSelectedState.YES) {
            vegetarianItemView.disableOptions()
        } else {
            vegetarianItemView.enableOptions()
            vegetarianItemView.bind(allergenSurveyDialogUiState.vegetarian)
        }

        // A vegan YES disables vegetarian and sets it to YES. Any other value re-enables
        // vegetarian and resets it to NONE only while the stored vegan state, written by
        // veganSelectedCallback, is still YES. For example, stored YES then NO resets vegetarian,
        // but stored NO then NONE changes nothing. These forced changes edit the ui state directly
        // and never call onSelectedCallback.
        val veganCallback: (AllergenItemSelectedState) -> Unit = {
            if (it == AllergenItemSelectedState.YES) {
                vegetarianItemView.disableOptions()
                allergenSurveyDialogUiState.vegetarian.selectedState = AllergenItemSelectedState.YES
            } else if (allergenSurveyDialogUiState.vegan.selectedState == AllergenItemSelectedState.YES) {
                vegetarianItemView.enableOptions()
                allergenSurveyDialogUiState.vegetarian.selectedState = AllergenItemSelectedState.NONE
            }
        }
        val veganSelectedCallback: (AllergenItemSelectedState) -> Unit = {
            allergenSurveyDialogUiState.vegan.selectedState = it
            onSelectedCallback.invoke(it)
        }
        val allergenItemView = AllergenSurveyItemView(
            context,
            null,
            veganCallback,
            veganSelectedCallback
        )
        allergenItemView.bind(allergenSurveyDialogUiState.vegan)

        // The vegan row goes above the vegetarian row, keeping that order wherever bindUiState
        // places the pair.
        addView(allergenItemView)
        addView(vegetarianItemView)
    }

    private fun addEachItemViews(
        allergenSurveyDialogUiState: AllergenSurveyDialogUiState,
        onSelectedCallback: (AllergenItemSelectedState) -> Unit
    ) {
        // Rows follow list order, and an empty allergen list adds none, while the title and
        // vegan/vegetarian rows are still added.
        allergenSurveyDialogUiState.allergens.forEach { eachItemUiState ->
            val allergenSurveyClickCallback: (AllergenItemSelectedState) -> Unit = {}
            val allergenSurveySelectedCallback: (AllergenItemSelectedState) -> Unit = {
                eachItemUiState.selectedState = it
                onSelectedCallback.invoke(it)
            }
            val allergenSurveyItemView = AllergenSurveyItemView(
                context,
                null,
                allergenSurveyClickCallback,
                allergenSurveySelectedCallback
            )
            allergenSurveyItemView.bind(eachItemUiState)
            addView(allergenSurveyItemView)
        }
    }

    private fun setTitle(isPreferencesFirst: Boolean) {
        val tvAllergenSurveyTitle = TextView(context)
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // The margins are left 16dp, top 12dp, right 0 and bottom 16dp, converted to pixels for
        // the device density.
        layoutParams.setMargins(UIUtils.dpToPx(context, 16), UIUtils.dpToPx(context, 12), 0, UIUtils.dpToPx(context, 16))
        tvAllergenSurveyTitle.layoutParams = layoutParams
        if (isPreferencesFirst) {
            tvAllergenSurveyTitle.text = context.getString(StringIds.allergen_survey_title_preferences_first)
        } else {
            tvAllergenSurveyTitle.text = context.getString(StringIds.allergen_survey_title_allergens_first)
        }
        TextViewCompat.setTextAppearance(tvAllergenSurveyTitle, StyleRes.allergen_survey_title_text)
        // The two-argument getColor, which takes a theme (null here), exists from API 23, so older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvAllergenSurveyTitle.setTextColor(resources.getColor(ColorIds.allergen_survey_title_color, null))
        } else {
            tvAllergenSurveyTitle.setTextColor(resources.getColor(ColorIds.allergen_survey_title_color))
        }

        addView(tvAllergenSurveyTitle)
    }

    fun bindUiState(
        allergenSurveyDialogUiState: AllergenSurveyDialogUiState,
        isPreferencesFirst: Boolean,
        onSelectedCallback: (AllergenItemSelectedState) -> Unit
    ) {
        // true gives vegan, vegetarian, title, then allergens, and false gives allergens, title,
        // vegan, then vegetarian.
        if (isPreferencesFirst) {
            addVegetarianAndAllergenItems(allergenSurveyDialogUiState, onSelectedCallback)
            setTitle(isPreferencesFirst)
            addEachItemViews(allergenSurveyDialogUiState, onSelectedCallback)
        } else {
            addEachItemViews(allergenSurveyDialogUiState, onSelectedCallback)
            setTitle(isPreferencesFirst)
            addVegetarianAndAllergenItems(allergenSurveyDialogUiState, onSelectedCallback)
        }
    }

}
