package com.selrobex.android.ui.customize_meal_headings.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import com.selrobex.android.LocalAppColors
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.ui.composables.Switch as totalToggle

import java.util.Locale

import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as Drawables

import semantics.withTestTag

/**
 * Individual meal type item row with icon, name, lock status, and toggle switch.
 *
 * Layout structure (ConstraintLayout):
 * ```
 * [meal_type_icon] [meal_type_label] [lock_icon?] ... [toggle_switch?]
 *                  [item_divider ...................................]
 * ```
 *
 * The label is clickable and triggers [onItemClicked].
 * The toggle switch is optional and only shown when [isToggleable] is true.
 *
 * @param mealType The meal type represented by this item
 * @param currentName The current name of the meal type
 * @param isLabelLocked Whether the label text is locked (lock icon visible)
 * @param isToggleable Whether the toggle switch should be shown
 * @param isEnabled Whether the meal type is enabled (toggle switch state, icon and label colors)
 * @param onToggleSwitched Callback when toggle switch is changed
 * @param onItemClicked Callback when the label is clicked
 */
@Composable
fun CustomizeMealHeadingsItem(
    mealType: MealType,
    currentName: String,
    isLabelLocked: Boolean,
    isToggleable: Boolean,
    isEnabled: Boolean,
    onToggleSwitched: (Boolean) -> Unit,
    onItemClicked: () -> Unit
) {
    // Interaction source handed to the toggle switch
    val interactionSource = remember { MutableInteractionSource() }
    
    // Fills the row width and grows with the label, but never gets shorter than item_min_height,
    // even when the label is a single short line.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .defaultMinSize(minHeight = dimensionResource(Dimens.item_min_height))
    ) {
        // All five refs are created even when the lock icon or toggle is not composed. Refs for
        // children that are absent stay unused.
        val (mealTypeIconRef, labelRef, lockIconRef, toggleRef, dividerRef) = createRefs()
        
        val iconSize = dimensionResource(Dimens.meal_icon_size)
        val spacingMedium = dimensionResource(Dimens.spacing_medium)
        val spacingSmall = dimensionResource(Dimens.spacing_small)
        
        // Meal type icon - leftmost, tinted when the meal type is disabled
        val mealTypeIcon = painterResource(mealType.customMealsHeaderResource)
        
        // A null filter keeps the drawable's own colours. A disabled meal type gets the inactive
        // tint, which is also the toggle's unchecked track colour.
        Image(
            painter = mealTypeIcon,
            contentDescription = "",
            modifier = Modifier.size(iconSize).constrainAs(mealTypeIconRef, ItemStartConstraint),
            colorFilter = if (isEnabled) null else ColorFilter.tint(LocalAppColors.current.inactive)
        )
        
        // Meal type label text, clickable without indication
        val labelConstraint = remember(
            spacingMedium,
            isLabelLocked,
            spacingSmall,
            mealTypeIconRef,
            isToggleable,
            toggleRef
        ) {
            // The lock icon is drawn at spacingMedium, so spacingMedium is also passed as
            // iconSize. The end margin then matches the icon's real width. The remember keys build
            // a new constraint only when lock, toggle or spacing inputs change.
            LabelLockConstraint(
                isLabelLocked = isLabelLocked,
                iconSize = spacingMedium,
                labelGap = spacingSmall,
                iconRef = mealTypeIconRef,
                isToggleable = isToggleable,
                toggleRef = toggleRef,
                iconSpacing = spacingMedium
            )
        }
        // This source is separate from the toggle's, so pressing the label never drives the
        // switch's press state. With indication = null, label clicks show no ripple.
        val labelInteractionSource = remember { MutableInteractionSource() }
        // A new handler is built whenever the caller passes a different onItemClicked instance.
        val clickHandlerInstance = remember(onItemClicked) { ItemClickHandler(onItemClicked) }
        // The label is limited to two lines and ends with an ellipsis. Its width never goes past
        // its constraints, so long names never run under the lock icon or the toggle.
        Text(
            text = currentName,
            modifier = Modifier
                .constrainAs(labelRef, labelConstraint)
                .clickable(
                    interactionSource = labelInteractionSource,
                    indication = null,
                    onClick = clickHandlerInstance
                ),
            color = if (isEnabled) {
                LocalAppColors.current.textPrimary
            } else {
                LocalAppColors.current.textDisabled
            },
            fontSize = dimensionResource(Dimens.text_size_body).value.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        
        // Lock icon (only shown when label is locked) - decorative only, not interactive
        if (isLabelLocked) {
            // Only composed when locked. It follows the label's end and sits inside the end margin
            // that LabelLockConstraint keeps free.
            val lockIcon = painterResource(Drawables.ic_lock)
            Image(
                painter = lockIcon,
                contentDescription = "",
                modifier = Modifier.size(spacingMedium).constrainAs(
                    lockIconRef,
                    remember(labelRef, spacingSmall) {
                        LockIconConstraint(
                            labelRef = labelRef,
                            startMargin = spacingSmall
                        )
                    }
                ),
                colorFilter = ColorFilter.tint(LocalAppColors.current.iconSecondary)
            )
        }
        
        // Toggle switch (only shown when isToggleable is true)
        if (isToggleable) {
            val thumbChecked = LocalAppColors.current.switchThumbChecked
            val trackChecked = LocalAppColors.current.switchTrackChecked
            val thumbUnchecked = LocalAppColors.current.switchThumbUnchecked
            // The unchecked track uses the same inactive colour that tints a disabled meal icon.
            val trackUnchecked = LocalAppColors.current.inactive
            // Test tag per meal type so each toggle can be found
            val mealTypeNameForToggle = mealType.name.lowercase(Locale.ROOT)
            // Arguments are positional, so the colour order must match totalToggle's parameters.
            // Locale.ROOT keeps the test tag the same on every device locale.
            totalToggle(
                isEnabled,
                onToggleSwitched,
                thumbChecked,
                trackChecked,
                thumbUnchecked,
                trackUnchecked,
                Modifier
                    .withTestTag("customize_meal_headings_toggle_$mealTypeNameForToggle")
                    .constrainAs(
                        toggleRef,
                        remember(spacingMedium) { ToggleConstraint(iconSpacing = spacingMedium) }
                    ),
                interactionSource
            )
        }
        
        // Divider at bottom
        HorizontalDivider(
            modifier = Modifier.constrainAs(
                dividerRef,
                remember(labelRef) { DividerConstraint(labelRef = labelRef) }
            ),
            thickness = dimensionResource(Dimens.divider_thickness),
            color = LocalAppColors.current.divider
        )
    }
}
