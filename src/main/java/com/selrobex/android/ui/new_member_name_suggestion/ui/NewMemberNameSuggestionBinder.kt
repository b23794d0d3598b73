/*
 * Wires the name-suggestion form to the view model's state. Construction sets up the horizontal
 * suggestion list once. Each call to bind then writes one emitted ViewState onto the form views,
 * the host activity's title and the fragment's loading display. A tap on a suggestion goes to the
 * helper's useSuggestedName, and every other change flows one way, from state to views. bind can
 * run any number of times and rewrites the views from each state, except the input text when it
 * already matches.
 */
package com.selrobex.android.ui.new_member_name_suggestion.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.ui.FirstItemSpacingDecoration
import com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionFragmentViewModel
import app.ui.binding.FormScreenBinding3 as FormScreenBinding
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.id as ViewIds

class NewMemberNameSuggestionBinder(
    private val binding: FormScreenBinding,
    private val fragment: NewMemberNameSuggestionFragment,
    private val reactor: NewMemberNameSuggestionViewHelper,
) {
    init {
      // The title container's start padding and the list's first-item spacing both come from the
      // suggestionListPadding dimension, once as an offset and once as a size. Each of these steps
      // is skipped when the activity or context is null.
      fragment.activity?.findViewById<View>(ViewIds.titleContainer)
          ?.setPaddingRelative(fragment.resources.getDimensionPixelOffset(Dimens.suggestionListPadding), 0, 0, 0)

        LinearLayoutManager(binding.recyclerView.context)
            .apply { orientation = LinearLayoutManager.HORIZONTAL }
            .also { binding.recyclerView.layoutManager = it }
            .also {
                // The adapter is created once per binder, and bind later only submits lists to it.
                binding.recyclerView.adapter = NameSuggestionAdapter(
                    onSuggestionItemClicked = { nameSuggestion -> reactor.useSuggestedName(nameSuggestion) }
                )

                fragment.context?.resources
                    ?.getDimensionPixelSize(Dimens.suggestionListPadding)
                    ?.also { spacing ->
                        binding.recyclerView.addItemDecoration(FirstItemSpacingDecoration(spacing))
                    }
            }
    }

    fun bind(viewState: NewMemberNameSuggestionFragmentViewModel.ViewState) {
        binding.progressBar.setVisibleOrGone(viewState.isCreateAccountMemberNameProgressViewHackVisible)

        binding.inputLayout.helper.setSupportingText(viewState.createAccountMemberNameInputFooterHelperText)
        // A taken name's message, which the error state below shows under the field.
        binding.inputLayout.helper.setErrorMessage(viewState.createAccountMemberNameInputFooterErrorHelperText)
        // The field is written only when the state differs from what it holds, so a state that
        // echoes the text just typed leaves the field untouched.
        if (binding.inputLayout.inputValueText != viewState.memberNameInputText) {
            binding.inputLayout.setInputValueText(viewState.memberNameInputText)
        }

        fragment.activity?.findViewById<TextView>(ViewIds.screenTitle)?.apply {
            visibility = if (viewState.isActionBarTextVisible) View.VISIBLE else View.GONE
        }

        binding.overlayView.visibility = if (viewState.isSignInSeparatorVisible) View.VISIBLE else View.GONE

        binding.footerText.text = viewState.memberNameEgText
        binding.titleText.text = viewState.createAccountTitleText
        binding.actionButton.isEnabled = viewState.isCreateAccountMemberNameContinueButtonEnabled

        binding.inputLayout.setHintText(viewState.pleaseEnterText)
        // An unchecked name takes precedence: while the field is in its default status, the
        // validity is ignored and the helper is shown.
        if (!viewState.isDefaultStatusForEditText) {
            if (!viewState.isMemberNameValidOrNotForEditText) {
                // Each branch passes the edit text's current focus, so the chosen state is drawn
                // for a focused or an unfocused field.
                binding.inputLayout.helper.showErrorState(binding.inputLayout.helper.editText.hasFocus())
            } else {
                binding.inputLayout.helper.showNormalState(binding.inputLayout.helper.editText.hasFocus())
            }
        } else {
            binding.inputLayout.helper.showHelperState(binding.inputLayout.helper.editText.hasFocus())
        }

        // This is separate from progressBar above: it toggles the fragment's own loading display
        // from isShowProgress.
        if (viewState.isShowProgress) {
            fragment.showLoading()
        } else {
            fragment.hideLoading()
        }

        // The empty text and the list share one flag, so they show and hide together, while the
        // list below is still submitted even when hidden.
        if (viewState.isSuggestedMemberNamesVisible) {
            binding.emptyText.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.VISIBLE
        } else {
            binding.emptyText.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
        }
        (binding.recyclerView.adapter as? NameSuggestionAdapter)?.submitList(viewState.currentSuggestedMemberName)
    }
}
