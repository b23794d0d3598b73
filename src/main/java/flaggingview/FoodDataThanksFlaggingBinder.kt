package flaggingview

import app.ui.binding.ConstraintImageBinding
import com.selrobex.android.ui.food_data_thanks_dialog.flagging.ui.FoodDataThanksFlaggingDialog
import com.selrobex.android.ui.food_data_thanks_dialog.flagging.viewmodel.FoodDataThanksFlaggingDialogViewModel

/**
 * Wires the flagging dialog: its action text tells the listener that flagging is finished and
 * closes the dialog; its close icon only closes it.
 */
class FoodDataThanksFlaggingBinder(
    binding: ConstraintImageBinding,
    listener: FoodDataThanksFlaggingDialog.FlaggingListener?,
    viewModel: FoodDataThanksFlaggingDialogViewModel
) {
    init {
        binding.caption.setOnClickListener {
            viewModel.notifyFlaggingFinished(listener)
            viewModel.dismiss()
        }
        binding.badge.setOnClickListener { viewModel.dismiss() }
    }
}
