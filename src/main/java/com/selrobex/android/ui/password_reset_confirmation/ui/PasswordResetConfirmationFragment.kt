/*
 * Shows the password-reset confirmation screen. It inflates the profile screen layout and hides
 * the action bar. A ViewStateBinder redraws the views each time the view model emits a new view
 * state, and a router is built from the view model's navigation events. The binding is set in
 * onCreateView and must exist before onViewCreated wires everything up.
 */
package com.selrobex.android.ui.password_reset_confirmation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.ui.binding.ProfileScreenBinding
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.password_reset_confirmation.viewmodel.PasswordResetConfirmationViewModel
import com.selrobex.android.ui.password_reset_confirmation.routing.ResetPasswordConfirmationRouter

class PasswordResetConfirmationFragment : AbstractFragment(NavigationTarget.newPremiumIntercept()) {
    enum class CameFromSource {
        PasswordRecovery
    }

    /**
     * The viewModels delegate creates the view model lazily and scopes it to this fragment.
     */
    val viewModel: PasswordResetConfirmationViewModel by viewModels()
    private var binding: ProfileScreenBinding? = null

    override fun isCachedContentAvailable(): Boolean =
        true

    /**
     * Android treats a resource id of 0 as no resource, so this screen supplies no default menu,
     * icon, title or header.
     */
    override val defaultMenuRes: Int = 0

    override val defaultNavigationIconRes: Int = 0

    /**
     * Answers by calling the view model's onBackPressed, so the view model decides the result.
     */
    override fun isFlagEnabled(): Boolean =
        viewModel.onBackPressed()


    override val defaultTitleRes: Int = 0

    override val defaultHeaderRes: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val profileScreenBinding = ProfileScreenBinding.inflate(inflater, container, false)
        binding = profileScreenBinding
        return profileScreenBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ?. chain skips this when there is no activity or no support action bar.
        appCompatActivity?.supportActionBar?.hide()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The router is built before the binding is wired and is given this fragment plus the
        // navigation stream.
        ResetPasswordConfirmationRouter(
            this, viewModel.navigationEvents
        )

        binding?.also { ViewModelHolder(it, viewModel) }
        binding?.also {
            // Observing with viewLifecycleOwner delivers view states only while this fragment's
            // view exists.
            ViewStateBinder(it).also { viewStateBinder ->
                viewModel.viewState.observe(
                    viewLifecycleOwner, viewStateBinder::bind
                )
            }
        }
    }

    override fun startDataLoad() {}

    companion object
}
