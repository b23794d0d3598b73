package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.selrobex.android.R

/**
 * The user's round profile picture with a premium badge in its bottom-end corner. The badge is
 * hidden until showPremium is called; an empty URL shows the default avatar.
 */
class FSUserProfilePictureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val pictureView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setImageResource(R.drawable.default_avatar)
    }

    private val premiumBadgeView = ImageView(context).apply {
        setImageResource(R.drawable.ic_premium)
        visibility = View.GONE
    }

    init {
        addView(pictureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val badgeSize = resources.displayMetrics.density.times(16).toInt()
        addView(premiumBadgeView, LayoutParams(badgeSize, badgeSize, Gravity.BOTTOM or Gravity.END))
    }

    fun showPremium() {
        premiumBadgeView.visibility = View.VISIBLE
    }

    fun hidePremium() {
        premiumBadgeView.visibility = View.GONE
    }

    /**
     * Loads the picture at url into the circle. skipCache reloads it from the network instead of
     * the cache (a picture the user has just changed).
     */
    fun setProfilePicture(url: String?, skipCache: Boolean) {
        if (url.isNullOrEmpty()) {
            Glide.with(this).clear(pictureView)
            pictureView.setImageResource(R.drawable.default_avatar)
            return
        }
        Glide.with(this)
            .load(url)
            .apply(
                RequestOptions.circleCropTransform()
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .skipMemoryCache(skipCache)
                    .diskCacheStrategy(if (skipCache) DiskCacheStrategy.NONE else DiskCacheStrategy.AUTOMATIC)
            )
            .into(pictureView)
    }
}
