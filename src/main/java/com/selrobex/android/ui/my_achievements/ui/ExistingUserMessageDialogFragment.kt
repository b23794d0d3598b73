/*
 * A dialog fragment with a placeholder image that has rounded top corners, plus two buttons.
 * Confirm closes the dialog and then runs the action given to the constructor; dismiss only closes
 * it. The view binding exists only between onCreateView and onDestroyView.
 */
package com.selrobex.android.ui.my_achievements.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.ui.DimensionUtils
import databinding.ExistingUserMessageBinding
import com.selrobex.android.R.drawable as DrawableIds

class ExistingUserMessageDialogFragment (
    private val buttonAction: () -> Unit = {}
) : BaseDialogFragment() {

    private var binding: ExistingUserMessageBinding? = null
    // Throws NullPointerException if used before onCreateView or after onDestroyView.
    private val bnd get() = binding!!


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ExistingUserMessageBinding.inflate(inflater, container, false)
        return bnd.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window is sized in onStart, after the dialog exists. It takes full width
        // and wraps its height. The transparent background leaves the inflated layout as the only
        // thing drawn.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val radius = DimensionUtils.dpToPx(
            requireContext(),
            16f
        )
        // CenterCrop runs first, so the corners are rounded on the cropped image. The radius
        // applies to the top-left and top-right corners only; the bottom corners stay square.
        val options = RequestOptions().transform(
            CenterCrop(),
            GranularRoundedCorners(radius, radius, 0f, 0f)
        )
        Glide.with(requireContext())
            .load(DrawableIds.placeholder)
            .apply(options)
            .into(bnd.image)

        bnd.confirmButton.setOnClickListener(::onConfirmClick)
        bnd.dismissButton.setOnClickListener(::onDismissClick)
    }



    /*on confirm button click*/
    private fun onConfirmClick(view:View){
        // The dialog is dismissed before the action is invoked.
        dismiss()
        buttonAction()
    }

    /*on dismiss button click*/
    private fun onDismissClick(view: View){
        dismiss()
    }

    companion object

}
