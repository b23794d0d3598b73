/*
 * Measures with the width spec for both sides, so it lays out as a square, and can show its
 * success placeholder on demand.
 */
package com.selrobex.android.gallery

import android.content.Context
import android.util.AttributeSet

class SquareRemoteImageView(context: Context, attrs: AttributeSet) : RemoteImageView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    fun showSuccessPlaceHolder() {
        setImageDrawable(successPlaceHolder)
    }
}
