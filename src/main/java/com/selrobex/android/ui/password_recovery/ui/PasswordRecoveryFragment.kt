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
import com.selrobex.android.ui.ScreenInfo
import app.passwordreset.PasswordResetEventHandler

/**
 * Fragment responsible for rendering the password recovery screen.
 */
class PasswordRecoveryFragment : AbstractFragment(ScreenInfo.passwordRecovery()) {

    companion object

    private var binding: DetailScreenBinding? = null

    val viewModel: PasswordRecoveryFragmentViewModel by viewModels()

    /**
     * All four default resource getters return 0 for this screen.
     */
    override fun getDefaultMenuRes(): Int = 0

    override fun getDefaultTitleRes(): Int = 0

    override fun getDefaultHeaderRes(): Int = 0

    override fun getDefaultNavigationIconRes(): Int = 0

    override fun L3(savedInstanceState: Bundle?) {
        super.L3(savedInstanceState)
        (getAppCompatActivity())?.w1()?.A()
    }

    /**
     * Hides the soft keyboard as a side effect whenever this is queried, then always reports
     * false.
     */
    override fun isFlagEnabled(): Boolean {
        activity?.let {
            UIUtils.hideKeyboard(it)
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        binding = DetailScreenBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.scrollView?.let {
            setupScrollView(
                scrollableView = it,
            )
        }
        PasswordResetEventHandler(
            fragment = this,
            events = viewModel.events,
        )

        // The reactor is built first because the renderer takes it. Observing with
        // viewLifecycleOwner ties updates to the view's lifecycle, not the fragment's.
        binding?.let { binding ->
            val reactor = PasswordRecoveryReactor(binding, viewModel)
            val renderer = PasswordRecoveryView(binding, reactor)
            viewModel.viewState.observe(
                viewLifecycleOwner,
            ) { renderer.bind(it) }
        }
    }

    override fun startDataLoad() {
    }

    override fun redirectToFoodJournal() {
    }

    /**
     * Always true. Screen content comes from the view model's state, and startDataLoad does
     * nothing.
     */
    override fun isCachedContentAvailable(): Boolean {
        return true
    }
}
