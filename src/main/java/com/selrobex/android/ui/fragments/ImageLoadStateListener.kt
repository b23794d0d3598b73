/*
 * Reads the drawable of a load state. When the drawable is an h5.c_2, it calls e(0) and attaches
 * an AnimationEndCallback that wraps callback.
 */
package com.selrobex.android.ui.fragments

import coil.compose.AsyncImagePainter

class ImageLoadStateListener(private val callback: (Any) -> Unit) : (AsyncImagePainter.b_2.d_2) -> Unit {
    override fun invoke(state: AsyncImagePainter.b_2.d_2) {
        val drawable = state.b().a()
        // For any other drawable type, or null, the as? cast yields null and nothing happens.
        val anim = drawable as? h5.c_2
        anim?.apply {
            e(0)
            c(AnimationEndCallback(callback))
        }
    }
}
