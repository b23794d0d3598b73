package com.selrobex.android.ui.new_member_name_suggestion.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.ui.FirstItemSpacingDecoration
import com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionFragmentViewModel
import databinding.FormScreenBinding
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.id as ViewIds

class NewMemberNameSuggestionBinder(
    private val binding: FormScreenBinding,
    private val fragment: NewMemberNameSuggestionFragment,
    private val reactor: NewMemberNameSuggestionViewHelper,
) {
    /**
     * Runs once per binder, that is once per view creation. The padding goes on the activity's
     * title container, outside this binding, and nothing here resets it.
     */
    init {
      fragment.activity?.findViewById<View>(ViewIds.titleContainer)
          ?.setPaddingRelative(fragment.resources.getDimensionPixelOffset(Dimens.suggestionListPadding), 0, 0, 0)

        // Layout manager, adapter and decoration are attached only here. bind() just submits new
        // lists to the existing adapter.
        LinearLayoutManager(binding.memberNameSuggestionsList.context)
            .apply { orientation = LinearLayoutManager.HORIZONTAL }
            .also { binding.memberNameSuggestionsList.layoutManager = it }
            .also {
                binding.memberNameSuggestionsList.adapter = NameSuggestionAdapter(
                    onSuggestionItemClicked = { nameSuggestion -> reactor.useSuggestedName(nameSuggestion) }
                )

                // Uses the same dimension as the title padding above, but as
                // getDimensionPixelSize, which rounds differently from getDimensionPixelOffset.
                fragment.context?.resources
                    ?.getDimensionPixelSize(Dimens.suggestionListPadding)
                    ?.also { spacing ->
                        binding.memberNameSuggestionsList.addItemDecoration(FirstItemSpacingDecoration(spacing))
                    }
            }
    }

    fun bind(viewState: NewMemberNameSuggestionFragmentViewModel.ViewState) {
        binding.createAccountMemberNameProgressViewHack.setVisibleOrGone(viewState.isProgressVisible)

        binding.inputLayout.helper.setHelperText(viewState.helperText)
        // Skips the write when the field already holds this text, so re-emitted state does not
        // rewrite the field the user is typing in.
        if (binding.inputLayout.inputValueText != viewState.inputValue) {
            binding.inputLayout.helper.setInputValue(viewState.inputValue)
        }

        fragment.activity?.findViewById<TextView>(ViewIds.screenTitle)?.apply {
            visibility = if (viewState.isTitleVisible) View.VISIBLE else View.GONE
        }

        binding.signInSeparator.visibility = if (viewState.isSeparatorVisible) View.VISIBLE else View.GONE

        binding.footerText.text = viewState.footerText
        binding.titleText.text = viewState.title
        binding.actionButton.isEnabled = viewState.isActionEnabled

        binding.inputLayout.helper.setHintText(viewState.hintText)
        // A locked name takes precedence: when isNameLocked is true, isNameError is ignored.
        if (!viewState.isNameLocked) {
            if (viewState.isNameError) {
                binding.inputLayout.helper.showErrorState(binding.inputLayout.helper.inputField.hasFocus())
            } else {
                binding.inputLayout.helper.showNormalState(binding.inputLayout.helper.inputField.hasFocus())
            }
        } else {
            binding.inputLayout.helper.lockName(binding.inputLayout.helper.inputField.hasFocus())
        }

        if (viewState.isLoadingVisible) {
            fragment.showLoading()
        } else {
            fragment.hideLoading()
        }

        if (viewState.areSuggestionsVisible) {
            binding.memberNameSuggestionsTitle.visibility = View.VISIBLE
            binding.memberNameSuggestionsList.visibility = View.VISIBLE
        } else {
            binding.memberNameSuggestionsTitle.visibility = View.GONE
            binding.memberNameSuggestionsList.visibility = View.GONE
        }
        (binding.memberNameSuggestionsList.adapter as? NameSuggestionAdapter)?.submitList(viewState.suggestions)
    }
}
