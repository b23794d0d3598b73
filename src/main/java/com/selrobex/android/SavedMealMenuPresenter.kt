/*
 * Builds and shows a popup menu, anchored to a view, with edit and delete actions for a saved
 * meal, and also offers a standalone rename dialog. Choosing edit records a tracking event and
 * opens a text input dialog prefilled with the meal's title. A successful entry is passed to the
 * handler's onRename. Choosing delete records its own tracking event and calls onDelete straight
 * away, with no confirmation step here. The caller gets results only through the handler and the
 * callbacks it supplies.
 */
package com.selrobex.android

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.cores.core_common_utils.utils.EventTracker
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.dialogs.InputDialogWithIcon
import com.github.zawadz88.materialpopupmenu.popupMenu

class SavedMealMenuPresenter {

    private fun loadDeleteIcon(context: Context): Drawable? =
        ContextCompat.getDrawable(context, R.drawable.ic_delete)

    private fun loadEditIcon(context: Context): Drawable? =
        ContextCompat.getDrawable(context, R.drawable.ic_edit)

    fun showSavedMealMenu(
        view: View,
        savedMeal: Meal,
        savedMealModificationsHandler: SavedMealMenuPresenter.SavedMealModificationsHandler,
        negativeCallback: (MaterialDialog, DialogAction) -> Unit
    ) {
        val context = view.context
        // Both colors are resolved once and shared by the two menu items, so their labels and
        // icons match.
        val textColor = ContextCompat.getColor(context, R.color.menu_text_color)
        val localIconColor = ContextCompat.getColor(context, R.color.menu_icon_color)
        val absMaterialPopupMenuBuilder = popupMenu {
            style = R.style.popup_menu_style
            // Opens the dropdown aligned to the end and bottom edges of the anchor view.
            dropdownGravity = Gravity.END or Gravity.BOTTOM
            section {
                item {
                    label = context.getString(R.string.saved_meal_edit_label)
                    labelColor = textColor
                    // Qualified with the outer class because inside the builder lambdas 'this'
                    // refers to the item builder.
                    iconDrawable = this@SavedMealMenuPresenter.loadEditIcon(context)
                    iconColor = localIconColor
                    // The event is tracked before the dialog opens, so it is recorded even if the
                    // user then cancels. The prefilled text is the meal title, or an empty string
                    // when the title is null or empty. The dialog's neutral button, not its
                    // negative one, forwards to negativeCallback.
                    callback = {
                        EventTracker.getInstance().getTracker(context)
                            .trackEvent(
                                "saved_meal_info",
                                "meal_info_mods",
                                "meal_name",
                                1
                            )
                        InputDialogWithIcon.showInputDialog(
                            context = context,
                            dlgType = InputDialogWithIcon.DialogInputType.NOT_EMPTY_STRING_MIN_3_MAX_50_CHARS,
                            callback = object : InputDialogWithIcon.InputCallback<String> {
                                // onRename is called only when the dialog reports success;
                                // otherwise the entered text is dropped without any call to the
                                // handler.
                                override fun handleInput(input: String, success: Boolean) {
                                    if (success)
                                        savedMealModificationsHandler.onRename(input)
                                }
                            },
                            title = context.getString(R.string.saved_meal_rename_title),
                            contentText = savedMeal.title.let { if (it.isNullOrEmpty()) "" else it },
                            positiveText = context.getString(R.string.dialog_positive_text),
                            negativeText = context.getString(R.string.dialog_negative_text),
                            neutralText = context.getString(R.string.dialog_neutral_text),
                            neutralCallback = MaterialDialog.SingleButtonCallback { dialog, which ->
                                negativeCallback(dialog, which)
                            }
                        )
                    }
                }
                item {
                    label = context.getString(R.string.saved_meal_delete_label)
                    labelColor = textColor
                    iconDrawable = this@SavedMealMenuPresenter.loadDeleteIcon(context)
                    iconColor = localIconColor
                    // Deletion is passed to the handler immediately after tracking, so any
                    // confirmation is left to onDelete.
                    callback = {
                        EventTracker.getInstance().getTracker(context)
                            .trackEvent(
                                "saved_meal_info",
                                "meal_info_mods",
                                "delete",
                                1
                            )
                        savedMealModificationsHandler.onDelete()
                    }
                }
            }
        }
        // The popup is shown with the anchor view's own context.
        absMaterialPopupMenuBuilder.show(context, view)
    }

    /**
     * Receives the results of the menu actions; onRename gets the text entered in the rename
     * dialog.
     */
    interface SavedMealModificationsHandler {
        fun onDelete()
        fun onRename(name: String?)
    }

    /**
     * Opens the same kind of rename dialog as the edit item, but it starts empty and records no
     * tracking event. The input result and the neutral button are both left to the caller's
     * callbacks.
     */
    fun showRenameDialog(
        context: Context,
        callback: InputDialogWithIcon.InputCallback<String>,
        cancelCallback: MaterialDialog.SingleButtonCallback
    ) {
        InputDialogWithIcon.showInputDialog(
            context = context,
            dlgType = InputDialogWithIcon.DialogInputType.NOT_EMPTY_STRING_MIN_3_MAX_50_CHARS,
            callback = callback,
            title = context.getString(R.string.saved_meal_rename_title),
            contentText = "",
            positiveText = context.getString(R.string.dialog_positive_text),
            negativeText = context.getString(R.string.dialog_negative_text),
            neutralText = context.getString(R.string.dialog_neutral_text),
            neutralCallback = cancelCallback
        )
    }
}
