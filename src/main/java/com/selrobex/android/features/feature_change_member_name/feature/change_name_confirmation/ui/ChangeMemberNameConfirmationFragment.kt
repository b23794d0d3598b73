/*
 * Shows the confirmation step of a member name change and closes its host activity with RESULT_OK
 * when the user confirms. The layout binding is created in onCreateView and cleared in
 * onDestroyView, and every later use goes through it with null checks. Listeners are attached only
 * in onFinishLoading, after the base fragment reports that loading is done. While the content
 * scrolls, the action bar title and the divider appear once the in-page title has scrolled out of
 * view. Error details are routed by type: authentication errors open a dialog, and all other
 * errors go to showMessage.
 */
package com.selrobex.android.features.feature_change_member_name.feature.change_name_confirmation.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import app.core.ErrorDetails
import com.selrobex.android.cores.core_entity.domain.ErrorResponse
import com.selrobex.android.util.ViewUtils
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.dialogs.ErrorDialogParams
import com.selrobex.android.features.feature_change_member_name.feature.change_name_confirmation.viewmodel.ObtaToConfirmationViewModel
import com.selrobex.android.features.feature_change_member_name.ui.ChangeMemberNameScreen
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractFragment
import databinding.ChangeMemberNameConfirmationBinding
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

open class ChangeMemberNameConfirmationFragment : AbstractFragment(
    screenInfo = ChangeMemberNameScreen.getConfirmationScreen()
) {

    companion object {
    }

    /**
     * Holds the layout only between onCreateView and onDestroyView, so callbacks that fire after
     * the view is gone find null and do nothing.
     */
    private var binding: ChangeMemberNameConfirmationBinding? = null

    private val viewModel by viewModels<ObtaToConfirmationViewModel>()

    fun handleErrorResponse(errorResponse: ErrorDetails) {
        // Authentication errors get a modal dialog with a single positive button, while every
        // other error type uses the lighter showMessage path.
        if (errorResponse.getErrorType() == ErrorResponse.ErrorType.AuthenticationError) {
            ErrorDialogHelper.showDialog(
                context = requireContext().applicationContext,
                fragmentManager = parentFragmentManager,
                tag = "ErrorDialog",
                dialogInfo = ErrorDialogParams(
                    message = errorResponse.getErrorMessage(),
                    positiveText = getString(StringIds.dialogPositiveTitle)
                )
            )
        } else {
            showMessage(errorResponse.getErrorMessage())
        }
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // Before this runs, scrolling and the confirm button have no handlers attached.
        setupListeners()
    }

    override fun isCachedContentAvailable(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ChangeMemberNameConfirmationBinding.inflate(LayoutInflater.from(requireContext()))
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the view hierarchy be released while the fragment instance
        // outlives its view.
        binding = null
    }

    override fun getViewModelClass(): Class<out ObtaToConfirmationViewModel> {
        return ObtaToConfirmationViewModel::class.java
    }

    fun redirectToFoodJournal() {
      // no-op
    }

    override fun getIconType(): BaseActivity.IconType? {
        return null
    }

    override fun getScreenTitle(): String? {
        return getString(StringIds.confirmationTitle)
    }

    override fun isFlagEnabled(): Boolean {
        return true
    }

    private fun setupListeners() {
        binding?.scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            binding?.pageTitle?.let {
                updateTitleVisibility(
                    scrollY,
                    activity?.findViewById(ViewIds.actionBarTitle), it
                )
            }
        })

        binding?.confirmButton?.setOnClickListener {
            requireActivity().apply {
                // The activity that launched this screen receives RESULT_OK, and the screen then
                // closes.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    fun updateTitleVisibility(
        scrollY: Int,
        actionBarTextView: TextView?,
        pageTitleTextView: TextView
    ) {
        // The title text is set again on every scroll event, whether or not it is visible.
        actionBarTextView?.text = getActionBarTitle()
        // The bottom edge of the page title in its parent's coordinates, which is its top y plus
        // its height.
        val absTitle = pageTitleTextView.y + pageTitleTextView.height
        // For example, a title at y=100 px with a height of 60 px at density 2.0 gives a threshold
        // of 160 − 16 = 144, so scrollY 145 shows the action bar title and divider, and scrollY
        // 144 hides them.
        if (scrollY > absTitle - ViewUtils.dpToPx(requireContext(), 8)) {
            actionBarTextView?.visibility = View.VISIBLE
            binding?.divider?.visibility = View.VISIBLE
        } else {
            actionBarTextView?.visibility = View.GONE
            binding?.divider?.visibility = View.GONE
        }
    }
}
