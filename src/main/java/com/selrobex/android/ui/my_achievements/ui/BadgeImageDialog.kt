/*
 * Shows a full-width dialog with a fixed header image and two buttons, using a view binding that
 * exists only between onCreateView and onDestroyView. onStart stretches the window to the screen
 * width, uses content height and makes the background transparent so the layout's own shape shows.
 * onViewCreated loads the header drawable through Glide and wires the buttons: the action button
 * dismisses and then runs the supplied callback, and the menu button only dismisses.
 */
package com.selrobex.android.ui.my_achievements.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.binding.CardActionBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.ui.DisplayUtils
import com.selrobex.android.R.drawable as DrawableIds

class BadgeImageDialog(
    private val buttonAction: () -> Unit = {},
) : BaseDialogFragment() {

    private var binding: CardActionBinding? = null
    // Throws if read outside the view lifecycle, because binding is null before onCreateView and
    // after onDestroyView.
    private val requireBinding: CardActionBinding
        get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = CardActionBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment stops holding the destroyed view hierarchy.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadHeaderImages(
            imageView = requireBinding.iconImage,
            imageUrl = DrawableIds.badgeDialogHeaderImage
        )
        requireBinding.actionButton.setOnClickListener { onPrimaryClick() }
        requireBinding.menuButton.setOnClickListener { onCloseClick() }
    }


    private fun loadHeaderImages(
        imageView: ImageView,
        imageUrl: Int,
    ) {
        val cornerRadius = DisplayUtils.dpToPx(requireContext(), 16f).toFloat()

        // Rounds only the top corners
        val requestOptions = RequestOptions()
            .transform(
                com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                GranularRoundedCorners(
                    cornerRadius, cornerRadius,
                    0f,0f
                )
            )

        Glide.with(requireContext())
            .load(imageUrl)
            .apply(requestOptions)
            .into(imageView)
    }

    private fun onCloseClick() {
        dismiss()
    }

    private fun onPrimaryClick() {
        // Dismisses first, then runs the callback; with the default empty lambda the button only
        // closes the dialog.
        dismiss()
        buttonAction.invoke()
    }

    companion object

}
