/*
 * A banner layout that inflates an info card and fills it once from XML attributes: a tinted icon,
 * a title and two action texts. init reads the attributes into fields and then binds them, so
 * values are fixed at construction. The title goes to the footer view, negativeText to the heading
 * view and positiveText to the body view. The two action listeners attach to the heading and body
 * views, and setMVisibility satisfies VisibilityTarget by setting the view's visibility.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.ui.binding.InfoCardBinding
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.styleable as StyleableIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.VisibilityTarget
import com.selrobex.android.util.Utils

class FSBannerCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), VisibilityTarget {
    private var binding: InfoCardBinding

    private var icon: Drawable? = null
    @ColorInt
    private var color: Int = 0
    private var title: String? = null
    private var negativeText: String? = null
    private var positiveText: String? = null

    init {
        binding = InfoCardBinding.inflate(LayoutInflater.from(context), this)

        // Must run before bindViews, which only copies the fields this fills.
        readAttributes(context, attrs)
        bindViews()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // A null attrs is accepted; every value then takes its default: no icon, the
        // bannerIconTint colour and null texts.
        val a = context.obtainStyledAttributes(attrs, StyleableIds.FSBannerCustomView, 0, 0)
        try {
            icon = a.getDrawable(StyleableIds.FSBannerCustomView_icon)
            color = a.getColor(StyleableIds.FSBannerCustomView_iconColor, ContextCompat.getColor(context, ColorIds.bannerIconTint))
            // Wrapping and mutating gives this view its own copy, so the tint does not spread to
            // other users of the same drawable; a missing icon stays null.
            icon = icon?.let { icon ->
                DrawableCompat.wrap(icon).mutate().also { DrawableCompat.setTint(it, color) }
            }
            title = a.getString(StyleableIds.FSBannerCustomView_title)
            negativeText = a.getString(StyleableIds.FSBannerCustomView_negativeText)
            positiveText = a.getString(StyleableIds.FSBannerCustomView_positiveText)
        } finally {
            // Recycling in finally releases the typed array even if a read throws.
            a.recycle()
        }
    }

    private fun bindViews() {
        binding.icon.setImageDrawable(icon)
        // Null texts leave the views showing empty text.
        binding.footer.text = title
        binding.heading.text = negativeText
        binding.body.text = positiveText
    }

    /**
     * Start or left padding is bannerPadding and end or right is spacing; the relative setter is
     * used when Utils.isAtLeastMarshmallow is true so the sides follow layout direction.
     */
    private fun setupPaddings(context: Context) {
        val left =
            context.resources.getDimension(Dimens.bannerPadding).toInt()
        val right =
            context.resources.getDimension(Dimens.spacing).toInt()
        val top =
            context.resources.getDimension(Dimens.bannerPadding).toInt()
        val bottom =
            context.resources.getDimension(Dimens.spacing).toInt()

        if (Utils.isAtLeastMarshmallow()) {
            setPaddingRelative(left, top, right, bottom)
        } else {
            setPadding(left, top, right, bottom)
        }
    }

    fun setActionNegativeClickListener(onClickListener: OnClickListener) {
        // The negative action is bound to the heading view, which shows negativeText.
        binding.heading.setOnClickListener(onClickListener)
    }

    fun setActionPositiveClickListener(onClickListener: OnClickListener) {
        // The positive action is bound to the body view, which shows positiveText.
        binding.body.setOnClickListener(onClickListener)
    }

    override fun setMVisibility(v: Int) { visibility = v }
}
