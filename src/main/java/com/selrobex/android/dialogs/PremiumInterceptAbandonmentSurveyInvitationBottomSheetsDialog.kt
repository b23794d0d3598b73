/*
 * Shows a bottom sheet that invites the user to a survey. The binding is inflated in onCreateView,
 * wired in onViewCreated and released in onDestroyView. On every resume, onResume makes the
 * sheet's parent background transparent and records the invitation as shown in the streak
 * repository. The action and close buttons first call n5() and then hand off to the click or
 * dismiss listener the caller supplied. Both listeners default to no-ops.
 */
package com.selrobex.android.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_common_utils.utils.toStyledText
import databinding.SurveyInvitationBottomSheetBinding
import kotlinx.coroutines.launch
import repositories.StreakRepositoryFactory
import com.selrobex.android.R.string as Strings

class PremiumInterceptAbandonmentSurveyInvitationBottomSheetsDialog : BaseBottomSheetDialog() {
    private var binding: SurveyInvitationBottomSheetBinding? = null
    /**
     * The listener is read when the button is clicked, so setClickListener works at any time
     * before that click.
     */
    private var clickListener = View.OnClickListener { view -> onEmptyClick(view) }

    private var dismissListener: DismissListener = EmptyDismissListener()

    class EmptyDismissListener : DismissListener {
        override fun onAction() {}

        override fun onDismiss() {}
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with the fragment's context, not the inflater passed in, and not attached to
        // container.
        binding = SurveyInvitationBottomSheetBinding.inflate(LayoutInflater.from(requireContext()))
        return binding?.root
    }

    fun setClickListener(clickListener: View.OnClickListener) {
        this.clickListener = clickListener
    }

    fun setDismissListener(dismissListener: DismissListener) {
        this.dismissListener = dismissListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Every later access goes through binding?., so after this the view calls do nothing
        // instead of touching a destroyed view.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        (binding?.container?.parent as? View)?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )
        // Runs in the fragment's lifecycleScope on each resume, so a sheet that resumes twice
        // reports the invitation twice.
        lifecycleScope.launch {
            StreakRepositoryFactory().run {
                getStreakRepository(requireContext()).onSurveyInvitationShown(requireContext())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The let block ignores its argument and reads binding again.
        binding?.actionButton?.let {
            binding?.actionButton?.text = toStyledText(getString(Strings.survey_invitation_action))
        }
        binding?.actionButton?.setOnClickListener { handleOkClick(it) }
        binding?.closeButton?.setOnClickListener { handleDismissClick(it) }
    }

    private fun handleOkClick(view: View) {
        n5()
        clickListener.onClick(view)
    }
    private fun handleDismissClick(view: View) {
        n5()
        dismissListener.onDismiss()
    }

    private fun onEmptyClick(v: View?) {}
}
