/*
 * Runs a feedback survey inside a bottom sheet that opens fully expanded and that the user cannot
 * dismiss. The survey type travels in the arguments and is handed to the view model when the view
 * is created. The view binding is inflated in onCreateView and dropped in onDestroyView. In
 * between, onViewCreated connects the binding, a text watcher, and the view model's events and
 * view state through the binder, the action binder and the renderer, and onStart sizes the window.
 */
package com.selrobex.android.dialogs.assistant_survey.ui

import app.binding.FragmentActionBinder
import app.binding.ViewModelHolder
import androidx.lifecycle.LiveData
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import app.survey.ui2.AssistantSurveyBinder
import com.selrobex.android.R.dimen as CommonDimenIds
import com.selrobex.android.dialogs.assistant_survey.viewmodel.AssistantSurveyViewModel
import com.selrobex.android.dialogs.assistant_survey.viewmodel.SurveyType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ui.binding.EditFormBinding2
import app.assistant.survey.AssistantSurveyRenderer

internal class AssistantSurveyDialogFragment() : AssistantSurveyBaseDialogFragment() {

    // The type is kept in the arguments, so the fragment manager can re-create the dialog.
    constructor(surveyType: SurveyType) : this() {
        arguments = Bundle().apply { putString(SURVEY_TYPE_KEY, surveyType.name) }
    }

    /**
     * requireArguments throws when the no-argument constructor was used without arguments, and
     * valueOf throws for a name that is not a SurveyType constant.
     */
    private val surveyType: SurveyType
        get() = SurveyType.valueOf(requireArguments().getString(SURVEY_TYPE_KEY)!!)

    val viewModel: AssistantSurveyViewModel by viewModels()

    private var binding: EditFormBinding2? = null

    /**
     * Empty text becomes null, so the view model receives null rather than an empty string.
     */
    private fun toNullableText(editable: Editable?) =
        if (TextUtils.isEmpty(editable.toString())) null else editable.toString()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EditFormBinding2.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding= null
    }

    override fun onStart() {
        super.onStart()
        // For example, a dimension of 972 px gives a window 972 px wide. A value of zero or less
        // falls back to MATCH_PARENT, and a null context leaves the layout untouched. The height
        // always matches the parent.
        val dialogWidth = context?.resources?.getDimensionPixelSize(CommonDimenIds.screen_width_ninety_percent)
        dialogWidth?.let {
            dialog?.window?.setLayout(if (it > 0) it else ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With isCancelable set to false, back presses and touches outside the sheet do not close
        // the dialog.
        isCancelable = false

        viewModel.setSurveyType(surveyType)

        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.onFeedbackTextChanged(toNullableText(s))
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // NOP
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // NOP
            }
        }

        @Suppress("UNCHECKED_CAST")
        FragmentActionBinder(this, viewModel.getEvents() as LiveData<ViewModelHolder.ViewModelEvent>)
        binding?.let {
            AssistantSurveyBinder(it, textWatcher, viewModel)

            // Observing with viewLifecycleOwner means the renderer stops receiving state once the
            // view is destroyed.
            AssistantSurveyRenderer(textWatcher, it)
                .also { renderer ->
                    viewModel.viewState.observe(viewLifecycleOwner) { state -> renderer.bind(state) }
                }
        }

        ((view.parent) as View?)?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            // On show, the standard design_bottom_sheet frame is looked up and forced to
            // STATE_EXPANDED. If the frame is missing, nothing changes.
            setOnShowListener { DI->
                (DI as BottomSheetDialog).findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.let {
                    BottomSheetBehavior.from(it).apply {
                        skipCollapsed = false
                        state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
            // Resize mode shrinks the window when the soft keyboard opens, rather than letting the
            // keyboard cover the form.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    companion object {
        private const val SURVEY_TYPE_KEY = "survey_type"
    }
}
