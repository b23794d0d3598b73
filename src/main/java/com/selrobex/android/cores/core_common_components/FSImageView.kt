/*
 * An ImageView that tints its whole image with one solid colour taken from a small set of app
 * colour resources. It keeps two colours. stateColor is replaced by each set...State method and
 * applied at once. enabledColor is read from XML only and applied on request. Construction tints
 * with stateColor, so the view starts in its XML colour or the disabled tint.
 */
package com.selrobex.android.cores.core_common_components

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.styleable as CoreStyleableResources

class FSImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0) :
    ImageView(context, attrs, defStyle) {
    private var stateColor: Int
    private var enabledColor: Int

    init {
        val defStyleAttr = defStyle
        val a = context.obtainStyledAttributes(
            attrs, CoreStyleableResources.fsImageView, defStyleAttr, 0
        )
        // Attributes missing from the XML fall back to disabledTint for the state colour and
        // enabledTint for the enabled colour. The finally block recycles the TypedArray even if a
        // lookup throws.
        try {
            stateColor = a.getColor(
                CoreStyleableResources.fsImageView_stateColor,
                ContextCompat.getColor(
                    context,
                    ColorIds.disabledTint
                )
            )
            enabledColor = a.getColor(
                CoreStyleableResources.fsImageView_enabledColor, ContextCompat.getColor(
                    context,
                    ColorIds.enabledTint
                )
            )
        } finally {
            a.recycle()
        }
        setCustomTintColor(stateColor)
    }

    private fun setCustomTintColor(customColor: Int) {
        try {
            // SRC_IN keeps the image's alpha and replaces its colours with customColor, so the
            // shape stays but is drawn flat. Any exception is swallowed and the previous tint
            // stays.
            this.setColorFilter(customColor, PorterDuff.Mode.SRC_IN)
        } catch (ignored: Exception) {
        }
    }

    fun clearTint() {
        // Only the filter is dropped and both stored colours remain, so applyStateTint restores
        // the last state tint.
        this.colorFilter = null
    }

    fun applyEnabledTint() {
        // This leaves stateColor untouched, so a later applyStateTint returns to the state colour.
        setCustomTintColor(enabledColor)
    }

    fun applyStateTint() {
        setCustomTintColor(stateColor)
    }

    fun setDisabledState(context: Context) {
        stateColor = ContextCompat.getColor(
            context,
            ColorIds.disabledTint
        )
        applyStateTint()
    }

    fun setEnabledState(context: Context) {
        stateColor = ContextCompat.getColor(
            context,
            ColorIds.enabledTint
        )
        applyStateTint()
    }

    fun setErrorState(context: Context) {
        stateColor = ContextCompat.getColor(context, ColorIds.errorTint)
        applyStateTint()
    }

    fun setNormalState(context: Context) {
        stateColor = ContextCompat.getColor(context, ColorIds.normalTint)
        applyStateTint()
    }

    fun setValidationState(context: Context) {
        stateColor = ContextCompat.getColor(
            context,
            ColorIds.validationTint
        )
        applyStateTint()
    }
}
