/*
 * Hides the action bar on creation, inflates a DetailScreenBinding and, once the view exists,
 * applies window insets to its scroll view. It then passes the view model's events to a
 * PasswordResetEventHandler and builds a PasswordRecoveryReactor for input, plus a
 * PasswordRecoveryView that renders every viewState emission. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.selrobex.android.ui.password_recovery.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.ui.binding.DetailScreenBinding
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.password_recovery.viewmodel.PasswordRecoveryFragmentViewModel
import com.selrobex.android.ui.NavigationTarget
import app.passwordreset.PasswordResetEventHandler

/**
 * Fragment responsible for rendering the password recovery screen.
 */
class PasswordRecoveryFragment : AbstractFragment(NavigationTarget.passwordRecoveryPage) {

    companion object

    /**
     * Nullable because onDestroyView clears it, so every access goes through a safe call.
     */
    private var binding: DetailScreenBinding? = null

    val viewModel: PasswordRecoveryFragmentViewModel by viewModels()

    override val defaultMenuRes: Int = 0

    override val defaultTitleRes: Int = 0

    override val defaultHeaderRes: Int = 0

    override val defaultNavigationIconRes: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (getAppCompatActivity())?.supportActionBar?.hide()
    }

    /**
     * Hides the soft keyboard as a side effect whenever the base class asks, and always answers
     * false.
     */
    override fun isFlagEnabled(): Boolean {
        activity?.let {
            UIUtils.hideSoftKeyboard(it)
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DetailScreenBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.scrollView?.let {
            applyWindowInsets(
                view = it,
            )
        }
        PasswordResetEventHandler(
            fragment = this,
            action = viewModel.events,
        )

        // The reactor is built first because the renderer needs it. Observing with
        // viewLifecycleOwner stops state delivery once the view is destroyed.
        binding?.let { binding ->
            val reactor = PasswordRecoveryReactor(binding, viewModel)
            val renderer = PasswordRecoveryView(binding, reactor)
            viewModel.viewState.observe(
                viewLifecycleOwner,
            ) { renderer.bind(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold the destroyed view hierarchy.
        binding = null
    }

    override fun startDataLoad() {
    }

    fun redirectToFoodJournal() {
    }

    /**
     * Always true, whatever has or has not been loaded.
     */
    override fun isCachedContentAvailable(): Boolean {
        return true
    }
}
