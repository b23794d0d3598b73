/*
 * Allergen survey item whose yes, no and unsure radio buttons can be locked. disableOptions
 * selects yes and disables all three buttons. enableOptions re-enables them and restores their
 * default drawables, but only after a lock.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.selrobex.android.cores.core_entity.enums.AllergenItemSelectedState
import com.selrobex.android.R.drawable as DrawableIds

class ThreeChoiceView(context: Context, attrs: AttributeSet?, primaryListener: ((AllergenItemSelectedState) -> Unit)?, secondaryListener: ((AllergenItemSelectedState) -> Unit)?) : AllergenSurveyItemView(context, attrs, primaryListener, secondaryListener) {
    /**
     * Set by disableOptions and cleared by enableOptions. While it is false, enableOptions does
     * nothing.
     */
    private var locked = false

    // Impacts all radio buttons
    fun enableOptions() {
        if(locked) {
            locked = false
            yesBtn?.isEnabled = true
            yesBtn?.setButtonDrawable(DrawableIds.YES_DEFAULT)
            noBtn?.isEnabled = true
            noBtn?.setButtonDrawable(DrawableIds.NO_DEFAULT)
            unsureBtn?.isEnabled = true
            unsureBtn?.setButtonDrawable(DrawableIds.UNSURE_DEFAULT)
        }
    }

    // Impacts all radio buttons - chooses Yes, then disables all three
    fun disableOptions() {
        locked = true

        yesBtn?.isEnabled = false
        // The yes choice goes through the parent's onRadioClicked with yesBtn as the clicked view.
        // This happens before every button is switched to its selected-looking drawable.
        onRadioClicked(yesBtn as View)
        yesBtn?.setButtonDrawable(DrawableIds.YES_SELECTED)
        noBtn?.isEnabled = false
        noBtn?.setButtonDrawable(DrawableIds.NO_SELECTED)
        unsureBtn?.isEnabled = false
        unsureBtn?.setButtonDrawable(DrawableIds.UNSURE_SELECTED)
    }
}
