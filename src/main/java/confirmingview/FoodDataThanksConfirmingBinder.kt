package confirmingview

import app.ui.binding.ImageTextBinding
import com.selrobex.android.ui.food_data_thanks_dialog.confirming.viewmodel.FoodDataThanksConfirmingDialogViewModel

/**
 * Wires the thank-you dialog's close icon to its view model, which asks the fragment to close.
 */
class FoodDataThanksConfirmingBinder(
    binding: ImageTextBinding,
    viewModel: FoodDataThanksConfirmingDialogViewModel
) {
    init {
        binding.rightIcon.setOnClickListener { viewModel.dismiss() }
    }
}
