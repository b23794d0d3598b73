/*
 * Shows a full-width dialog whose binding, FlaggingListener and view model are passed to
 * FoodDataThanksFlaggingBinder in onViewCreated. The view model's resultLiveData goes to
 * FragmentEventBinder together with this fragment. On dismissal, listener.onDismiss is called
 * directly rather than through the view model. The listener is read when the view is created, so
 * setListener must be called before then for the binder to receive it.
 */
package com.selrobex.android.ui.food_data_thanks_dialog.flagging.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import com.selrobex.android.ui.food_data_thanks_dialog.flagging.viewmodel.FoodDataThanksFlaggingDialogViewModel
import app.fragmentevents.FragmentEventBinder
import flaggingview.FoodDataThanksFlaggingBinder
import com.selrobex.android.R.drawable as DrawableIds
import app.ui.binding.ConstraintImageBinding

class FoodDataThanksFlaggingDialog : FoodDataThanksFlaggingHiltFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: ConstraintImageBinding? = null

    /**
     * Shared by the binder and onDismiss. A null value means neither has anyone to notify.
     */
    private var listener: FlaggingListener? = null

    val viewModel: FoodDataThanksFlaggingDialogViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ConstraintImageBinding.inflate(inflater, container, false)
        return binding?.root
    }

    fun setListener(listener: FlaggingListener?) {
        this.listener = listener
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
        // The current listener value is captured here, so a later setListener call does not reach
        // this binder.
        binding?.let{
            FoodDataThanksFlaggingBinder(it, listener, viewModel)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Called before the superclass dismisses; nothing happens if no listener was set.
        listener?.onDismiss()
        super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).also {
            // Touching outside the dialog does not close it.
            it.setCanceledOnTouchOutside(false)
        }

    interface FlaggingListener {
        fun onFlaggingFinished()
        fun onDismiss()
    }

    companion object
}
