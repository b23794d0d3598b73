/*
 * Hosts the smart assistant screen by inflating the onboarding layout and forwarding permission
 * and update callbacks to the view model. Once the view exists, it wires a router, a controller
 * and a renderer around that view model. The view model's viewState drives the renderer, while
 * routingEvents drive the router, and the binding exists only between onCreateView and
 * onDestroyView.
 */
package com.selrobex.android.ui.ai_assistant.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.ui.binding.SmartAssistantOnboardingBinding
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.ai_assistant.routing.SmartAssistantRouter
import com.selrobex.android.ui.ai_assistant.viewmodel.SmartAssistantViewModel
import com.selrobex.android.ui.fragments.AbstractPermissionsFragment

class SmartAssistantFragment : AbstractPermissionsFragment(NavigationTarget.aiAssistant()),AiAssistantCallback {

    /**
     * Always answers false after starting back navigation, whatever the fragment's state.
     */
    override fun isFlagEnabled(): Boolean {
        navigateBack()
        return false
    }

    override fun onUpdate() {
        viewModel.onBackPressed()
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside that span, which is
     * why the code below uses safe calls.
     */
    private var binding: SmartAssistantOnboardingBinding? = null
    /**
     * viewModels scopes the view model to this fragment, so it outlives each view and is told of
     * every view teardown through onViewDestroyed.
     */
    val viewModel by viewModels<SmartAssistantViewModel>()

    override fun onMicDenied(shouldShowExplanation: Boolean) {
        viewModel.showExplanation(shouldShowExplanation)
    }

    override fun onMicGranted() {
        viewModel.onMicPermissionGranted()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = SmartAssistantOnboardingBinding.inflate(
            inflater,
            container,
            false,
        )
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        viewModel.onViewDestroyed()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        
        binding?.root?.let { root ->
            applyWindowInsets(root)
        }
        
        val router = SmartAssistantRouter(
            fragment = this,
            action = viewModel.routingEvents,
        )
        val activity = activity
        val content =
            activity?.findViewById<View>(android.R.id.content)
                ?.let { it as? ViewGroup }
        // First child of the activity's content frame; this is null when the fragment has no
        // activity or the frame is empty, and the controller then gets a null rootView.
        val contentView = content?.getChildAt(0)
        val controller = binding?.let {
            SmartAssistantController(
                binding = it,
                viewModel = viewModel,
                rootView = contentView,
            )
        }
        // The renderer is built only when both binding and controller exist, and observing with
        // viewLifecycleOwner stops updates once the view is destroyed.
        binding?.let { binding ->
            controller?.let { controller -> SmartAssistantRenderer(binding, controller) }
                ?.also { renderer ->
                    viewModel.viewState.observe(
                        viewLifecycleOwner,
                        renderer::bind,
                    )
                }
        }
    }
}
