/*
 * Hosts the create-account screen. It inflates the switcher layout, connects a CreateAccountRouter
 * to the view model's routing events, and renders each ViewState emission through
 * CreateAccountViewBinder. A second binder, CreateAccountViewBinder2, is also given the binding
 * and view model. Activity results are dispatched by request code to four places: finishing the
 * activity, the Google sign-in helper, the base fragment, or a globally held listener. Social
 * login errors go to the view model.
 */
package com.selrobex.android.ui.create_account.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selrobex.android.GoogleSignInHelper
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.create_account.routing.CreateAccountRouter
import com.selrobex.android.ui.create_account.viewmodel.CreateAccountFragmentViewModel
import com.selrobex.android.ui.fragments.AbstractFragment
import app.ui.binding.SwitcherLayoutBinding
import app.core.ErrorDetails
import app.recipe.widget.ActivityListenerHolder

class CreateAccountFragment : AbstractFragment(NavigationTarget.createAccount()) {

    val viewModel by viewModels<CreateAccountFragmentViewModel>()
    /**
     * Non-null only between onCreateView and onDestroyView. Every use goes through ?. so that
     * calls arriving while no view exists do nothing.
     */
    private var binding: SwitcherLayoutBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with no parent and ignores container, so the root view does not get the
        // container's layout params.
        binding = SwitcherLayoutBinding.inflate(LayoutInflater.from(requireContext()))
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references while the fragment itself may stay alive.
        binding = null
    }

    override val defaultTitleRes: Int get() = 0
    override val defaultHeaderRes: Int get() = 0
    override val defaultMenuRes: Int get() = 0
    override val defaultNavigationIconRes: Int get() = 0

    override fun startDataLoad() {
    }

    override fun isCachedContentAvailable(): Boolean = true

    @Suppress("Deprecation")
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Returns true when the request is consumed here. Only request code 11 takes the base
        // class's answer instead.
        return when (requestCode) {
            1017 -> {
                // On RESULT_OK the data becomes the activity's own result and the activity closes.
                // Any other result code is still reported as handled and leaves the screen open.
                if (Activity.RESULT_OK == resultCode) {
                    activity?.setResult(resultCode, data)
                    activity?.finish()
                }
                true
            }
            12 -> {
                // Handled with the view model's socialSupport whatever resultCode is.
                GoogleSignInHelper.Companion.getInstance()
                    .handleResult(viewModel.socialSupport, data)
                true
            }
            11 -> {
                super.handleActivityResult(requestCode, resultCode, data) // this is handled in abstract fragment !!!
            }
            else -> {
                // Every other request code goes to the shared listener, along with the activity
                // and socialSupport, and is then reported as handled.
                ActivityListenerHolder.listener.handleActivityResult(
                    requireActivity(),
                    viewModel.socialSupport,
                    requestCode,
                    resultCode,
                    data
                )
                true
            }
        }
    }

    override fun getViewModelClass(): Class<CreateAccountFragmentViewModel> = CreateAccountFragmentViewModel::class.java
    /**
     * The arguments bundle is ignored. Only the error details reach the view model.
     */
    override fun handleSocialLoginError(errorResponse: ErrorDetails, arguments: Bundle?) = viewModel.processSocialEmailAddressErrorAction(errorResponse)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.scrollContainer?.let { applyWindowInsets(it) }
        // The router instance is not kept here. It is given this fragment and the view model's
        // routing events.
        CreateAccountRouter(this, viewModel.routingEvents)
        binding?.let { CreateAccountViewBinder2(it, viewModel) }
        // Observing with viewLifecycleOwner stops rendering at onDestroyView. When a view is
        // recreated, a new binder is created for the new binding.
        binding?.let { CreateAccountViewBinder(it).let { binder ->
            viewModel.viewState.observe(viewLifecycleOwner) { state -> binder.bind(state) }
        } }
    }
}
