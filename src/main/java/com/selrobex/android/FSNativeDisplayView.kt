/*
 * Shows one campaign image, chosen from a map keyed by location and position, which are read from
 * XML attributes when the view is built. bindCampaign picks the image URL for the theme, loads it
 * with Glide into the inflated image view, and hides the view when there is no campaign, no URL or
 * the load fails. A click first reports to leanPlumHelper and then passes the campaign link to
 * onCampaignClicked. Both are read only at click time, so they can be set before or after binding.
 */
package com.selrobex.android

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.selrobex.android.cores.core_common_components.R
import com.selrobex.android.cores.core_common_utils.utils.LeanPlumHelper

/**
 * Displays the image of a native display campaign that matches the configured [location] and [position].
 */
class FSNativeDisplayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var leanPlumHelper: LeanPlumHelper? = null

    /**
     * Set once from the location attribute; together with position it forms the key that
     * bindCampaign looks up.
     */
    private var location: String = ""

    private var position: Int = 0

    private val imageView: ImageView

    var onCampaignClicked: ((link: String) -> Unit)? = null

    init {
        // Inflating with attachToRoot true must come first, because findViewById searches only
        // this view's children.
        LayoutInflater.from(context).inflate(R.layout.native_display_view, this, true)
        imageView = findViewById(R.id.native_display_image)
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.FSNativeDisplayView,
            defStyleAttr,
            0,
        )
        // Recycling in finally releases the typed array even if reading an attribute throws.
        try {
            location = typedArray.getString(R.styleable.FSNativeDisplayView_location) ?: ""
            position = typedArray.getInt(R.styleable.FSNativeDisplayView_position, 0)
        } finally {
            typedArray.recycle()
        }
    }

    fun bindCampaign(
        map: Map<Pair<String, Int>, DisplayCampaign>,
        isDarkTheme: Boolean,
    ) {
        // With location "me" and position 2, this looks up the key ("me", 2); a missing key falls
        // through and hides the view.
        val campaign = map[location to position]
        if (campaign != null) {
            visibility = VISIBLE
            // The other theme's image is the fallback: in dark theme with darkImageUrl null,
            // lightImageUrl is used.
            val imageUrl = if (isDarkTheme) campaign.darkImageUrl ?: campaign.lightImageUrl else campaign.lightImageUrl ?: campaign.darkImageUrl
            if (imageUrl != null) {
                Glide.with(context)
                    .load(imageUrl)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            exception: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean,
                        ): Boolean {
                            // Returning false lets Glide go on with its own failure handling for
                            // the target.
                            visibility = GONE
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean,
                        ): Boolean {
                            visibility = VISIBLE
                            return false
                        }
                    })
                    .into(imageView)
                // Each bind replaces the listener, so a click acts on the campaign bound last.
                imageView.setOnClickListener {
                    leanPlumHelper?.notifyUnitViewed(campaign.unitID)
                    leanPlumHelper?.trackEvent(
                        "native_display_click",
                        mapOf(
                            "location" to location,
                            "position" to position.toString(),
                            "campaign_name" to (campaign.name ?: ""),
                            "link" to (campaign.link ?: ""),
                        )
                    )
                    // Tracking still runs when link is null, with an empty link value, but the
                    // callback is skipped.
                    campaign.link?.let { onCampaignClicked?.invoke(it) }
                }
                return
            }
        }
        // Clearing cancels a pending load, so a late onResourceReady cannot make the view visible
        // again.
        Glide.with(context).clear(imageView)
        visibility = GONE
    }

}
