/*
 * Shows a bottom sheet that asks an allergen or preferences-first question, with a survey
 * collection and yes/no buttons. Its state is the survey UI state and two flags. These are read in
 * K3 from the saved bundle or the value returned by z2(), written back under the same keys in
 * onSaveInstanceState, and defaulted when missing. The dialog reports user actions to whatever
 * Q2() returns, but only when that object implements Listener; otherwise every callback is
 * skipped. When shown, the sheet is forced to the expanded state.
 */
package com.selrobex.android.ui.allergens_cta.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.selrobex.android.cores.core_common_utils.utils.hideNavigationBar
import com.selrobex.android.cores.core_entity.model.AllergenSurveyDialogUiState
import com.selrobex.android.dialogs.BaseBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selrobex.android.R.string as StringResources
import z8.AllergensBottomSheetBinding

class AllergensBottomSheetDialog : BaseBottomSheetFragment() {

    /**
     * Assigned in K3, and must be set before onViewCreated, onSaveInstanceState or onDismiss read
     * it.
     */
    lateinit var allergenSurveyDialogUiState: AllergenSurveyDialogUiState
    private var binding: AllergensBottomSheetBinding? = null
    /**
     * Becomes true on the first survey interaction and is passed to onSurveyDismissed.
     */
    private var hasUserInteracted = false
    /**
     * Chooses the question text and is passed to the survey binding.
     */
    private var isPreferencesFirst = false

    interface Listener {
        fun onCancelled()
        fun onYesClicked()
        fun onNoClicked()
        fun onSurveyInteracted()
        fun onSurveyDismissed(allergenSurveyDialogUiState: AllergenSurveyDialogUiState, hasUserInteracted: Boolean)
    }

    /**
     * Re-resolved on every call rather than cached, so each callback goes to whatever Q2() returns
     * at that moment.
     */
    private fun findListener(): Listener? {
        val fragmentListener = Q2()
        return when (fragmentListener) {
            is AllergensBottomSheetDialog.Listener -> fragmentListener
            else -> null
        }
    }

    private fun expandBottomSheet(di: DialogInterface) {
        val dialog = di as BottomSheetDialog
        val layout: FrameLayout? = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
        layout?.let {
            // Without this, the sheet could open in its default state instead of fully expanded.
            BottomSheetBehavior.from(it).o0(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    private fun onCancelled(di: DialogInterface) {
        findListener()?.onCancelled()
    }

    private fun onYesClicked(v: View) {
        findListener()?.onYesClicked()
        o5()
    }

    private fun onNoClicked(v: View) {
        findListener()?.onNoClicked()
        o5()
    }

    /**
     * The saved bundle wins over the z2() bundle. A missing state becomes a default
     * AllergenSurveyDialogUiState, and missing flags become false.
     */
    override fun K3(savedInstanceState: Bundle?) {
        super.K3(savedInstanceState)

        if (savedInstanceState != null) {
            // These keys must match those written in onSaveInstanceState, or the state is lost on
            // recreation.
            allergenSurveyDialogUiState = savedInstanceState.getParcelable("allergen_survey_dialog_ui_state")
                ?: AllergenSurveyDialogUiState()

            hasUserInteracted = savedInstanceState.getBoolean("has_user_interacted_with_dialog_allergen")

            isPreferencesFirst = savedInstanceState.getBoolean("is_preferences_first")
        } else {
            allergenSurveyDialogUiState = z2()?.getParcelable("allergen_survey_dialog_ui_state")
                ?: AllergenSurveyDialogUiState()

            hasUserInteracted = (z2()?.getBoolean("has_user_interacted_with_dialog_allergen")) ?: false

            isPreferencesFirst = (z2()?.getBoolean("is_preferences_first")) ?: false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentListener = Q2()
        // The result of this check is discarded and does not affect view creation.
        when (fragmentListener) {
            is AllergensBottomSheetDialog.Listener -> true
            else -> false
        }

        binding = AllergensBottomSheetBinding.inflate(LayoutInflater.from(B2()))

        val uiMode: Int = X2().configuration.orientation

        val dialog = r5()
        // When r5() returns null, no cancel callback is installed and onCancelled is never
        // triggered.
        dialog?.setOnCancelListener {
            onCancelled(it)
        }

        return binding?.root
    }

    override fun R3() {
        super.R3()
        // After this, every binding?. call is a no-op until the view is inflated again.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("allergen_survey_dialog_ui_state", allergenSurveyDialogUiState)
        outState.putBoolean("has_user_interacted_with_dialog_allergen", hasUserInteracted)
        outState.putBoolean("is_preferences_first", isPreferencesFirst)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideNavigationBar()

        (view.parent as? View)?.setBackgroundColor(
            ContextCompat.getColor(this.O4(), android.R.color.transparent)
        )

        // onSurveyInteracted fires only on the first interaction. Later interactions just keep the
        // flag set.
        binding?.allergenSurveyCollection?.bind(allergenSurveyDialogUiState, isPreferencesFirst) {
            if (!hasUserInteracted) {
                findListener()?.onSurveyInteracted()
            }
            hasUserInteracted = true
        }

        binding?.yesButton?.setOnClickListener {
            onYesClicked(it)
        }
        binding?.noButton?.setOnClickListener {
            onNoClicked(it)
        }

        // The preferences-first string is used when isPreferencesFirst is true, and the allergens
        // string otherwise.
        binding?.questionText?.text =
            if (isPreferencesFirst) {
                O4().getString(StringResources.preferencesFirstQuestion)
            } else {
                O4().getString(StringResources.allergensQuestion)
            }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener receives the final state and flag before the superclass finishes
        // dismissing.
        findListener()?.onSurveyDismissed(allergenSurveyDialogUiState, hasUserInteracted)
        super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return (dialog as BottomSheetDialog).apply {
            // The show listener runs each time the dialog is shown, so the sheet is re-expanded on
            // every show.
            setOnShowListener {
                expandBottomSheet(it)
            }
        }
    }
}
