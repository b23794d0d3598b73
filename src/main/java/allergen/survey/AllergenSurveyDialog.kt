/*
 * Shows an allergen survey in a bottom sheet and reports the user's actions to the parent fragment
 * through Listener. onCreate loads the ui state and two flags from saved state or arguments,
 * onViewCreated binds them to the survey view and buttons, and onSaveInstanceState writes them
 * back under the same keys. The done and skip clicks each notify the listener and then dismiss, so
 * onDismiss then reports the final state and whether any allergen was selected.
 */
package allergen.survey

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.ui.binding.AllergenSurveyBinding
import com.selrobex.android.cores.core_common_utils.utils.expandOnDrag
import com.selrobex.android.cores.core_entity.enums.AllergenItemSelectedState
import com.selrobex.android.cores.core_entity.model.AllergenSurveyDialogUiState
import com.selrobex.android.dialogs.BaseBottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.R.string as StringIds

class AllergenSurveyDialog : BaseBottomSheetDialog() {
    /**
     * Assigned in onCreate from saved state, then arguments, then a default instance, so any value
     * set before onCreate is replaced; reading it earlier throws because it is lateinit.
     */
    lateinit var allergenSurveyDialogUiState: AllergenSurveyDialogUiState
    /**
     * Whether the user has changed the selection of any allergen
     */
    private var hasUserInteractedWithDialog = false

    /**
     * Chooses the description text and is passed to the survey view's bindUiState; false when
     * absent from both saved state and arguments.
     */
    private var isPreferencesFirst = false

    /**
     * Implemented by the parent fragment: a done click calls onSurveySaved and then
     * onSurveyDismissed, and a skip calls onSurveySkipped and then onSurveyDismissed.
     */
    interface Listener {
        fun onAllergenSelected()
        fun onSurveySaved()
        fun onSurveySkipped()
        fun onSurveyDismissed(allergenSurveyDialogUiState: AllergenSurveyDialogUiState, hasUserInteractedWithDialog: Boolean)
        fun onDialogCancelled()
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so every use goes through a ?. call
     * and is skipped once the view is gone.
     */
    private var binding: AllergenSurveyBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over arguments, so a recreated dialog keeps the values
        // written in onSaveInstanceState rather than the ones it was opened with.
        if (savedInstanceState != null) {
            // A missing parcelable falls back to a default AllergenSurveyDialogUiState, and a
            // missing boolean reads as false.
            allergenSurveyDialogUiState = savedInstanceState.getParcelable("allergen_survey_dialog_ui_state")
                ?: AllergenSurveyDialogUiState()
            hasUserInteractedWithDialog = savedInstanceState.getBoolean("has_user_interacted_with_dialog_allergen")
            isPreferencesFirst = savedInstanceState.getBoolean("is_preferences_first")
        } else {
            // Null arguments give the same defaults: a new ui state and both flags false.
            allergenSurveyDialogUiState = arguments?.getParcelable("allergen_survey_dialog_ui_state")
                ?: AllergenSurveyDialogUiState()
            hasUserInteractedWithDialog = arguments?.getBoolean("has_user_interacted_with_dialog_allergen") ?: false
            isPreferencesFirst = arguments?.getBoolean("is_preferences_first") ?: false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentFragment
        binding = AllergenSurveyBinding.inflate(LayoutInflater.from(requireContext()))
        resources.configuration.orientation
        // A cancel only forwards onDialogCancelled to the listener.
        dialog?.setOnCancelListener {
            onDialogCancel(it)
        }
        return binding?.frame
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views so the fragment holds none after its view is destroyed.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys must match the ones read in onCreate and the argument keys.
        outState.putParcelable("allergen_survey_dialog_ui_state", allergenSurveyDialogUiState)
        outState.putBoolean("has_user_interacted_with_dialog_allergen", hasUserInteractedWithDialog)
        outState.putBoolean("is_preferences_first", isPreferencesFirst)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        expandOnDrag()
        // make the sheet's container transparent
        val parent = view.parent
        if (parent is View) {
            parent.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
        }
        // Each selection in the survey view calls onItemSelected, which sets the flag later passed
        // to onSurveyDismissed.
        binding?.surveyView?.bindUiState(allergenSurveyDialogUiState, isPreferencesFirst) { onItemSelected(it) }
        binding?.image?.setOnClickListener { onDoneClick(it) }
        binding?.button?.setOnClickListener { onSkipClick(it) }
        binding?.description?.text = if (isPreferencesFirst) {
            requireContext().getString(StringIds.allergenSurveyPreferencesFirstDescription)
        } else {
            requireContext().getString(StringIds.allergenSurveyDescription)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Sent before super.onDismiss runs, with the flag true if onItemSelected ran at least
        // once, including before a recreation.
        getListener()?.onSurveyDismissed(allergenSurveyDialogUiState, hasUserInteractedWithDialog)
        super.onDismiss(dialog)
    }

    /**
     * The cast expects the base class to build a BottomSheetDialog; the show listener expands the
     * sheet once it is on screen.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).also {
            it.setOnShowListener { di -> expandBottomSheet(di) }
        }

    /**
     * If the parent fragment does not implement Listener, every callback is skipped without error.
     */
    private fun getListener() = parentFragment as? Listener
    /**
     * Expands the bottom sheet once the dialog is shown
     */
    private fun expandBottomSheet(di: DialogInterface) {
        (di as BottomSheetDialog).findViewById<FrameLayout>(ViewIds.bottomSheet)
            ?.let { BottomSheetBehavior.from(it).setState(3) }
    }

    private fun onDialogCancel(di: DialogInterface) {
        getListener()?.onDialogCancelled()
    }

    private fun onItemSelected(item: AllergenItemSelectedState) {
        // Notifies the listener only for the first selection
        if (!hasUserInteractedWithDialog) {
            getListener()?.onAllergenSelected()
        }
        // Set after the check so the first call still sees false; with two selections,
        // onAllergenSelected fires once and onSurveyDismissed later receives true.
        hasUserInteractedWithDialog = true
    }

    private fun onDoneClick(view: View) {
        // The listener is notified before dismiss() runs.
        getListener()?.onSurveySaved()
        dismiss()
    }

    /**
     * Same order as the done click: onSurveySkipped first, then dismiss() leads to
     * onSurveyDismissed.
     */
    private fun onSkipClick(view: View) {
        getListener()?.onSurveySkipped()
        dismiss()
    }
}
