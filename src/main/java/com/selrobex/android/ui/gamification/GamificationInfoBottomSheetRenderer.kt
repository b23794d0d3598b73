/*
 * Pushes a view state into the bottom sheet's views: a title, an intro, four icon/title/body
 * sections, an optional callout and two optional buttons. render can be called again with each new
 * state, and every call resets the visibility of each part it controls. The static header image is
 * loaded through Glide only once, from the constructor.
 */
package com.selrobex.android.ui.gamification

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import databinding.GamificationInfoBottomSheetBinding
import com.selrobex.android.R

class GamificationInfoBottomSheetRenderer(
    private val binding: GamificationInfoBottomSheetBinding,
) {
    init {
        // Header image is static, load once.
        loadHeaderImage()
    }

    /**
     * Shows a section only when it has a title or a body; with both empty the whole section
     * becomes GONE and its icon and texts are left untouched, so a hidden section keeps its
     * earlier content.
     */
    private fun bindSection(
        section: View,
        icon: ImageView,
        title: TextView,
        body: TextView,
        @DrawableRes iconRes: Int,
        titleText: String,
        bodyText: CharSequence,
    ) {
        if (titleText.isEmpty() && bodyText.isEmpty()) {
            section.visibility = View.GONE
            return
        }
        section.visibility = View.VISIBLE
        // An icon resource of 0 skips the call, so the ImageView keeps whatever drawable it
        // already had, from the layout or from an earlier render.
        if (iconRes != 0) icon.setImageResource(iconRes)
        title.text = titleText
        body.text = bodyText
    }

    /**
     * With a default ViewState, all four sections and the callout are hidden and both buttons are
     * GONE, while the intro stays visible with empty text because shouldShowDescription defaults
     * to true.
     */
    fun render(viewState: GamificationInfoBottomSheetViewModel.ViewState) {
        binding.titleText.text = viewState.titleText

        binding.introText.text = viewState.introText
        binding.introText.visibility = if (viewState.shouldShowDescription) View.VISIBLE else View.GONE

        bindSection(
            binding.section1, binding.section1Icon, binding.section1Title, binding.section1Body,
            viewState.section1Icon, viewState.section1Title, viewState.section1Body
        )

        bindSection(
            binding.section2, binding.section2Icon, binding.section2Title, binding.section2Body,
            viewState.section2Icon, viewState.section2Title, viewState.section2Body
        )

        bindSection(
            binding.section3, binding.section3Icon, binding.section3Title, binding.section3Body,
            viewState.section3Icon, viewState.section3Title, viewState.section3Body
        )

        bindSection(
            binding.section4, binding.section4Icon, binding.section4Title, binding.section4Body,
            viewState.section4Icon, viewState.section4Title, viewState.section4Body
        )

        // An empty callout hides its container; the previous text stays in the view but is not
        // shown.
        if (viewState.calloutText.isNotEmpty()) {
            binding.calloutContainer.visibility = View.VISIBLE
            binding.calloutText.text = viewState.calloutText
        } else {
            binding.calloutContainer.visibility = View.GONE
        }

        binding.viewAllBadgesButton.visibility =
            if (viewState.shouldShowAllBadges) View.VISIBLE else View.GONE

        binding.changeStreakSettings.visibility =
            if (viewState.shouldShowChangeStreakSettings) View.VISIBLE else View.GONE
    }

    private fun loadHeaderImage() {
        val context = binding.changeStreakSettings.context
        // Only round the top corners.
        val cornerRadiusPx =
            context.resources.getDimensionPixelOffset(R.dimen.corner_radius).toFloat()
        // CenterCrop is applied before the corner rounding, so the rounding works on its output.
        val requestOptions = RequestOptions()
            .transform(
                CenterCrop(),
                GranularRoundedCorners(
                    cornerRadiusPx,
                    cornerRadiusPx,
                    0f,
                    0f
                )
            )
        Glide.with(context)
            .load(R.drawable.gamification_info_header)
            .apply(requestOptions)
            .into(binding.headerImage)
    }
}
