/*
 * Hosts the premium welcome screen and connects its view binding to the view model each time the
 * view is created. onViewCreated builds a router for one-off actions, a controller and a binder
 * that receives every state update. All three work from the binding the fragment holds between
 * onCreateView and onDestroyView. The view model is scoped to the fragment and outlives view
 * recreation, so each new view observes the same LiveData again.
 */
package com.selrobex.android.ui.premium.welcome.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selrobex.android.ui.FragmentLayouts
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.premium.welcome.routing.PremiumWelcomeRouter
import com.selrobex.android.ui.premium.welcome.viewmodel.PremiumWelcomeViewModel
import databinding.PremiumWelcomeBinding

class PremiumWelcomeFragment : AbstractFragment(FragmentLayouts.premiumWelcomeScreen()) {

    private var fullscreenEnabled = false

    /**
     * The router reads this binding. It is null before onCreateView and after onDestroyView, so
     * callers must allow for null.
     */
    var binding: PremiumWelcomeBinding? = null
        private set

    val viewModel: PremiumWelcomeViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = PremiumWelcomeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun setupViews() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here keeps the fragment from holding on to destroyed views while it
        // stays alive, for example on the back stack.
        binding = null
    }

    override fun isFullscreenEnabled(): Boolean = fullscreenEnabled

    override fun isToolbarVisible(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created on every onViewCreated with the fragment's view as lifecycle owner.
        PremiumWelcomeRouter(
            fragment = this,
            action = viewModel.action,
        )

        // The controller and binder are built only while a binding exists. The state observer is
        // tied to the view lifecycle, and LiveData gives a newly created view's binder the latest
        // state right away.
        binding?.let { PremiumWelcomeController(it, viewModel) }
        binding?.let { binding -> viewModel.state.observe(viewLifecycleOwner, PremiumWelcomeBinder(binding)::bind) }
    }
}
