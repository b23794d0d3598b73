/*
 * Maps each routing action from the meal-headings view model onto a fragment or activity
 * operation. These are finishing (with or without RESULT_OK), going up, dismissing, opening the
 * premium or default screen, and showing an input dialog or an invalid-subscription dialog. The
 * init block is the only entry point, and each handle method forwards to one helper that does the
 * work. Callbacks carried by actions are passed through to the dialogs, so the view model learns
 * the outcome through those lambdas rather than through this class.
 */
package com.selrobex.android.ui.customize_meal_headings.routing

import android.content.Intent
import androidx.lifecycle.LiveData
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.cores.core_entity.enums.ChosenTopic
import com.selrobex.android.dialogs.InputDialogWithIcon
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.R.string as StringResources

internal class CustomizeMealHeadingsRouter(
    private val fragment: AbstractFragment,
    action: LiveData<CustomizeMealHeadingsRouting.Action>
) {
    init {
        // The fragment's own lifecycle, not its view lifecycle, owns this observation, and the
        // observer is removed when the fragment is destroyed.
        action.observe(fragment) { event ->
            when (event) {
                is CustomizeMealHeadingsRouting.Action.Dismiss -> handleDismiss()
                is CustomizeMealHeadingsRouting.Action.NavigateUp -> handleBack()
                is CustomizeMealHeadingsRouting.Action.ShowInputDialog -> handleInputDialog(
                    initialValue = event.initialValue,
                    onSubmit = event.onSubmit
                )
                is CustomizeMealHeadingsRouting.Action.Finish -> handleFinish()
                is CustomizeMealHeadingsRouting.Action.OpenDefaultScreen -> handleDefaultScreen()
                is CustomizeMealHeadingsRouting.Action.OpenPremium -> handlePremium()
                is CustomizeMealHeadingsRouting.Action.ShowInvalidSubscriptionDialog -> handleInvalidSubscription(event.callback)
                is CustomizeMealHeadingsRouting.Action.FinishWithResult -> handleDone()
            }.exhaustive
        }
    }

    private fun handleFinish() {
        finishActivity()
    }

    private fun handleDone() {
        finishWithResult()
    }

    private fun handlePremium() {
        startPremiumSubscription()
    }

    private fun handleDefaultScreen() {
        startDefaultActivity()
    }

    private fun handleBack() {
        navigateUp()
    }

    private fun handleInputDialog(
        initialValue: String,
        onSubmit: (Boolean, String) -> Unit
    ) {
        showInputDialog(
            initialValue = initialValue,
            onSubmit = onSubmit
        )
    }

    private fun handleInvalidSubscription(callback: () -> Unit) {
        showInvalidSubscriptionDialog(callback)
    }

    private fun handleDismiss() {
        dismiss()
    }

    private fun finishActivity() {
        fragment.requireActivity().finish()
    }

    private fun finishWithResult() {
        // The result carries an empty Intent, so the caller can read RESULT_OK but no data.
        fragment.requireActivity().setResult(android.app.Activity.RESULT_OK, Intent())
        fragment.requireActivity().finish()
    }

    private fun startPremiumSubscription() {
        // The extras open the premium screen with topic PREMIUM, sub-topic 1 and the
        // invalid-subscription flag set.
        fragment.showPremiumScreen(
            Intent()
                .putExtra("topic", ChosenTopic.PREMIUM)
                .putExtra("sub_topic", 1)
                .putExtra("is_from_invalid_subs_dialog", true)
        )
    }

    private fun startDefaultActivity() {
        fragment.showDefaultScreen(Intent())
    }

    private fun navigateUp() {
        fragment.navigateUp()
    }

    private fun showInputDialog(
        initialValue: String,
        onSubmit: (Boolean, String) -> Unit
    ) {
        val context = fragment.requireContext()
        // The input must be a non-empty string of at most 50 characters. The title and the Save
        // and Cancel labels come from string resources, and the typed text is delivered through
        // InputDialogCallback.
        InputDialogWithIcon.show(
            context,
            InputDialogWithIcon.DialogInputType.NOT_EMPTY_STRING_MAX_50_CHARS,
            InputDialogCallback(onSubmit),
            context.getString(StringResources.meal_heading_dialog_title),
            initialValue,
            context.getString(StringResources.save),
            context.getString(StringResources.cancel),
            ::onDialogAction
        )
    }

    private fun onDialogAction(dialog: MaterialDialog, action: DialogAction) {
        // Button presses need no extra handling here.
    }

    private fun showInvalidSubscriptionDialog(callback: () -> Unit) {
        InvalidSubscriptionDialog.show(fragment.R2(), callback)
    }

    private fun dismiss() {
        fragment.dismiss()
    }

    private class InputDialogCallback(
        private val onSubmit: (Boolean, String) -> Unit
    ) : InputDialogWithIcon.InputCallback<String> {
        /**
         * Arguments are swapped into the view model's order: onInput("Lunch", true) becomes
         * onSubmit(true, "Lunch").
         */
        override fun onInput(input: String, confirmed: Boolean) {
            onSubmit(confirmed, input)
        }
    }

}
