package controllers

import com.selrobex.android.features.feature_delete_account.ui.view_model.DeleteAccountViewModel
import databinding.DeleteAccountBinding

/**
 * Joins the delete-account screen's views to its view model: the delete button asks for the
 * confirmation that starts the deletion.
 */
class DeleteAccountController(
    binding: DeleteAccountBinding,
    viewModel: DeleteAccountViewModel
) {
    init {
        binding.deleteAccountButton.setOnClickListener {
            viewModel.onDeleteButtonClicked()
        }
    }
}
