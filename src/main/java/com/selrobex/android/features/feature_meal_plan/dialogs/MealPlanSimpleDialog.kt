/*
 * A non-cancelable bottom sheet built on a LinearRowBinding, whose row views act as buttons.
 * valueText dismisses and then calls the positive listener, titleText does the same with the
 * negative one, and icon only dismisses. Both default listeners do nothing until a setter replaces
 * them.
 */
package com.selrobex.android.features.feature_meal_plan.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.binding2.LinearRowBinding
import com.selrobex.android.dialogs.BaseBottomSheetDialog

class MealPlanSimpleDialog : BaseBottomSheetDialog() {
    private var positiveListener: View.OnClickListener = View.OnClickListener { this.onDefaultClickB(it) }
    private var negativeListener: View.OnClickListener = View.OnClickListener { this.onDefaultClickA(it) }
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var binding: LinearRowBinding? = null

    /**
     * Clicks are wired here, after onCreateView has set the binding; a null binding leaves the
     * views without handlers.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = false
        binding?.icon?.setOnClickListener { dismiss() }
        binding?.valueText?.setOnClickListener { view ->
            dismiss()
            positiveListener.onClick(view)
        }
        binding?.titleText?.setOnClickListener { view ->
            dismiss()
            negativeListener.onClick(view)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LinearRowBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps no destroyed views alive after the view is gone.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        (binding?.innerRow?.parent as? View)?.setBackgroundColor(
            ContextCompat.getColor(requireContext(), android.R.color.transparent)
        )
    }

    private fun onDefaultClickB(view: View?) {
    }

    private fun onDefaultClickA(view: View?) {
    }

    fun setPositiveListener(listener: View.OnClickListener) {
        positiveListener = listener
    }

    fun setNegativeListener(listener: View.OnClickListener) {
        negativeListener = listener
    }
}
