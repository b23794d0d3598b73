/*
 * A recipe card that inflates its image layout into itself and offers setters for the remote
 * image, placeholder, title, cook time and width. Each setter writes straight into the bound child
 * views.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import app.ui.binding.ImageItemBinding

class CustomRecipeImageView(
    context: Context,
    attributeSet: AttributeSet
) : ConstraintLayout(
    context,
    attributeSet
) {
    private val binding = ImageItemBinding
        .inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    init {
        initView()
    }

    private fun initView() {
        // Clipping to the outline makes the image and icon follow the shape of their outlines
        // instead of drawing past them.
        binding.image.setClipToOutline(true)
        binding.icon.setClipToOutline(true)
    }

    fun clearImage() {
        binding.image.showSuccessPlaceHolder()
    }

    fun setImageWidth(width: Int) {
        layoutParams.apply{
            this.width = width
        }.let {
            // Assigning layoutParams back is what makes the new width take effect, since changing
            // the field alone does not request a new layout.
            layoutParams = it
        }
    }

    fun setCookTime(cookTime: Int) {
        binding.titleText.text = context.getString(
            StringIds.recipeCookTimeFormat,
            "$cookTime"
        )
    }

    fun setImageUrl(imageUrl: String) {
        // The loaded flag and the local URI are reset before startLoad, so the view loads from the
        // new remote URL.
        binding.image.setImgLoaded(false)
        binding.image.setRemoteURI(imageUrl)
        binding.image.setLocalURI(null)
        binding.image.startLoad(
            context
        )
    }

    fun setTitle(title: String) {
        binding.subtitleText.text = title
    }

    fun setPlaceholderImage() {
        binding.image.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                DrawableIds.recipePlaceholder
            )
        )
    }
}
