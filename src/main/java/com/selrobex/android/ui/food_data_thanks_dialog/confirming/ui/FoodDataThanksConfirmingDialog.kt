/*
 * Shows a full-width dialog whose layout is inflated in onCreateView and passed, with the view
 * model, to FoodDataThanksConfirmingBinder once the view exists. The view model's resultLiveData
 * is handed to FragmentEventBinder together with this fragment. On dismissal, the view model calls
 * back whichever DismissListener was set through setDismissListener. The binding is held only
 * between onCreateView and onDestroyView, so any code that touches it must run inside that window.
 */
package com.selrobex.android.ui.food_data_thanks_dialog.confirming.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import com.selrobex.android.ui.food_data_thanks_dialog.confirming.viewmodel.FoodDataThanksConfirmingDialogViewModel
import app.fragmentevents.FragmentEventBinder
import confirmingview.FoodDataThanksConfirmingBinder
import com.selrobex.android.R.drawable as DrawableIds
import app.ui.binding.ImageTextBinding

class FoodDataThanksConfirmingDialog : FoodDataThanksConfirmingFragmentBase() {

    /**
     * Non-null only while the view exists; it is cleared in onDestroyView so the fragment keeps no
     * reference to a destroyed view.
     */
    private var binding: ImageTextBinding? = null

    val viewModel: FoodDataThanksConfirmingDialogViewModel by viewModels()

    /**
     * May stay null, in which case dismissal notifies nobody.
     */
    private var dismissListener: DismissListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ImageTextBinding.inflate(inflater, container, false)
        return binding?.root
    }

    fun setDismissListener(listener: DismissListener?) {
        this.dismissListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, when the dialog's window is available. The width fills the screen and
        // the height follows the content.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog?.window?.setBackgroundDrawable(
            ResourcesCompat.getDrawable(
                resources,
                DrawableIds.dialogBackground,
                null
            ))

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentEventBinder(this, viewModel.resultLiveData)
        // Skipped when the binding is null, so the binder is created only while a view exists.
        binding?.let {
            FoodDataThanksConfirmingBinder(it, viewModel)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener is called before the superclass handles the dismissal.
        viewModel.notifyDismissListener(dismissListener)
        super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).also {
            // Touching outside the dialog does not close it.
            it.setCanceledOnTouchOutside(false)
        }

    interface DismissListener {
        fun onDismiss()
    }

    companion object
}
