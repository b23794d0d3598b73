/*
 * Stores the confirmation view model passed with the binding; the fragment creates one once its
 * binding is set.
 */
package com.selrobex.android.ui.password_reset_confirmation.ui

import app.ui.binding.ProfileScreenBinding
import com.selrobex.android.ui.password_reset_confirmation.viewmodel.PasswordResetConfirmationViewModel

class ViewModelHolder(binding: ProfileScreenBinding, viewModel: PasswordResetConfirmationViewModel) {
    private val viewModel: PasswordResetConfirmationViewModel = viewModel
}
