/*
 * Shows the password reset screen. It inflates a LinearLayoutBinding, then in onViewCreated passes
 * the view model's events to PasswordResetFragmentHandler, joins the binding to the view model
 * through PasswordResetEventBinder, and feeds each ViewState into PasswordResetView. It supplies
 * no title, header, menu or icon, and its startDataLoad does nothing.
 */
package com.selrobex.android.ui.password_reset.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.password_reset.viewmodel.ResetPasswordFragmentViewModel
import app.ui.binding.LinearLayoutBinding
import app.password.reset.PasswordResetFragmentHandler

class ResetPasswordFragment :
    AbstractFragment(NavigationTarget.resetPassword()) {

    val viewModel: ResetPasswordFragmentViewModel by viewModels()

    private var binding: LinearLayoutBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The action bar is hidden when the fragment is created, before its view exists.
        appCompatActivity?.supportActionBar?.hide()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LinearLayoutBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override val defaultNavigationIconRes = 0

    override fun getIconType(): BaseActivity.IconType? = null

    override val defaultHeaderRes = 0

    override val defaultTitleRes = 0

    override val defaultMenuRes = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        PasswordResetFragmentHandler(this, viewModel.events)

        binding?.apply {
            PasswordResetEventBinder(this, viewModel)
        }

        binding?.apply {
            val resetPasswordView = PasswordResetView(this)
            // Observing with viewLifecycleOwner means bind only receives states while this
            // fragment's view is alive.
            viewModel.viewState.observe(viewLifecycleOwner, resetPasswordView::bind)
        }
    }

    override fun startDataLoad() = Unit

    override fun isCachedContentAvailable() = true

    companion object
}
