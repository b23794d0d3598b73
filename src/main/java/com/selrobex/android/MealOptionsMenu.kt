/*
 * Shows a popup menu with two items, anchored to a view, for a saved meal. Edit opens a clearable
 * name dialog filled with the meal's title. Delete calls the handler at once. The handler gets the
 * new name only when the dialog is submitted, and the dialog's cancel goes to negativeCallback.
 * showMealNameDialog opens the same dialog with an empty field and leaves all results to the
 * caller's callbacks. The class keeps no state between calls.
 */
package com.selrobex.android

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.dialogs.InputDialogWithIcon
import com.github.zawadz88.materialpopupmenu.popupMenu
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.style as StyleRes

class MealOptionsMenu {
    
    /**
     * Receives the menu's outcomes: onDelete when Delete is tapped, and onInputSubmitted with the
     * entered name after a submitted edit.
     */
    interface MealModificationsHandler {
        fun onDelete()
        fun onInputSubmitted(newName: String)
    }

    fun showMenu(
        anchorView: View,
        savedMeal: Meal,
        handler: MealModificationsHandler,
        negativeCallback: (ad: MaterialDialog, at: DialogAction) -> Unit
    ) {
        // The context and colors are read once per showMenu call and shared by both items.
        val ctx          = anchorView.context
        val mainColor    = ContextCompat.getColor(ctx, ColorIds.mainColor)
        val contrastColor= ContextCompat.getColor(ctx, ColorIds.contrastColor)

        val materialPopupMenu = popupMenu {
            // menu style, then gravity BOTTOM|END
            style = StyleRes.popupMenuStyle
            dropdownGravity = Gravity.BOTTOM or Gravity.END

            section {
                item {
                    label = ctx.getString(StringIds.editLabel)
                    labelColor = mainColor
                    iconDrawable = getEditIcon(ctx)
                    iconColor = contrastColor
                    // The dialog is built only when Edit is tapped, so savedMeal.title is read at
                    // that moment. A null title shows as an empty field.
                    callback = {
                        InputDialogWithIcon.showClearableInputDialogWithHint(
                            ctx,
                            InputDialogWithIcon.DialogInputType.NOT_EMPTY_STRING_MIN_3_MAX_50_CHARS,
                            object: InputDialogWithIcon.ResultCallback<String> {
                                override fun deliver(value: String, isSubmit: Boolean) {
                                    // Deliveries with isSubmit false are dropped, so only a
                                    // confirmed name reaches the handler.
                                    if (isSubmit) handler.onInputSubmitted(value)
                                }
                            },
                            ctx.getString(StringIds.mealNameTitle),
                            savedMeal.title ?: "",
                            ctx.getString(StringIds.okButton),
                            ctx.getString(StringIds.cancelButton),
                            { dialog, action -> negativeCallback.invoke(dialog, action) },
                            ctx.getString(StringIds.mealNameMessage)
                        )
                    }
                }
                item {
                    label = ctx.getString(StringIds.deleteLabel)
                    labelColor = mainColor
                    iconDrawable = getDeleteIcon(ctx)
                    iconColor = contrastColor
                    // No confirmation step here; the handler runs as soon as the item is tapped.
                    callback = {
                        handler.onDelete()
                    }
                }
            }
        }

        // Shows the menu relative to the anchor, using the anchor's context.
        materialPopupMenu.show(ctx, anchorView)
    }

    private fun getDeleteIcon(ctx: Context): Drawable? = ContextCompat.getDrawable(ctx, DrawableIds.deleteIcon)

    private fun getEditIcon(ctx: Context): Drawable? = ContextCompat.getDrawable(ctx, DrawableIds.editIcon)

    /**
     * Uses the same dialog and input type as the Edit item but starts with an empty field.
     * callback receives every delivery, so it must check isSubmit itself.
     */
    fun showMealNameDialog(
        context: Context,
        callback: InputDialogWithIcon.ResultCallback<String>,
        cancelCallback: MaterialDialog.SingleButtonCallback
    ) {
        InputDialogWithIcon.showClearableInputDialogWithHint(
            context,
            InputDialogWithIcon.DialogInputType.NOT_EMPTY_STRING_MIN_3_MAX_50_CHARS,
            callback,
            context.getString(StringIds.mealNameTitle),
            "",
            context.getString(StringIds.okButton),
            context.getString(StringIds.cancelButton),
            cancelCallback,
            context.getString(StringIds.mealNameMessage)
        )
    }
}
