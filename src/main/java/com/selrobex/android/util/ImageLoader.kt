package com.selrobex.android.util

import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * Loads a picture in two steps: the small thumbnail first, so something shows at once, then the
 * full image over it. An empty URL loads nothing.
 */
object ImageLoader {

    @JvmStatic
    fun loadImage(view: ImageView, thumbUrl: String, fullUrl: String) {
        if (thumbUrl.isEmpty()) {
            loadFull(view, fullUrl)
            return
        }
        Picasso.get().load(thumbUrl).into(view, object : Callback {
            override fun onSuccess() = loadFull(view, fullUrl)

            override fun onError(e: Exception?) = loadFull(view, fullUrl)
        })
    }

    private fun loadFull(view: ImageView, fullUrl: String) {
        if (fullUrl.isEmpty()) return
        val request = Picasso.get().load(fullUrl)
        view.drawable?.let { request.placeholder(it) }
        request.into(view)
    }
}
