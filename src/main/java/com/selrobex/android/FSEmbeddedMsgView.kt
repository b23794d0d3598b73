/*
 * Shows an embedded message as one clickable image loaded with Glide, and reports when that image
 * is on screen through an ImpressionTracker. bindMessage resets tracking, then collapses the view
 * when there is no media URL; otherwise it keeps the view invisible until Glide reports success or
 * failure. Binding drops any tracker, so startTracking must be called again after each bind. The
 * shared paused flag lets a paused view still count as visible.
 */
package com.selrobex.android

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.selrobex.android.R.id as AppIds
import com.selrobex.android.ui.me_page.ui.ImpressionTracker
import com.iterable.iterableapi.IterableEmbeddedMessage

class FSEmbeddedMsgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var impressionTracker: ImpressionTracker? = null
    /**
     * Set by pauseTracking and cleared by bindMessage and resumeTracking; isImpressionVisible
     * reads it while the tracker is stopped.
     */
    private var paused: Boolean = false

    /**
     * Inflating with attachToRoot true returns this layout, so findViewById searches the inflated
     * children.
     */
    private val imageView: ImageView =
        LayoutInflater.from(context)
            .inflate(R.layout.embedded_message_view, this, true)
            .findViewById(AppIds.embeddedMessageImage)

    fun bindMessage(message: IterableEmbeddedMessage?, onClicked: ((String) -> Unit)?) {
        paused = false
        // The old tracker is stopped and discarded here, so a rebound view tracks nothing until
        // startTracking runs.
        impressionTracker?.stopTracking()
        impressionTracker = null

        val messageId = message?.metadata?.messageId
        val campaignName = message?.metadata?.campaignId
        val locationString = message?.metadata?.placementId

        val imageUrl = message?.elements?.mediaUrl
        // A null message, missing elements or empty URL all land here; clearing cancels any
        // earlier load so a stale image cannot appear.
        if (imageUrl.isNullOrEmpty()) {
            Glide.with(context).clear(imageView)
            visibility = GONE
            return
        }
        // Stay hidden until the image has loaded
        visibility = INVISIBLE
        Glide.with(context)
            .load(imageUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    visibility = GONE
                    // Returning false leaves Glide's default handling of the failed or finished
                    // request in place.
                    return false
                }
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    visibility = VISIBLE
                    return false
                }
            })
            .into(imageView)
        imageView.setOnClickListener { handleClick(message, onClicked) }
    }

    private fun handleClick(embeddedBaseMessage: IterableEmbeddedMessage?, onClicked: ((String) -> Unit)?) {
        // A missing default action still calls onClicked, with an empty string.
        val url = embeddedBaseMessage?.elements?.defaultAction?.data ?: ""
        onClicked?.invoke(url)
    }

    /**
     * Elvis binds tighter than ||, so with tracking stopped but paused true, the result is true
     * while attached and false once detached.
     */
    fun isImpressionVisible(): Boolean =
        (impressionTracker?.isTracking ?: false || paused) && isAttachedToWindow

    fun pauseTracking() {
        paused = true
        impressionTracker?.stopTracking()
    }

    fun resumeTracking() {
        paused = false
        // Without a tracker this only clears the flag.
        impressionTracker?.startTracking()
    }

    fun startTracking(
        scrollContainer: View,
        onVisible: () -> Unit,
        onHidden: () -> Unit
    ) {
        // Any previous tracker is stopped before being replaced, so only the new one is started.
        impressionTracker?.stopTracking()
        impressionTracker =
            ImpressionTracker(
                target = this,
                scrollContainer = scrollContainer,
                onImpression = onVisible,
                onImpressionEnd = onHidden
            )
        impressionTracker?.startTracking()
    }

    companion object
}
