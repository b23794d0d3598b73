/*
 * Hosts the new-member name suggestion screen. Once its view exists, it hands the onboarding data
 * to the view model, starts the router on the navigation LiveData and binds each emitted ViewState
 * through NewMemberNameSuggestionBinder. Remote failures, error responses, retries and successful
 * activity results are forwarded to the view model, which produces the state the screen draws. The
 * binding exists only between onCreateView and onDestroyView.
 */
package com.selrobex.android.ui.new_member_name_suggestion.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.activity.OnboardingDataStore
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.new_member_name_suggestion.routing.NewMemberNameSuggestionRouter
import com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionFragmentViewModel
import app.ui.binding.FormScreenBinding3 as FormScreenBinding
import app.core.ErrorDetails
import kotlinx.coroutines.launch
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

open class NewMemberNameSuggestionFragment : AbstractFragment(FragmentInfo.newMemberNameSuggestionPage) {

    /**
     * This is set in onCreateView and cleared in onDestroyView; while it is null, onViewCreated
     * binds nothing.
     */
    private var binding: FormScreenBinding? = null
    val viewModel by viewModels<NewMemberNameSuggestionFragmentViewModel>()

    /**
     * Returns null when the host activity is not an OnboardingDataStore, and that null is what
     * onViewCreated hands to viewModel.onRegistrationDataReceived.
     */
    private fun getBaseActivity(): OnboardingDataStore? {
        val baseActivity = activity
        if (baseActivity !is OnboardingDataStore) {
            return null
        }
        return baseActivity
    }

    override fun startDataLoad() {
        // Nothing to do from here
    }

    override fun onRemoteOpFailed(result: RemoteOpResult?) {
        viewModel.onRemoteOpResult(result)
    }

    fun handleErrorResponse(errorResponse: ErrorDetails) {
        viewModel.onErrorResponse(errorResponse)
    }

    fun onRetryClick() {
        // A retry repeats the continue-button action rather than issuing a separate request.
        viewModel.onCreateAccountMemberNameContinueButtonClick()
    }

    override fun isCachedContentAvailable() = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FormScreenBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Both listed request codes are reported as handled even when the result is not RESULT_OK,
        // and any other code is left to the superclass.
        return when (requestCode) {
            1017 -> {
                if (Activity.RESULT_OK == resultCode)
                    // On success, the result code and data are passed to the activity's caller and
                    // the activity finishes.
                    requireActivity().apply {
                        setResult(resultCode, data)
                        finish()
                    }
                true
            }

            1021 -> {
                if (Activity.RESULT_OK == resultCode)
                    // getStringExtra yields null when the extra is missing, and that null is
                    // passed on unchanged.
                    viewModel.onGoRecaptchaRequestResultOk(data.getStringExtra("recaptcha_access_token"))
                true
            }

            else -> {
                super.handleActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        activity?.findViewById<TextView>(ViewIds.screenTitle)?.apply {
            // The text is set on every resume, while the binder separately toggles this same
            // view's visibility from isActionBarTextVisible.
            text = requireContext().getString(StringIds.nameSuggestionTitle)
        }

        // Runs on every resume, not only on first creation, so the page view is logged each time
        // the screen comes back.
        launch {
            viewModel.trackPageViewMemberName(requireContext())
        }
    }

    fun redirectToFoodJournal() {
        // Nothing to do from here
    }

    override fun getIconType(): BaseActivity.IconType? = null

    override fun isFlagEnabled(): Boolean {
        // Each query hides the soft keyboard as a side effect before answering true.
        UIUtils.hideSoftKeyboard(requireActivity())
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.onRegistrationDataReceived(getBaseActivity())
        // The router is built from the fragment and the navigation LiveData but is not kept in a
        // field.
        NewMemberNameSuggestionRouter(this, viewModel.navigationLiveData)

        binding?.let { binding ->
            val reactor = NewMemberNameSuggestionViewHelper(
                binding,
                viewModel
            )
            val binder = NewMemberNameSuggestionBinder(binding, this, reactor)
            // Observing with viewLifecycleOwner ties the binder to this view, so a recreated view
            // gets a new binder and the old one stops receiving states.
            viewModel.viewState.observe(viewLifecycleOwner) { uiState ->
                binder.bind(uiState)
            }
        }
    }

    companion object
}
